/*
 * Tests the athene@CCF service end to end through LineClient's message server: saving a key for a
 * user, overwriting it, restoring it, listing it, and restoring without a user.
 */
package ralvaren.engine

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder

class AtheneEngineTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Test def storeThroughTheMessageServer(): Unit = {
    val lc = new LineClient(tmp.getRoot.getPath)
    def athene(q: String, args: String) = lc.askJ("athene@CCF", "{\"Q\":\"" + q + "\",\"key\":\"k\",\"user\":\"ann\"" + args + "}")
    assertFalse(athene("saveData", ",\"value\":\"v1\"").has("ovalue"))
    // The second save on key k answers with ovalue, the value it replaced.
    val j = athene("saveData", ",\"value\":\"v2;x\"")
    assertEquals("saveData k ann v1", j.get("QR") + " " + j.get("key") + " " + j.get("user") + " " + j.get("ovalue"))
    // The semicolon stored in "v2;x" comes back as ".,", so "v2;x" restores as "v2.,x".
    assertEquals("v2.,x", athene("restoreData", "").get("value"))
    assertEquals("ListBuffer(k:ann:)", athene("listData", "").get("value"))
    assertFalse(lc.askJ("athene@CCF", "{\"Q\":\"restoreData\",\"key\":\"k\"}").has("value"))
  }
}
