package ralvaren.engine

import org.json.JSONObject
import ralvaren.TestLine
import ralvaren.appl.RalvaRenAppl
import ralvaren.settings.Settings

/**
 * Test helper: starts the server as a user does, RalvaRenAppl -n with its home in home, and joins its
 * message server as the line client anna@USER.
 */
class LineClient(home: String) {
  RalvaRenAppl.main(Array("-n", "-ah=" + home))

  val conn = new TestLine(Settings.propagandaPort, 60000)
  import conn._
  out.println("anna@USER")

  def send(line: String): Unit = out.println(line)
  /** Sends msg to the address to, returns the reply line. */
  def ask(to: String, msg: String): String = { send("_ " + to + " r; " + msg); in.readLine }
  /** The JSON message of the reply. */
  def askJ(to: String, msg: String): JSONObject = { val r = ask(to, msg); new JSONObject(r.substring(r.indexOf("; ") + 2)) }
}
