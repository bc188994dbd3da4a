package ralvaren.gui

import org.junit.Assert._
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.swing.Button
import ralvaren.Constants
import ralvaren.settings.Settings

class SettingsGuiTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  def stored() = { Settings.onTop = true; Settings.size = 'x'; Settings.propagandaPort = 0; Settings.load(); (Settings.onTop, Settings.size, Settings.propagandaPort) }

  /** Save and Cancel end the program; here the exit is refused, so the test goes on. */
  def press(b: Button): Unit = try { b.doClick(); fail("no exit") } catch { case _: SecurityException => }

  @Test def opensWithStoredSettingsSaveWritesThemCancelOrABadPortLeavesThem(): Unit = {
    System.setProperty("java.awt.headless", "true")
    Constants.altHome = tmp.getRoot.getPath
    Settings.onTop = false; Settings.size = 'b'; Settings.propagandaPort = 9001
    Settings.save()
    Settings.onTop = true; Settings.size = 's'
    import SettingsGui._
    assertEquals((false, true, "9001"), (topYes.selected, sizeB.selected, portField.text))
    java.security.Policy.setPolicy(new java.security.Policy {	// Derby asks the policy once a security manager is set
      override def implies(d: java.security.ProtectionDomain, p: java.security.Permission) = true
    })
    System.setSecurityManager(new SecurityManager {
      override def checkPermission(p: java.security.Permission): Unit = {}
      override def checkExit(status: Int): Unit = throw new SecurityException("exit")
    })
    try {
      topYes.selected = true; sizeP.selected = true; portField.text = "9002"
      press(cancelButton)
      assertEquals((false, 'b', 9001), stored())
      portField.text = ""	// as Enter leaves it: Save shows a message (refused without a screen) and changes nothing
      try { saveButton.doClick(); fail("no message") } catch { case _: java.awt.HeadlessException => }
      assertEquals((false, 'b', 9001), (Settings.onTop, Settings.size, Settings.propagandaPort))
      portField.text = "9002"
      press(saveButton)
      assertEquals((true, 'p', 9002), stored())
    } finally System.setSecurityManager(null)
  }
}
