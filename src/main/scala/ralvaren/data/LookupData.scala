/*
 * Normalizes a lookup word, keeping the languages as given.
 */
package ralvaren.data

class LookupData (wordA : String, langInA : String, langOutA : String) {
  /**
   * English "I" keeps its case; every other word is lowercased and has non-breaking spaces turned
   * into spaces.
   */
  val word = (if ((wordA == "I") && (langInA.equals("en"))) wordA else fixNBSP(wordA.toLowerCase()))
  val wordOrig = wordA
  val langIn = langInA
  val langOut = langOutA
  
  def fixNBSP(s : String) : String = {
    if (s.contains("\u00A0")) fixNBSP(s.replace("\u00A0", " ")) else s
  }
}
