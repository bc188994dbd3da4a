/*
 * Tests the iris@CCF account service through LineClient's message server, going through register,
 * verify, login, dump, logout and lost in a fixed order, because each step depends on the account
 * state left by the previous one. The iris helper also checks that each reply echoes the query in
 * QR and the user. The dump checks read the status field as it moves from L to L+ to L-.
 */
package ralvaren.engine

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder

class IrisEngineTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Test def accountsThroughTheMessageServer(): Unit = {
    val lc = new LineClient(tmp.getRoot.getPath)
    def iris(q: String, args: String, u: String = "ann") = {
      val j = lc.askJ("iris@CCF", "{\"Q\":\"" + q + "\",\"user\":\"" + u + "\"," + args + "}")
      assertEquals(q, j.get("QR")); assertEquals(u, j.get("user")); j
    }
    // Returns status followed by reason, so a success reads "OK" and a failure reads as "ERR" plus
    // its reason.
    def st(q: String, args: String, u: String = "ann") = { val j = iris(q, args, u); j.optString("status") + j.optString("reason") }
    val pe = "\"password\":\"pw\",\"email\":\"a@b\""
    val login = "\"password\":\"pw\",\"device\":\"phone\""
    assertEquals("OK", st("register", pe))
    // Registering the same user a second time is refused, and login before verify fails.
    assertEquals("ERRCan'r register", st("register", pe))
    assertEquals("ERR?", st("login", login))
    // Verify fails when the email differs from the one registered, even with the right password.
    assertEquals("ERRCan'r register", st("verify", "\"password\":\"pw\",\"email\":\"x@b\""))
    assertEquals("OK", st("verify", pe))
    assertEquals("ERR?", st("login", "\"password\":\"no\",\"device\":\"phone\""))
    val s = iris("login", login).getString("session")
    assertTrue(s, s.startsWith("ccf-"))
    var d = iris("dump", "\"password\":\"pw\"").getString("dump")
    assertTrue(d, d.contains("status=L,") && d.contains("session=" + s) && d.contains("propagandaId=anna@USER"))
    assertFalse(d, d.contains("password=pw,"))	// stored as a salted hash
    // Sends a raw line whose sender is bob@USER, so the phone device gets bob@USER as its
    // propagandaId. No reply is read here.
    lc.send("bob@USER iris@CCF r; {\"Q\":\"login\",\"user\":\"ann\"," + login + "}")
    d = iris("dump", "\"password\":\"pw\"").getString("dump")
    assertTrue(d, d.contains("status=L+,") && d.contains("session=" + s + ",") && d.contains("devices=[Device{name=phone, propagandaId=bob@USER,"))
    assertEquals("ERR?", st("logout", "\"password\":\"no\""))
    assertEquals("OK", st("logout", "\"password\":\"pw\""))
    d = iris("dump", "\"password\":\"pw\"").getString("dump")
    assertTrue(d, d.contains("status=L-,") && d.contains("session=null"))
    // A dump with a wrong password returns an empty string, not an error status.
    assertEquals("", iris("dump", "\"password\":\"no\"").getString("dump"))
    assertEquals("OK", st("lost", "\"email\":\"a@b\""))
    assertEquals("ERRinvalid user/email", st("lost", "\"email\":\"x@b\""))
    assertEquals("ERR?", st("login", login, "bob"))
  }
}
