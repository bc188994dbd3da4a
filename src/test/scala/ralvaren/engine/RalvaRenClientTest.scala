/*
 * Tests commands sent to ralvaren@CCF as messages: a plain-text lookup, an unknown command, and a
 * JSON echo whose reply carries back value, ref and QR.
 */
package ralvaren.engine

import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder

class RalvaRenClientTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Test def commandsAsMessagesAnswerTheSender(): Unit = {
    val lc = new LineClient(tmp.getRoot.getPath)
    // Neither this line nor the next one is read back, so the next readLine in ask gets the reply
    // to "a;b".
    lc.send("server@SERVER ralvaren@CCF r0; {\"Q\":\"echo\",\"value\":\"s\"}")
    lc.send("_ ralvaren@CCF r0; !{\"Q\":\"nope\"}")
    // The unknown command is repeated in the error with its semicolon written as ".,", so "a;b"
    // reads "a.,b".
    assertEquals("ralvaren@CCF anna@USER r; error: unknown command or not as JSON: a.,b", lc.ask("ralvaren@CCF", "a;b"))
    val r = lc.ask("ralvaren@CCF", "lookup: dog en en")
    assertTrue(r, r.startsWith("ralvaren@CCF anna@USER r; size: ") && r.contains(";0.word: dog;0.c: urn:ccf:wordnet"))
    assertTrue(r, r.contains("prehistoric times., occurs"))
    val j = lc.askJ("ralvaren@CCF", "{\"Q\":\"echo\",\"value\":\"v\",\"ref\":\"x\"}")
    assertEquals("v x echo", j.get("value") + " " + j.get("ref") + " " + j.get("QR"))
  }
}
