/*
 * Serves account requests that arrive as JSON text over a Propaganda connector. The client started
 * at construction hands each datagram's text to dispatchJson. dispatchJson picks a handler by the
 * command's query and calls the matching do* method, which does its work inside an IrisService
 * transaction. A JSON reply then goes back to the datagram's sender. Passwords are kept as salted
 * PBKDF2 strings. Login ties a named device to the sender's address and hands out a session
 * string.
 */
package ralvaren.engine

import ralvaren.data.JContext

import ralvaren.data.Context

import java.util.Date
import eltatix.entity.IrisUser
import java.security.SecureRandom
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import eltatix.p.service.IrisService
import com.femtioprocent.propaganda.data.Datagram
import com.femtioprocent.propaganda.connector.PropagandaConnector
import org.json._
import eltatix.IrisServerClient
import com.femtioprocent.propaganda.data.MessageType
import com.femtioprocent.propaganda.data.Message
import eltatix.p.service.PersistingService.TransactionJob
import eltatix.p.service.PersistingService.TransactionJobException

class IrisEngine(parent:Engine)
  extends Engine("IrisEngine",parent) {

  /**
   * The client is started while the engine is being built, so each instance listens for datagrams
   * as soon as it exists.
   */
  val ccf_iris_server_client = startIrisServerClient()

  def startIrisServerClient() = {
    val e = new IrisServerClient.Eval() {
      // The sender's address string is stored as "myId" in a fresh Context so that a login can
      // record it on the device. The method returns "OK" whatever the command does, because the
      // real answer goes out through send.
      def eval(connector: PropagandaConnector, datagram: Datagram): String = {
	val arg = datagram.getMessage.getText
	val theSender = datagram.getSender.getAddrTypeString
	println("hello this is the trait IrisServerClient.Eval: " + arg + " " + theSender)
	val noResponse = false
	def send(s: String) {
	  // ';' and newlines are replaced before the text goes into a Propaganda message
	  val ss = s.replace(";", ".,").replace("\n", ";")
	  // noResponse is fixed to false here, so every call to send transmits a reply.
	  if(! noResponse){
	    val sdatagram = new Datagram(connector.getDefaultClientGhost.getDefaultAddrType, 
					  datagram.getSender,
					  MessageType.plain,
					  new Message(ss))
	    // The reply carries the request's receipt as well as being addressed to the original
	    // sender.
	    sdatagram.setReceipt(datagram.getReceipt)
	    println("was sent: " + sdatagram)
	    connector.sendMsg(sdatagram)
	  }
	}
	val context = new Context()
	context.setting += ("reprPrefix" -> "urn:ccf:repr:")
	context.setting += ("myId" -> theSender)
	dispatchJson(arg, send _, context)
	"OK"
      }
    }
    new IrisServerClient(e)
  }

  // Succeeds only when the user exists, the password matches and the user is verified. The named
  // device gets the new propaganda id, or a new Device is added to the user. A transaction failure
  // yields false with the exception text in place of a session.
  def doLogin(user: String, password: String, deviceName: String, propagandaId: String): (Boolean, String) = {
    val is = new IrisService
    try {
      is.withTransaction(new TransactionJob[(Boolean, String)]() {
	def perform = {
	  val iuser = is.getUser(user)
	  val ok = iuser != null &&
	  passwordOk(iuser, password)
	  val ok2 = iuser != null && iuser.isVerified ==  true
	    if(ok && ok2) {
	      println("user device: " + iuser.getDevices)
	      if(IrisService.hasDevice(iuser, deviceName)) {
		val d = IrisService.getDevice(iuser, deviceName)
		d.setPropagandaId(propagandaId)
	      } else {
		val d = new eltatix.entity.Device
		d.setName(deviceName)
		d.setUser(iuser)
		d.setPropagandaId(propagandaId)
		iuser.getDevices.add(d)

		println("user device: " + iuser.getDevices)
	      }
	      val now = new Date
	      // A non-empty existing session is kept and the status becomes "L+", so a second login
	      // from another device returns the same session string.
	      if(iuser.getSession != null && iuser.getSession.length > 0) {
		iuser.setStatus("L+")
		iuser.setSdate(now)
		is.saveUser(iuser)
	      } else {
		iuser.setSession("" + getSession)
		iuser.setStatus("L")
		iuser.setSdate(now)
		is.saveUser(iuser)
	      }
	      (true, iuser.getSession)
	    } else {
	      (false, "")
	    }
	}
      })
    } catch {
      case e:TransactionJobException => 
	(false, "Exceptin: " + e)
    }
  }
  
  // Passwords are stored as "salt:hash" in Base64, the hash PBKDF2 with HMAC-SHA256 over a random salt.
  def hashPassword(password: String, stored: String = null): String = {
    // With a stored value, the salt is the Base64 text before the first ':'. Rehashing a correct
    // password therefore reproduces the stored string exactly. A 16-byte salt encodes to 24
    // characters and the 32-byte hash to 44, so a stored value is 69 characters long.
    val salt = if(stored == null) { val s = new Array[Byte](16); new SecureRandom().nextBytes(s); s } else Base64.getDecoder.decode(stored.takeWhile(_ != ':'))
    val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray, salt, 600000, 256)).getEncoded
    Base64.getEncoder.encodeToString(salt) + ":" + Base64.getEncoder.encodeToString(hash)
  }

  def passwordOk(iuser: IrisUser, password: String) =
    // Both sides are complete "salt:hash" strings, and MessageDigest.isEqual compares their bytes
    // without stopping at the first difference.
    MessageDigest.isEqual(hashPassword(password, iuser.getPassword).getBytes, iuser.getPassword.getBytes)

  def getSession(): String = {
    // nextLong can be negative, so a session may look like "ccf--4821".
    val rand = new SecureRandom
    "ccf-" + rand.nextLong
  }

  // Needs the right password. Clearing the session moves status "L+" to "L-", leaves "L-" as it
  // is, and sets any other status to "". The result reports only whether the credentials matched,
  // even when there was no session to clear.
  def doLogout(user: String, password: String): Boolean = {
    val is = new IrisService
    try {
      is.withTransaction(new TransactionJob[Boolean]() {
	def perform = {
	  val iuser = is.getUser(user)
	  val ok = iuser != null &&
	  passwordOk(iuser, password)
	  if(ok) {
	    if(iuser.getSession != null && iuser.getSession.length > 0) {
	      iuser.setSession(null)
	      if(! iuser.getStatus.equals("L-")) {
		if(iuser.getStatus.equals("L+")) {
		  iuser.setStatus("L-")
		} else {
		  iuser.setStatus("")
		}
	      }
	      iuser.setSdate(new Date)
	      is.saveUser(iuser)
	    }
	  }
	  ok
	}
      })
    } catch {
      case e:TransactionJobException => false
    }
  }
  
  // No password is checked here: either the stored session or the stored email matching is enough
  // for true. Nothing is sent beyond the printed line.
  def doLost(user: String, email: String, session: String): Boolean = {
    val is = new IrisService
    try {
      is.withTransaction(new TransactionJob[Boolean]() {
	def perform = {
	  val iuser = is.getUser(user)

	  if(iuser != null) {
	    val iuemail = iuser.getEmail
	    val iusession = iuser.getSession
	    val sessionMatches = session.equals(iusession)
	    val emailMatches = email.equals(iuemail)
	    
	    if(sessionMatches || emailMatches) {
	      println("sending to: " + email + " " + iuser.getUser)
	      true
	    } else {
	      false
	    }
	  } else {
	    false
	  }
	}
      })
    } catch {
      case e:TransactionJobException => false
    }
  }
  
  // Registers only a name not yet in use, with the password stored through hashPassword. The
  // result is whether saveUser returned a user.
  def doRegister(user: String, password: String, email: String): Boolean = {
    val is = new IrisService
    try {
      is.withTransaction(new TransactionJob[Boolean]() {
	def perform = {
	  val iuser = is.getUser(user)

	  if(iuser == null) {
	    val niuser = new IrisUser
	    niuser.setUser(user)
	    niuser.setPassword(hashPassword(password))
	    niuser.setEmail(email)
	    val mniuser = is.saveUser(niuser)
	    mniuser != null
	  } else {
	    false
	  }
	}
      })
    } catch {
      case e:TransactionJobException => false
    }
  }

  // Returns the user's toString only for the right password, "" otherwise, and "?" when the
  // transaction fails.
  def doDump(user: String, password: String): String = {
    val is = new IrisService
    try {
    is.withTransaction(new TransactionJob[String]() {
      def perform = {
	val iuser = is.getUser(user)
	if(iuser == null || ! passwordOk(iuser, password)) {
	  ""
	}  else
	  iuser.toString
      }
    })
    } catch {
      case e:TransactionJobException =>  "?"
    }
  }

  // Sets the verified flag that doLogin requires, but only when both the email and the password
  // match the stored ones.
  def doVerify(user: String, password: String, email: String): Boolean = {
    val is = new IrisService
    try {
      is.withTransaction(new TransactionJob[Boolean]() {
	def perform = {
	  val iuser = is.getUser(user)
	  if(iuser == null) {
	    false
	  } else if(! iuser.getEmail.equals(email) || ! passwordOk(iuser, password)) {
	    false
	  } else {
	    iuser.setVerified(true)
	    val mniuser = is.saveUser(iuser)
	    mniuser != null
	  }
	}
      })
    } catch {
      case e:TransactionJobException => false
    }
  }

  // Each branch builds its reply from jC.createJSONObject and echoes the user name. A required
  // field read with getString throws JSONException when it is missing, and that lands in the
  // handler at the end.
  def dispatchJson(cmd: String, send: String => Unit,
		   context: Context){
    try {
      val jt = new JSONTokener(cmd)
      val j = new JSONObject(jt)
      val jC = new JContext(j)

      jC.query match {
	case "login" =>
	  // Here user may be absent and is echoed as given, while password and device are required.
	  val user = j.optString("user", null)
	  val password = j.getString("password")
	  val device = j.getString("device")
	  val propagandaId = context.setting("myId")
	  val jr = jC.createJSONObject()
	  doLogin(user, password, device, propagandaId) match {
	    case (ok, session) =>
	      if(ok) {
		jr.put("user", user)
		jr.put("status", "OK")
		jr.put("session", session)
	      } else {
		jr.put("user", user)
		jr.put("status", "ERR")
		jr.put("reason", "?")
	      }
	      send(jr.toString)
	  }
	case "logout" =>
	  val user = j.optString("user", null)
	  val password = j.getString("password")
	  val jr = jC.createJSONObject()
	  val ok = doLogout(user, password)
	  if(ok) {
	    jr.put("user", user)
	    jr.put("status", "OK")
	  } else {
	    jr.put("user", user)
	    jr.put("status", "ERR")
	    jr.put("reason", "?")
	  }
	  send(jr.toString)
	    
	case "lost" =>
	  val user = j.getString("user")
	  val email = j.optString("email", "")
	  val session = j.optString("session", "")
	  val jr = jC.createJSONObject()
	  if(doLost(user, email, session)) {
	    jr.put("user", user)
	    jr.put("status", "OK")
	  } else {
	    jr.put("user", user)
	    jr.put("status", "ERR")
	    jr.put("reason", "invalid user/email")
	  }
	  send(jr.toString)

	case "register" =>
	  val user = j.getString("user")
	  val password = j.getString("password")
	  val email = j.getString("email")
	  val jr = jC.createJSONObject()
	  if(doRegister(user, password, email)) {
	    jr.put("user", user)
	    jr.put("status", "OK")
	  } else {
	    jr.put("user", user)
	    jr.put("status", "ERR")
	    jr.put("reason", "Can'r register")
	  }
	  send(jr.toString)

	case "verify" =>
	  val user = j.getString("user")
	  val password = j.getString("password")
	  val email = j.getString("email")
	  val jr = jC.createJSONObject()
	  if(doVerify(user, password, email)) {
	    jr.put("user", user)
	    jr.put("status", "OK")
	  } else {
	    jr.put("user", user)
	    jr.put("status", "ERR")
	    jr.put("reason", "Can'r register")
	  }
	  send(jr.toString)

	case "dump" => 
	  val user = j.optString("user", null)
	  val password = j.getString("password")
	  val jr = jC.createJSONObject()
	  val dump = doDump(user, password)
	  jr.put("user", user)
	  jr.put("dump", dump)
	  send(jr.toString)
			 
	// An unknown query sends no reply at all.
	case _ =>
      }
    } catch {
      // Malformed JSON and missing fields are answered with a plain object holding only an "ERR"
      // key, since jC may never have been created.
      case f: JSONException =>
	val jr = new JSONObject
	jr.put("ERR", "JSON exception error, " + f)
	send(jr.toString)

      case e: Exception =>
	val jr = new JSONObject
	e.printStackTrace
	jr.put("ERR", "Exception error, " + e)
	send(jr.toString)
    }

  }

}
