/*
 * Bridges an Athene server client to the store cache. Each incoming datagram's text is parsed as a
 * JSON query and run against Engines.cacheEngine.storeCache. A JSON reply goes back to the sender
 * with the request's receipt. The Eval callback builds a per-message Context and a send function,
 * then hands both to dispatchJson. If Engines.cacheEngine is not yet set, a handled query is
 * answered with an ERR object instead.
 */
package ralvaren.engine

import ralvaren.data._
import eltatix.AtheneServerClient

import org.json 
import json.{JSONTokener, JSONObject}

import com.femtioprocent.propaganda
import propaganda.connector.PropagandaConnector
import propaganda.data.{Datagram, MessageType, Message, AddrType}

/**
 * Athene engine
 *
 */

class AtheneEngine(parent: Engine) extends Engine("AtheneEngine", parent) {

   /**
    * Built while this engine is constructed, so the client exists as soon as the engine does.
    */
   val ccf_athene_server_client = startAtheneServerClient

   def startAtheneServerClient() = {
      // start the Athene server client
      val e = new AtheneServerClient.Eval {
	 def eval(connector: PropagandaConnector, datagram: Datagram): String = {
	    val arg = datagram.getMessage().getText()
	    val theSender = datagram.getSender().getAddrTypeString()
	    println ("hello this is the trait AtheneServerClient.Eval: " + arg + ' ' + theSender)
	    // when true, replies are not sent back
	    val noResponse = false
	    def send(s: String) = {
	       // Semicolons become ".," and newlines become ";", so "a;b", a newline, then "c" is sent
	       // as "a.,b;c".
	       val ss = s.replace(";", ".,").replace("\n", ";")
	       if (! noResponse) {
		  val sdatagram = new Datagram(connector.getDefaultClientGhost().getDefaultAddrType(),
					       datagram.getSender(),
					       MessageType.plain,
					       new Message(ss))
		  // The reply carries the request's receipt.
		  sdatagram.setReceipt(datagram.getReceipt)
		  println("was sent: " + sdatagram)
		  connector.sendMsg(sdatagram)
	       }
	    }
	    // Messages from the server address type are neither dispatched nor answered.
	    if( theSender.equals(AddrType.serverAddrType.getAddrTypeString())) return "ignored"
	    // not server message!!
	    var context:Context = new Context();

	    context.setting += "reprPrefix" -> """urn:ccf:repr:"""
	    context.setting += "myId" -> theSender

	    dispatchJson(arg, send(_), context)
	    return "OK"
	 }
      }
      new AtheneServerClient(e);
   }

   // handles the JSON queries saveData, restoreData and listData against the store cache
   def dispatchJson(cmd: String, send: String => Unit, context: Context): Unit = {
      try {
         val jt = new JSONTokener(cmd)
         val j = new JSONObject(jt)
	 val jC = new JContext(j)

	 jC.query match {
	    case "saveData" =>
	       val user = j.optString("user","")
	       val key = j.getString("key" )
	       val value = j.getString("value" )
	       // Store keys are key:user: with an empty third field, so key "prefs" with no user gives
	       // "prefs::". The old value is read before the overwrite and returned as ovalue.
	       val ovalue = Engines.cacheEngine.storeCache.getString(key + ':' + user + ':' + "")
	       Engines.cacheEngine.storeCache.addString(key + ':' + user + ':' + "", value)

	       val jr = jC.createJSONObject()
	       jr.put("key", key)
	       jr.put("user", user)
	       jr.put("ovalue", ovalue)
	       send(jr.toString)

	    case "restoreData" =>
	       val user = j.optString("user", "")
	       val key = j.getString("key" )
	       val value = Engines.cacheEngine.storeCache.getString(key + ':' + user + ':' + "")

	       val jr = jC.createJSONObject()
	       jr.put("key", key)
	       jr.put("user", user)
	       jr.put("value", value)
	       send(jr.toString)

	    case "listData" =>
	       val user = j.optString("user", "")
	       val key = j.getString("key" )
	       // listKeys gets the same key:user: prefix, and its result is sent through toString.
	       val value = Engines.cacheEngine.storeCache.listKeys(key + ':' + user + ':' + "")

	       val jr = jC.createJSONObject()
	       jr.put("key", key)
	       jr.put("user", user)
	       jr.put("value", value.toString)
	       send(jr.toString)

	    // An unknown query value sends no reply at all.
	    case _ => return
	 }
      } catch {
         // Unparsable text, and a missing key or value field that makes getString throw, are
         // answered with an ERR object rather than propagated.
         case e:json.JSONException =>
            val jr = new JSONObject()
            jr.put("ERR","JSON exception error, " + e)
            send(jr.toString)
	 case e:Exception =>
            val jr = new JSONObject()
            jr.put("ERR","Exception error, " + e)
            send(jr.toString)
      }
   }

}
