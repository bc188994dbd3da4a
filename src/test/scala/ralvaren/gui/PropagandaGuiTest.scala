package ralvaren.gui

import java.util.concurrent.{CountDownLatch, TimeUnit}

import com.femtioprocent.propaganda.connector.{PropagandaConnector, PropagandaConnectorFactory}
import com.femtioprocent.propaganda.data.Datagram
import com.femtioprocent.propaganda.server.PropagandaServer
import org.json.JSONObject
import org.junit.Assert._
import org.junit.Test
import ralvaren.TestLine
import ralvaren.domain.string.{LookupStringData, LookupStringResult}

class PropagandaGuiTest {
  System.setProperty("java.awt.headless", "true")

  @Test def wordLanguagesAndResultReachAGuiLineClient(): Unit = {
    val port = TestLine.freePort()
    val server = PropagandaServer.getDefaultServer("test", port)
    val up = new CountDownLatch(1)
    PropagandaConnectorFactory.create("Queue", "probe@T", server, (_: PropagandaConnector, _: Datagram) => up.countDown())
    val line = new TestLine(port, 10000)
    import line._
    try {
      out.println("anna@GUI")
      out.println("_ probe@T; up")	// anna is registered once the probe has this
      assertTrue(up.await(10, TimeUnit.SECONDS))
      PropagandaGui.setWord("tea"); PropagandaGui.setLangIn("en"); PropagandaGui.setLangOut("bliss")
      PropagandaGui.show(new LookupStringResult("", List(new LookupStringData("r", "file:representations/bliss/tea.png", "bliss", "x:c", "x:cc", "drink"))))
      def next(name: String) = {
        val l = in.readLine
        assertTrue(l, l.startsWith("gui *@GUI; "))
        val j = new JSONObject(l.substring(11))
        assertEquals(("gui", name), (j.getString("type"), j.getString("name")))
        j.getString("data")
      }
      assertEquals(Seq("tea", "en", "bliss"), Seq(next("word"), next("langIn"), next("langOut")))
      val a = new JSONObject(next("lookup")).getJSONArray("arr").getJSONObject(0)
      assertEquals(Seq("tea", "x:c", "urn:ccf:repr:representations/bliss/tea.png"), Seq("word", "c", "repr").map(a.getString))
    } finally so.close()
  }
}
