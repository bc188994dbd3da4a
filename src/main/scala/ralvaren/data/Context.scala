/*
 * Mutable holder of a word plus string settings, printed comma-joined.
 */
package ralvaren.data
import scala.collection.mutable.HashMap

class Context {
  var word = ""
  val setting = new HashMap[String, String]
  
  override def toString() : String = {
    word + "," + setting
  } 
}
