/*
 * Routes command strings either to the lookup engine, to the CCF default core or to the GUI. A
 * string whose trimmed form starts with "{" is parsed as JSON and dispatched on its query field.
 * Anything else must match the "lookup:" text pattern. One LookupEngine is built per dispatcher
 * and shared by every call. Replies go back through the caller's send callback, mostly as JSON
 * objects built by the JContext. Parse and handler exceptions are caught and reported as an ERR
 * object.
 */
package ralvaren.command

import ccf.Concept
import ccf.Core
import ccf.RepresentationItem
import ralvaren.Version
import ralvaren.data.Context
import ralvaren.data.JContext
import ralvaren.data.LookupData
import ralvaren.engine.CommandEngine
import ralvaren.engine.Engines
import ralvaren.engine.LookupEngine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Dispatches incoming commands, either JSON queries or plain text lookups,
 * to the lookup engine and the CCF core.
 */
class CommandDispatcher(commandEngine: CommandEngine) {

  /**
   * Named after the command engine's fullName and reused for every query; dispose releases it.
   */
  val lookupEngine = new LookupEngine(commandEngine.fullName, commandEngine)

  def dispose() {
    lookupEngine.dispose()
  }

  /**
   * Only the first non-blank character is checked, so "  {bad" counts as JSON, and the parse
   * failure is then reported as a JSON exception error.
   */
  def isJSON(s: String): Boolean = {
    s.trim().startsWith("{")
  }

