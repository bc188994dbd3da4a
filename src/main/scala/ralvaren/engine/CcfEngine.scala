/*
 * Resolves words to concepts and their per-language representations through the default Core, and
 * bridges an incoming message client into command dispatch. Word lookups go through lookupL, then
 * getExConceptList widens the hits to every concept sharing a concept code, and getRepresentations
 * fetches items that are deduplicated by their string into JSON or LookupCcfData. initAndStart
 * starts the client, picks a gui object from flags and settings, creates a GuiEngine and forces
 * clientListenerEngine. Each incoming datagram becomes a dispatch on a fresh CommandEngine, and
 * its output is sent back to the sender.
 */
package ralvaren.engine
import ccf.Core
import ccf.{Concept, ConceptCode, RepresentationItem}
import ralvaren.domain.ccf.{LookupCcfResult, LookupCcfData}
import ralvaren.data.JContext
import scala.collection.mutable.{ListBuffer}
import ralvaren.gui._
import ralvaren.u.Timer
import org.json._
import java.util.HashSet

class CcfEngine(parent:Engine) extends Engine("CcfEngine", parent) {

override def status (level:Int) : String = {
 "-"
}

/**
 * Built on first access, which the last line of initAndStart forces.
 */
lazy val clientListenerEngine = new ClientListenerEngine (this)

/**
 * Stays null until initAndStart assigns one of the gui objects.
 */
var gui:AnyGui = null

def getConceptList (word:String, langIn:String) = {
println ("lookup: " + word + ' ' + langIn)
  lookupL (word, langIn)
}

/**
 * Linear scan that compares representation strings; the return inside the closure exits containsIt
 * itself, so the first match ends the loop.
 */
def containsIt (s:String, list:ListBuffer[LookupCcfData]) : Boolean = {
 list foreach ( l => {
  if (l.repr.getRepresentationData.getString.equals (s))
   return true
 })
 false
}

/**
 * Appends at most one object to ja, built from the first expanded concept and its first
 * representation in langOut; if either is missing, ja is left unchanged.
 */
def lookupFromWord (word:String, langIn:String, langOut:String, ja:JSONArray) {

println ("##### " + word + ' ' + langIn + ' ' + langOut + ' ' + ja.length)

val core = Core.getDefaultCore

  val cList = getConceptList (word, langIn)

  val exCList = getExConceptList (core, cList)
  val j = new JSONObject ()
  if (exCList.size > 0) {
    val (c:Concept, ccd:ConceptCode) = exCList (0)
    j.put ("word", word)
    j.put ("lang", langOut)
    j.put ("c", "" + c.getURI)
    j.put ("ccd", "" + ccd.getURI)
    val rarr = getRepresentations (c, langOut)
    if (rarr.size > 0) {
      val r = rarr (0).getRepresentationData.getString
      j.put ("repr", r.toString)
      ja.put (j)
    }
  }
}

// Expands each concept to all concepts sharing its concept code, skipping duplicate URIs
def getExConceptList (core:Core, cList:Array[Concept]) = {
  val l = new ListBuffer[(Concept, ConceptCode)]
  // Keyed by concept URI, so the first pairing wins: for cList [A, B] whose code X yields [A, B],
  // the result is [(A,X), (B,X)] and B's pass adds nothing.
  val set = new HashSet [String]
  println (">>>>>>>>> cA -> ccA => cAA size " + cList.size)
  for (c <- cList) {
    val ccd = c.getConceptCode
    println (">>>>>>>>> ccd " + ccd)
    val cc_cA:Array[Concept] = core.getConcepts (ccd)
    println (">>>>>>>>> cc_cA " + cc_cA.size)
    cc_cA foreach (cc_c_c => {
    val already = set.contains (cc_c_c.getURI)
       println ("     >>>> add cc_c_c " + already + ' ' + l.size + ' ' + cc_c_c)
       if (! already) {
         l += ((cc_c_c, ccd))
         set.add (cc_c_c.getURI)
       }
    })
  }
  println (">>>>>>>>> return size >>> " + l.size)
  l
}

/**
 * Produces {c, ccd, reprArr}, where reprArr keeps only the first item for each distinct
 * representation string, whatever its language.
 */
def lookupReprFromConcept (c_s:String, lang:String, jC:JContext) = {

  val core = Core.getDefaultCore

  val c = core.getConcept (c_s)

  val j = jC.createJSONObject ()

   val rarr =  getRepresentations (c, lang)

  val set = new HashSet [String]
  j.put ("c", "" + c_s)
  j.put ("ccd", "" + c.getConceptCode.getURI)
  val ja1 = new JSONArray ()
  rarr foreach (ri => {
   val r = ri.getRepresentationData.getString
   if (! set.contains (r)) {
     val jj = new JSONObject ()
     jj.put ("lang", ri.getLang)
     jj.put ("repr", r)
     ja1.put (jj)
     set.add (r)
   }
  })
  j.put ("reprArr", ja1)
  j
}

def lookupReprFromConceptCode (cc_s:String, lang:String, jC:JContext) = {
  val core = Core.getDefaultCore

  var cc = core.getConceptCode (cc_s)

  println ("lookup R: cc " + cc)

  val concepts = core.getConcepts (cc)

  println ("lookup R: cA " + concepts)

  val j = jC.createJSONObject ()

  // Shared across all concepts, so a string already emitted for an earlier concept is dropped for
  // later ones.
  val set = new HashSet [String]
  val carr = new JSONArray ()
  concepts foreach (c => {
    val jc = new JSONObject
    jc.put ("c", "" + c.getURI)
    jc.put ("ccd", "" + cc.getURI)

    val rarr =  getRepresentations (c, lang)
    val ja2 = new JSONArray ()
    rarr foreach (ri => {
      val r = ri.getRepresentationData.getString
      if (! set.contains (r)) {
        val jj = new JSONObject ()
        jj.put ("lang", ri.getLang)
        jj.put ("repr", r)
        ja2.put (jj)
        set.add (r)
      }
    })        
    // A concept whose representations were all already seen is left out of items entirely.
    if (ja2.length > 0) {
      jc.put ("reprArr", ja2)
      carr.put (jc)
    }
  })
  j.put ("items", carr)
  j
}

def lookupConcept (word:String, langIn:String, langOut:String) = {

  var concepts = getConceptList (word, langIn)

  // The two retries both start from the original word: for "rock-'n'-roll" the first tries
  // "rock_'n'_roll" and, if that finds nothing, the second tries "rock-_n_-roll".
  if (concepts.size == 0 && word.indexOf ('-') != -1) {
    concepts = getConceptList (word.replace ('-', '_'), langIn)
  }

  if (concepts.size == 0 && word.indexOf ("'") != -1) {
    concepts = getConceptList (word.replace ("'", "_"), langIn)
  }

  var list = ListBuffer[LookupCcfData] ()

  var ok = false
  import scala.util.control.Breaks._
  val core = Core.getDefaultCore

  val exConcepts = getExConceptList (core, concepts)

  // Nothing calls break, and ok is set to true unconditionally, so the label is always "true _".
  breakable {
    ok = true
    exConcepts filter (_ != null) foreach {case (con:Concept, ccd:ConceptCode) => {
      val ris = getRepresentations (con, langOut)
      println ("for exConcepts " + con + ' ' + ris.size)
      ris foreach (r => {
             if (r.getRepresentationData != null) {
               val imName = r.getRepresentationData.getString
                  // Deduplicates by representation string, so the first concept offering a string
                  // keeps it in the list.
                  if (imName != null && ! containsIt (imName, list)) {
                        list += new LookupCcfData (r, con, ccd)
                  }
             }
      })
    }}
  }

  new LookupCcfResult ("" + ok + ' ' + "_",  list.toList)
}

