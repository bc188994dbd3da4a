/*
 * Flat string record of one lookup hit, with a hit counter.
 */
package ralvaren.domain.string

class LookupStringData (val reprURI : String, val imName : String, val lang : String, val conceptURI : String,
                         val conceptCodeURI : String, val description : String) {
  var hitCount = 0
  
  /**
   * Name and language first, then the three URIs and description.
   */
  override def toString() : String = {
  	imName+","+lang+","+reprURI+","+conceptURI+","+conceptCodeURI+","+description
  }
}