  /**
   * Parses the command into a JSONObject, wraps it in a JContext that supplies query, the silent
   * flag and reply objects, and runs exactly one branch chosen by the query string.
   */
  def dispatchJson(cmd: String, send: String => Unit, context: Context): Unit = {
    try {
      val jt = new JSONTokener(cmd)
      val j = new JSONObject(jt)

      val jC = new JContext(j)

      // Drops the reply when the request is silent; the catch handlers below call send directly,
      // so error replies are sent even then.
      def sendJ(j: JSONObject) {
        if (!jC.silent)
          send(j.toString())
      }

      // The lookup engine writes its results through send itself, so lookup branches build no
      // reply of their own.
      def emitLookup(lookupData: LookupData, showOnly: Boolean): Unit = {
        lookupEngine.emitLookup_(context, send, lookupData, showOnly, jC)
      }

      def emitReprConcept(jC: JContext, c: String, lang: String): Unit = {
        lookupEngine.emitLookupC_(context, send, jC, c, lang)
      }

      def emitReprConceptCode(jC: JContext, cc: String, lang: String): Unit = {
        lookupEngine.emitLookupCC_(context, send, jC, cc, lang)
      }

      // Converts a concept to the reply shape used in ccf:getConcepts, with fields c, lemma and
      // description.
      def jConcept(c: Concept): JSONObject = {
        val j = new JSONObject()
        j.put("c", c.getURI)
        j.put("lemma", c.getLemma)
        j.put("description", c.getDescription)
        j
      }

      // Same shape for representation items, with fields ri, lang and example, used by
      // ccf:getRepresentationItems.
      def jRepresentationItem(ri: RepresentationItem): JSONObject = {
        val j = new JSONObject()
        j.put("ri", ri.getURI)
        j.put("lang", ri.getLang)
        j.put("example", ri.getExample)
        j
      }

      val query: String = jC.query;

      if ("echo".equals(query)) {
        // If value is absent, the reply is sent without a value field.
        val value: String = j.optString("value", null);

        val jr = jC.createJSONObject();
        if (value != null)
          jr.put("value", value);
        sendJ(jr)
      } else if ("gotoxy".equals(query)) {
        // getInt throws JSONException when x or y is missing, which the handler at the end turns
        // into an ERR reply.
        val x = j.getInt("x")
        val y = j.getInt("y")
        val scale = j.optDouble("scale", 1.0)
        val jr = jC.createJSONObject();
        // Still moves the GUI, but flags the reply so clients switch to gui:gotoxy.
        jr.put("deprecated", "use query gui:gotoxy")
        Engines.ccfEngine.gui.gotoxy(x, y, scale)
        sendJ(jr)

      } else if ("repr".equals(query)) {
        val c = j.optString("c", null)
        val ccd = j.optString("ccd", null)
        val lang = j.optString("lang", null)
        println("-> ccd " + ccd)
        println("-> c " + c)
        println("-> lang " + lang)
        // lang is required; when both c and ccd are given, c wins and ccd is ignored.
        if (lang != null && c != null)
          emitReprConcept(jC, c, lang)
        else if (lang != null && ccd != null)
          emitReprConceptCode(jC, ccd, lang)
        else {
          val jr = jC.createJSONObject();
          jr.put("ERR", "data missing")
          sendJ(jr)
        }
      } else if ("lookup".equals(query)) {
        val key = j.optString("key", "")
        val user = j.optString("user", "")
        val word = j.optString("word", null)
        val jwl = j.optJSONArray("wordList")
        val langOut = j.optString("langOut", "bliss,aras")
        val langIn = j.optString("langIn", "en")
        var showOnly = false

        // Lazy, so this LookupData is only built in the branch without a wordList.
        lazy val lookupData = new LookupData(word, langIn, langOut)

        if (jwl == null) {
          emitLookup(lookupData, showOnly)
        } else {
          // Each list entry is handled in order. Empty strings are skipped. For ["$br", "dog"],
          // "$br" produces one special reply with size 0, and "dog" produces a normal lookup.
          for (v <- 0 to jwl.length() - 1) {
            val w = jwl.getString(v)
            if (w.length() != 0) {
              // words starting with $ are echoed back as special markers
              if (w.startsWith("$")) {
                val j2 = jC.createJSONObject();
                j2.put("size", 0)

                j2.put("special", w)
                sendJ(j2)
              } else {
                emitLookup(new LookupData(w, langIn, langOut), showOnly)
              }
            }
          }
        }
      } else if ("lookupShow".equals(query)) {
        val word = j.optString("word", null)
        // Unlike lookup, both languages are mandatory here; a missing one throws and yields an ERR
        // reply.
        val langOut = j.getString("langOut");
        val langIn = j.getString("langIn");
        val showOnly: Boolean = true

        emitLookup(new LookupData(word, langIn, langOut), showOnly)
      } else if ("lookup.show".equals(query)) {
        val word = j.optString("word", null)
        val langOut = j.getString("langOut");
        val langIn = j.getString("langIn");
        val showOnly: Boolean = true

        emitLookup(new LookupData(word, langIn, langOut), showOnly)
      } else if ("copy.toArchive".equals(query)) {
        val lang = j.getString("lang")
        // n is the count returned by the engine for the given language, sent back unchanged.
        val n = lookupEngine.copyToArchive(lang)
        val jr = jC.createJSONObject()
        jr.put("n", n);
        sendJ(jr)
      } else if ("copy.fromArchive".equals(query)) {
        val lang = j.getString("lang")
        val n = lookupEngine.copyFromArchive(lang)
        val jr = jC.createJSONObject()
        jr.put("n", n);
        sendJ(jr)
      } else if ("version".equals(query)) {
        val jr = jC.createJSONObject()
        // Joins the project version and build timestamp with a single space.
        val version = Version.projectVersion + " " + Version.mavenBuildTimestamp;
        jr.put("version", version);
        sendJ(jr)
      } else if ("reprPrefix".equals(query)) {
        val jr = jC.createJSONObject()
        jr.put("http", "http://repr.example/representations/");
        sendJ(jr)
      } else if (query.startsWith("gui:")) {
        // Strips the four-character "gui:" prefix, so "gui:set.mode" becomes "set.mode".
        val query2: String = query.substring(4);
        if ("set.onoff".equals(query2)) {
          val b = j.getBoolean("state")
          val jr = jC.createJSONObject("state")
          lookupEngine.tellOn(b)
          sendJ(jr)
        } else if ("set.mode".equals(query2)) {
          val mode = j.getString("mode");
          val jr = jC.createJSONObject("mode")
          lookupEngine.tellMode(mode)
          sendJ(jr)
        } else if ("gotoxy".equals(query2)) {
          val x = j.getInt("x")
          val y = j.getInt("y")
          val scale = j.optDouble("scale", 1.0)
          val jr = jC.createJSONObject()
          Engines.ccfEngine.gui.gotoxy(x, y, scale)
          sendJ(jr)
        } else {
          val jr = jC.createJSONObject();
          jr.put("ERR", "unknown command")
          sendJ(jr)
        }
      } else if (query.startsWith("ccf:")) {
        val query2: String = query.substring(4)

        if ("getConcepts".equals(query2)) {
          val word = j.optString("word", null)
          val lang = j.optString("lang", null)
          val ccURI = j.optString("cc", null)
          val jr = jC.createJSONObject("word", "lang", "cc")
          val core = Core.getDefaultCore

          // Without cc, concepts are looked up by word and lang. With cc, an unknown concept code
          // still gets a reply, just without a cA field.
          if (ccURI == null) {
            val cA = core.getConcepts(word, lang)
            val jrA = new JSONArray()
            cA.foreach(c => { jrA.put(jConcept(c)) })
            jr.put("cA", jrA)
            sendJ(jr)
          } else {
            val cc = core.getConceptCode(ccURI)
            if (cc != null) {
              val cA = core.getConcepts(cc)
              val jrA = new JSONArray()
              cA.foreach(c => { jrA.put(jConcept(c)) })
              jr.put("cA", jrA)
            }
            sendJ(jr)
          }
        } else if ("getConceptCode".equals(query2)) {
          val cURI = j.getString("c")
          val jr = jC.createJSONObject("c")
          val core = Core.getDefaultCore
          val c = core.getConcept(cURI)

          // An unknown concept URI yields a reply without cc and lemma.
          if (c != null) {
            val cc = c.getConceptCode
            jr.put("cc", cc.getURI)
            jr.put("lemma", cc.getLemma)
          }
          sendJ(jr)
        } else if ("getRepresentationItems".equals(query2)) {

          val cURI = j.getString("c")
          val lang = j.optString("lang", null)
          val jr = jC.createJSONObject("c", "repr")
          val core = Core.getDefaultCore
          val c = core.getConcept(cURI)

          // A missing lang selects the overload that returns items for all languages.
          val riA = if (lang == null) {
            core.getRepresentationItems(c)
          } else {
            core.getRepresentationItems(c, lang)
          }
          val jrA = new JSONArray()
          riA.foreach(ri => { jrA.put(jRepresentationItem(ri)) })
          jr.put("riA", jrA)

          sendJ(jr)
        } else if ("getRepresentationData".equals(query2)) {
          val riURI = j.getString("ri")
          val jr = jC.createJSONObject("ri")
          val core = Core.getDefaultCore
          // Any exception from resolving the item or its data is turned into an ERR reply by the
          // handler below.
          val ri = core.getRepresentationItem(riURI)
          val rd = ri.getRepresentationData
          jr.put("rd", rd.getString)

          sendJ(jr)
        } else {
          val jr = jC.createJSONObject();
          jr.put("ERR", "unknown command")
          sendJ(jr)
        }
      } else {
        /**
         * default - unknown command
         */
        val jr = jC.createJSONObject();
        jr.put("ERR", "unknown command")
        sendJ(jr)
      }
    } catch {
      // Must stay before the general Exception case, which would otherwise catch JSON errors too.
      case e: JSONException => {
        val jr = new JSONObject()
        jr.put("ERR", "JSON exception error, " + e);
        send(jr.toString())
      }
      case e: Exception => {
        val jr = new JSONObject()
        jr.put("ERR", "Exception error, " + e);
        send(jr.toString())
        e.printStackTrace()
      }
    }

  }

  /**
   * Scala regex extraction needs a full match. "lookup: dog en bliss" gives a = "dog", b = "en"
   * and c = "bliss", while "lookup: dog" gives empty b and c.
   */
  val CmdLookup = """lookup: *(\S+) *(\S*) *([\S,]*)""".r

  def dispatch(cmd: String, send: String => Unit, context: Context): Unit = {
    if (isJSON(cmd))
      dispatchJson(cmd, send, context)
    else {
      cmd match {
        // Text lookups pass a null JContext and never use show-only mode.
        case CmdLookup(a, b, c) => lookupEngine.emitLookup_(context, send, new LookupData(a, b, c), false, null)
        // The error is sent as plain text, not as a JSON object.
        case _ => send("error: unknown command or not as JSON: " + cmd)
      }
    }
  }

}
