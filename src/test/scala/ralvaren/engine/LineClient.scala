package ralvaren.engine

import org.json.JSONObject
import ralvaren.{Constants, TestLine}
import ralvaren.gui.NullGui
import ralvaren.settings.Settings

/**
 * Test helper: starts the engines as RalvaRenAppl.main does with -n (all but the TCP command port), with the
 * database in home and the message server on a free loopback port, and joins it as the line client anna@USER.
 */
class LineClient(home: String) {
  Constants.altHome = home
  Settings.load()
  Settings.propagandaPort = TestLine.freePort()
  new PropagandaEngine(null)
  val ccfEngine = new CcfEngine(null)
  Engines.cacheEngine = new CacheEngine(ccfEngine)
  Engines.irisEngine = new IrisEngine(ccfEngine)
  Engines.atheneEngine = new AtheneEngine(ccfEngine)
  Engines.ccfEngine = ccfEngine
  ccfEngine.startRalvaRenClient()
  ccfEngine.gui = NullGui

  val conn = new TestLine(Settings.propagandaPort, 60000)
  import conn._
  out.println("anna@USER")

  def send(line: String): Unit = out.println(line)
  /** Sends msg to the address to, returns the reply line. */
  def ask(to: String, msg: String): String = { send("_ " + to + " r; " + msg); in.readLine }
  /** The JSON message of the reply. */
  def askJ(to: String, msg: String): JSONObject = { val r = ask(to, msg); new JSONObject(r.substring(r.indexOf("; ") + 2)) }
}
