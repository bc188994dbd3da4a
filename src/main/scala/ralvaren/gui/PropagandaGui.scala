/*
 * Implements the GUI interface without any visible window, forwarding word and language changes
 * and lookup results to a propaganda connector as JSON messages. The setters store the new value
 * in a field before sending it. show serializes a lookup result using whatever word setWord last
 * stored.
 */
package ralvaren.gui

import ralvaren.domain.string._

import ralvaren.data._

import com.femtioprocent.propaganda.connector._
import com.femtioprocent.propaganda.data.Datagram
import com.femtioprocent.propaganda.server._

import org.json.JSONObject

object PropagandaGui extends AnyGui {
  /**
   * Created once when the object initializes; every send below goes through this single connector.
   */
  var connector = PropagandaConnectorFactory.create("Queue", "gui",
						    PropagandaServer.getDefaultServer, null);
  var single = false
  var theWord = ""
  var wordField = ""
  var langInField = "en"
  var langOutField = "bliss,aras"

  override
  def setWord(word: String) {
    wordField = word
    sendToPropaganda("word", wordField)
  }

  override
  def getWord() = wordField

  override
  def setSelectedWord(word: String) {
    theWord = word
  }

  override
  def setLangIn(lin: String) {
    langInField = lin
    sendToPropaganda("langIn", langInField)
  }

  override
  def setLangOut(lout: String) {
    langOutField = lout
    sendToPropaganda("langOut", langOutField)
  }

  override
  def setX(x: String) = {
  }
  
  /**
   * Copies pw into a local first, so the null check and the writes use the same value; a write
   * failure is only logged.
   */
  def whenClosing() {
    val grabbedPw = pw
    println("WHEN CLOSED " + grabbedPw)
    try {
      if (grabbedPw != null) {
        grabbedPw.println("!.server.closed: ")
        grabbedPw.flush()
      }
    } catch {
      case e: java.io.IOException =>
        println("Can't write pw: " + e)
    }
  }

  override
  def show(lookupStringResult: LookupStringResult) = {
    sendToPropaganda(lookupStringResult)
  }

  override
  def showBusy(busy: Boolean, word: String) {
  }

  /**
   * Wraps name and data in a {type, name, data} object, logs the indented form to stderr, and
   * sends the compact form after the datagram header.
   */
  def sendToPropaganda(name: String, data: String): Unit = {
    val jO = new JSONObject
    jO.put("type", "gui")
    jO.put("name", name)
    jO.put("data", data)
    System.err.println("SEND -> " + jO.toString(2))
    val dgr = new Datagram("_ *@GUI; " + jO.toString())
    connector.sendMsg(dgr)
  }

  def sendToPropaganda(lookupStringResult: LookupStringResult) {
    val co = new Context
    co.setting += "reprPrefix" -> "urn:ccf:repr:"
    val jC = new JContext

    val w = wordField
    // The lookup JSON becomes a string value inside the outer message, so receivers must parse it
    // twice.
    val jS = lookupStringResult.toJSON(co, w, jC, 0)
    sendToPropaganda("lookup", jS)
  }

  override
  def materialize() = {
  }

  /**
   * Only logs, since materialize does nothing in this object.
   */
  def main(args: Array[String]): Unit = {
    println("started SmallGui")
    materialize
  }
}
