/*
 * Holds lookup results in a memory map keyed by a combined word and language key, and saves the
 * map to a file named "lsrCache_" plus id. Every add writes the whole map back at once. loadCache
 * replaces the map from that file. convert copies each entry into a Level2Cache by splitting its
 * key back into parts.
 */
package ralvaren.cache

import scala.collection.mutable.HashMap
import ralvaren.domain.string.LookupStringResult

// simple memory cache, saved in file
class SimpleCache(id:String) extends Cache_File(".SimpleCache") {
  private var theCache = new HashMap[String,LookupStringResult]()
  
  def fullName():String = "lsrCache_" + id
  override def saveCache(){saveDefaultCache(fullName,theCache)}
  override def loadCache(){
    // If loading throws, the error is printed and the current map, which starts empty, stays in
    // use.
    try{ theCache = loadDefaultCache(fullName) }
    catch {case e:Exception => println( "Can't load cache " + id + " " + e)}
  }
  def get(word:String,langIn:String,langOut:String) = {
    val key = mkKey(word, langIn, langOut)
    // A missing key returns null.
    if(theCache.contains(key)) theCache(key) else null
  }
  def add(word:String,langIn:String,langOut:String,lookupResult:LookupStringResult) = {
    val key = mkKey(word, langIn, langOut)
    theCache += (key -> lookupResult)
    saveCache
  }
  def hasContent():Boolean = !theCache.isEmpty
  def dump():Unit = {
    for( tuple <- theCache) {
      println( "dump SimpleCache: " + tuple._1 + ' ' + tuple._2)
    }
  }
  def convert(l2c:Level2Cache) {
    for( tuple <- theCache) {
      val k = tuple._1
      // Parts 1 to 3 serve as word, input language and output language, assuming the key splits on
      // ':' into those three fields.
      l2c.add(keyPart(k,1),keyPart(k,2),keyPart(k,3), tuple._2)
    }
    for( tuple <- theCache) {
      val k = tuple._1
      println("populate black: " + k + "; " + keyPart(k,1) + ' ' + keyPart(k,2) + ' ' + keyPart(k,3) + "; " +  tuple._2)
    }
  }
  /**
   * Index 0 returns the whole key; otherwise the part at ix-1 after splitting on ':'. For example
   * "cat:en:de" at 3 gives "de", and "cat" at 2 gives "" once the index is out of range.
   */
  def keyPart(s:String,ix:Int):String={
    if(ix==0) return s 
    try{ 
      val sa=s.split(":")
      return{sa(ix-1)}
    }catch{ case _ => return(if(ix==1) s else "")}
  }
}
