/*
 * Tests that the -p option makes PropagandaGui the engine's GUI and that its word, languages and
 * lookup result reach a line client named anna@GUI. They arrive in order as "gui *@GUI; " lines
 * carrying JSON with type, name and data.
 */
package ralvaren.gui

import org.json.JSONObject
import org.junit.Assert._
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import ralvaren.{Constants, TestLine}
import ralvaren.appl.RalvaRenAppl
import ralvaren.domain.string.{LookupStringData, LookupStringResult}
import ralvaren.engine.Engines
import ralvaren.settings.Settings

class PropagandaGuiTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  /** -p opens PropagandaGui though the stored size is s; it sends to every *@GUI client of the message server. */
  @Test def wordLanguagesAndResultReachAGuiLineClient(): Unit = {
    System.setProperty("java.awt.headless", "true")
    Constants.altHome = tmp.getRoot.getPath
    // A stored size of 's' is saved first, so the assertion on the next lines shows that -p picks
    // PropagandaGui regardless.
    Settings.size = 's'; Settings.save()
    RalvaRenAppl.main(Array("-p", "-ah=" + tmp.getRoot.getPath))
    assertSame(PropagandaGui, Engines.ccfEngine.gui)
    val line = new TestLine(Settings.propagandaPort, 10000)
    import line._
    try {
      out.println("anna@GUI")
      // The echo reply is read before anything is shown, so anna@GUI is registered before the
      // first gui line is sent.
      out.println("""_ ralvaren@CCF; {"Q":"echo"}""")	// anna is registered once the answer is back
      assertTrue(in.readLine.contains("echo"))
      PropagandaGui.setWord("tea"); PropagandaGui.setLangIn("en"); PropagandaGui.setLangOut("bliss")
      PropagandaGui.show(new LookupStringResult("", List(new LookupStringData("r", "file:representations/bliss/tea.png", "bliss", "x:c", "x:cc", "drink"))))
      def next(name: String) = {
        val l = in.readLine
        assertTrue(l, l.startsWith("gui *@GUI; "))
        // Skips the 11 characters of "gui *@GUI; " to reach the JSON.
        val j = new JSONObject(l.substring(11))
        assertEquals(("gui", name), (j.getString("type"), j.getString("name")))
        j.getString("data")
      }
      // The three setters arrive as three messages in call order, followed by the lookup message
      // from show.
      assertEquals(Seq("tea", "en", "bliss"), Seq(next("word"), next("langIn"), next("langOut")))
      val a = new JSONObject(next("lookup")).getJSONArray("arr").getJSONObject(0)
      assertEquals(Seq("tea", "x:c", "urn:ccf:repr:representations/bliss/tea.png"), Seq("word", "c", "repr").map(a.getString))
    } finally so.close()
  }
}
