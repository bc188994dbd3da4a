/*
 * Reads query, ref and seq from a request JSON object and stamps them onto reply objects. Replies
 * always get QR, the query without its leading '!'; ref and seq are added only when the request
 * had them.
 */
package ralvaren.data

import org.json.JSONObject
import org.json.JSONTokener

class JContext(j : JSONObject) {
  private val q = j.optString("Q", "")
  private val ref = j.optString("ref", "")
  /**
   * -1 marks a missing seq, so a real seq of -1 is never echoed.
   */
  private val seq = j.optInt("seq", -1)
  
  // a leading '!' marks a silent query and is stripped from it
  val query = (if ((q.length()>0) && (q.charAt(0) == '!')) q.substring(1) else q);
  val silent = ((q.length()>0) && (q.charAt(0) == '!'))
  
  def this() = this(new JSONObject())
  
  def createJSONObject() : JSONObject = {
    putJContextStdKeys(new JSONObject())
  }

  def createJSONObject(copy : String*) : JSONObject = {
    val rj = createJSONObject()
    // Keys absent from the source are skipped rather than written as null.
    copy.foreach((key) => {val o = j.opt(key); if (o != null) rj.put(key, o)})
    rj
  }
  
  def putJContextStdKeys(aj : JSONObject) : JSONObject = {
    aj.put("QR", query) // add query return
    if (ref != "") aj.put("ref", ref)
    if (seq != -1) aj.put("seq", seq)
    aj
  }
  
  def putJContextStdKeys(js : String) : String = {
    putJContextStdKeys(new JSONObject(new JSONTokener(js))).toString()
  }
}
