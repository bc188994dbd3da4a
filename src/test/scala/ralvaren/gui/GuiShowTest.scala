package ralvaren.gui

import java.io.{BufferedReader, InputStreamReader}
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert._
import org.junit.Test
import scala.swing.{BoxPanel, Button, Component, Label}
import scala.swing.event.{Key, KeyPressed}
import ralvaren.{Constants, TestLine}
import ralvaren.domain.string.{LookupStringData, LookupStringResult}

/** Each window's result-to-panel logic without a screen: rows per concept, de-duplicated images, the click message; DefaultGui's typed lookup. */
class GuiShowTest {
  System.setProperty("java.awt.headless", "true")

  def d(c: String, im: String) = new LookupStringData("r", "file:representations/bliss/" + im, "bliss", c, c + "-cc", "drink")
  // c1 comes back after c2; every concept has the same description
  val result = new LookupStringResult("", List(d("x:c1", "tea.png"), d("x:c1", "tea.png"), d("x:c2", "tea.png"), d("x:c1", "bread.png"), d("x:c2", "bread.png")))

  /** Each row as its labels (L) and image buttons (B); the window repack at the end needs a screen. */
  def rows(g: AnyGui, panel: => BoxPanel): Seq[String] = {
    try g.show(result) catch { case _: NullPointerException => }
    panel.contents.collect { case r: BoxPanel => r.contents.map { case _: Button => "B"; case _ => "L" }.mkString }
  }

  @Test def smallGuiRowPerRunImagesOncePerResult(): Unit =
    assertEquals(Seq("B", "", "B", ""), rows(SmallGui, SmallGui.uiRepr).tail)

  @Test def defaultGuiRowPerConceptImagesOncePerRowClickSendsLookup(): Unit = {
    assertTrue(DefaultGui.uiConcepts.contents contains DefaultGui.wordField)
    assertEquals(Seq("LBB", "LBB"), rows(DefaultGui, DefaultGui.uiRepr))
    assertTrue(DefaultGui.uiRepr.contents(1).asInstanceOf[BoxPanel].contents(0).asInstanceOf[Label].text contains "drink'*")
    var sent: String = null
    DefaultGui.send = s => sent = s
    DefaultGui.uiRepr.contents(0).asInstanceOf[BoxPanel].contents(1).asInstanceOf[Button].doClick()
    assertTrue(sent, new JSONObject("""{"SR":"lookup","c":"x:c1","cc":"x:c1-cc","repr":"urn:ccf:repr:representations/bliss/tea.png"}""").similar(new JSONObject(sent)))
    DefaultGui.renderDescription = false	// -d
    assertEquals(Seq("BB", "BB"), rows(DefaultGui, DefaultGui.uiRepr))
  }

  @Test def verboseGuiRowPerConceptImagesOncePerRow(): Unit =
    assertEquals(Seq("LBB", "LBB"), rows(VerboseGui, VerboseGui.uiRepr))

  /** A word typed into DefaultGui plus Enter is sent to the command port; when the server hangs up unanswered, the window closes its end. */
  @Test def defaultGuiEnterLooksUpAndLetsGoOfAServerThatHangsUp(): Unit = {
    val server = new ServerSocket(Constants.port, 1, TestLine.lo)
    try {
      DefaultGui.wordField.text = "tea"
      DefaultGui.wordField.keys.publish(KeyPressed(DefaultGui.wordField, Key.Enter, 0, Key.Location.Standard)(null))
      assertEquals("", DefaultGui.wordField.text)
      val c = server.accept(); c.setSoTimeout(5000)
      val in = new BufferedReader(new InputStreamReader(c.getInputStream))
      assertEquals("lookup:tea en bliss,aras", in.readLine())
      c.shutdownOutput()
      assertEquals(-1, in.read())
    } finally server.close()
  }
}
