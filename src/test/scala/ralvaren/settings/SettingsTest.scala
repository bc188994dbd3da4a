package ralvaren.settings

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class SettingsTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Test def loadSaveRoundTrip(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    Settings.onTop = false; Settings.size = 'm'; Settings.propagandaPort = 1
    Settings.load()	// no rows yet: values kept
    assertEquals((false, 'm', 1), (Settings.onTop, Settings.size, Settings.propagandaPort))
    Settings.propagandaPort = 9001
    Settings.save()
    Settings.onTop = true; Settings.size = 'b'
    Settings.save()	// second save updates the rows
    Settings.onTop = false; Settings.size = 's'; Settings.propagandaPort = 2
    Settings.load()
    assertEquals((true, 'b', 9001), (Settings.onTop, Settings.size, Settings.propagandaPort))
  }
}