  // Returns namespace#localName of the first English match; with no match co(0) throws
  // ArrayIndexOutOfBoundsException.
  def lookup (word:String) = {
    val core = Core.getDefaultCore
    val timer = new Timer ("lookup")
    val co = core.getConcepts (word, "en")
    println ("time: " + timer.getTimeValues)
    ""+co(0).getNameSpace+'#'+co(0).getLocalName
    
  }

  def lookupL (word:String, langIn:String) = {
    val core = Core.getDefaultCore
    val timer = new Timer ("lookup")
    val co = core.getConcepts (word, langIn)
    println ("time: " + timer.getTimeValues)
    co
  }

  def getRepresentations (c:Concept, lang:String) = {
    val core = Core.getDefaultCore
    core.getRepresentationItems (c, lang)
  }

  def startRalvaRenClient () = {
   import eltatix.RalvaRenPropagandaClient
   import com.femtioprocent.propaganda.connector.PropagandaConnector
   import com.femtioprocent.propaganda.data.Datagram
   import com.femtioprocent.propaganda.data.Message
   import com.femtioprocent.propaganda.data.MessageType
   import com.femtioprocent.propaganda.data.AddrType
   
   val e = new RalvaRenPropagandaClient.Eval () {

   def eval (connector:PropagandaConnector, datagram:Datagram) = {
     var arg = datagram.getMessage.getText
     val theSender = datagram.getSender.getAddrTypeString
     println ("hello this is the trait RalvaRenClient.Eval: " + arg + ' ' + theSender)
     // Messages from the server address type are not dispatched, only answered with "ignored".
     if (theSender.equals (AddrType.serverAddrType.getAddrTypeString)) {
       "ignored"
     } else {
       // Each message gets its own CommandEngine and Context, with myId set to the sender's
       // address string.
       val cE = new CommandEngine ("propaganda", CcfEngine.this)
       val context = new ralvaren.data.Context ()
       context.setting += ("reprPrefix" -> "urn:ccf:repr:")
       context.setting += ("myId" -> theSender)
       var noResponse = false
       try {
         // a leading '!' suppresses all replies
         if (arg(0) == '!') {
           // On an empty text, arg(0) throws StringIndexOutOfBoundsException, which the catch
           // below turns into an "OK" result.
           noResponse = true
           arg = arg.substring(1)
         }
         // send is partially applied as the output callback, so each string the dispatcher emits
         // is forwarded as a separate reply.
         cE.cdsp.dispatch (arg, send (_, connector, datagram, noResponse), context)
         if (noResponse) {
           null
         } else {
           "OK"
         }
       } catch {
        case ex:Exception => {
           println ("Exception! " + ex)
           ex.printStackTrace
           if (noResponse) {
             null
           } else {
             "OK"
           }
        }
       }
     }
  }

   private def send (s:String, connector:PropagandaConnector, datagram:Datagram, noResponse:Boolean) {
     // Existing semicolons become ".," before newlines become ";", so "a;b\nc" is sent as
     // "a.,b;c".
     val ss = s.replace (";", ".,").replace ("\n", ";")
     if (! noResponse) {
       val sdatagram = new Datagram (connector.getDefaultClientGhost.getDefaultAddrType,
                                   datagram.getSender, // to
                                   MessageType.plain,
                                   new Message (ss))
       // Copies the request's receipt onto the reply.
       sdatagram.setReceipt (datagram.getReceipt)
        println ("was sent: " + sdatagram)
        connector.sendMsg (sdatagram)
     }
   }
  }

  new RalvaRenPropagandaClient (e)
  }

