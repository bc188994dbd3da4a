/*
 * Splits command-line arguments into dash-prefixed flags and plain arguments, which the
 * applications share.
 */
package ralvaren.appl

import scala.collection.mutable.ListBuffer

class Appl {
  def parseArgs(args: Array[String]): (Map[String, String], ListBuffer[String]) = {
    var flags = Map[String, String]()
    val argl = ListBuffer[String]()
    for (s <- args) {
      if (s.startsWith("-")) {
        // "-x=y" maps x to y, while "-x", or a part with more than one '=', maps x to "". A later
        // duplicate replaces the earlier one.
        val sa = s.substring(1).split("=")	// remove -
        if (sa.size == 2) flags += sa(0) -> sa(1)
        else              flags += sa(0) -> ""
      } else
        argl += s
    }
    System.err.println("flags: " + flags)
    System.err.println("argl:  " + argl)
    (flags, argl)
  }
}
