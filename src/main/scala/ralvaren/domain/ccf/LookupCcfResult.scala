/*
 * Turns concept-based lookup hits into plain string records, one per hit and in list order,
 * wrapped in a string lookup result.
 */
package ralvaren.domain.ccf

import ralvaren.domain.string.LookupStringResult
import ralvaren.domain.string.LookupStringData
import scala.collection.mutable.ListBuffer
import ccf.Concept
import ccf.ConceptCode

class LookupCcfResult (val spare : String, val list : List[LookupCcfData]) {
  def convertToStringData() : LookupStringResult = {
    println("---> convert String: ")
    val nList = new ListBuffer[LookupStringData]
    var con : Concept = null
    var ccd : ConceptCode = null
    list.foreach(lccfd => {
      // The code is taken only when the concept changes, so consecutive hits sharing a concept all
      // use the first hit's code.
      if (con != lccfd.concept) {
        con = lccfd.concept
        ccd = lccfd.conceptCode
      }
      val r = lccfd.repr
      val lang = r.getLang()
      val ruri = r.getURI()
      val imName = r.getRepresentationData().getString()
      
      val l = new LookupStringData(ruri, imName, lang, con.getURI(), ccd.getURI(), String.valueOf(con.getDescription()))
      println("n LSD "+l)
      nList += l
    })
    new LookupStringResult(String.valueOf(spare), nList.toList)
  }
  
}