  def initAndStart (flags:Map[String, String], argl:ListBuffer[String]) {
    import ralvaren.settings.Settings._
    // The messaging client is started before any gui is chosen.
    val ccf_server_client = startRalvaRenClient ()
    var small = flags contains "s"
    var medium = flags contains "m"
    var big = flags contains "b"
    val no = flags contains "n"
    var prop = flags contains "p"

    // Settings size is applied only when no size flag (nor -n) is given.
    if (!(small || big || prop || medium) && !no) {
      if (size == 's') small = true
      if (size == 'm') medium = true
      if (size == 'b') big = true
      if (size == 'p') prop = true
    }

    if (flags contains "top") {
      // A "top" value of "true" or empty turns onTop on; any other value turns it off.
      onTop =  "true".equals (flags ("top")) || "".equals (flags ("top"))
    }

    // Precedence is big, small, no, prop; medium and no flag at all both fall through to
    // DefaultGui.
    gui = if (big)    VerboseGui
          else if (small)  SmallGui
          else if (no) NullGui
          else if (prop) PropagandaGui
          else DefaultGui

    val noDescription = flags contains "d"
    // Set before materialize so the gui is built with the chosen description mode.
    gui.renderDescription = !noDescription
    gui.materialize

    new GuiEngine ("" + gui, this)
    clientListenerEngine
  }
}
