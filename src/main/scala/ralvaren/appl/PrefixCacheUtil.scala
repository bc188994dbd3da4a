/*
 * Command-line tool that inspects and edits the entries of a BigCacheService chosen by the -p
 * prefix. main reads the flags from parseArgs, then runs a single TransactionJob through the
 * service. Inside that job it dumps prefixes, names or entries, erases everything, or imports
 * lines from stdin. Imported lines go through importFrom, which writes each pair with the
 * service's replace method.
 */
package ralvaren.appl

import scala.collection.mutable.HashSet
import scala.collection.JavaConversions._

import ralvaren.Version
import eltatix.p.service.BigCacheService
import eltatix.p.service.PersistingService.TransactionJob
import eltatix.p.service.PersistingService.TransactionJobException

object PrefixCacheUtil extends Appl {

  def main(args : Array[String]) {
    System.err.println("started from main(args:Array[String]): " + getClass.getName)
    val (flags, argl) = parseArgs(args)
    if (flags contains "?"){
      println("$0 -p=prefix ARG")
      println("")
      println("-p=prefix  -> set prefix")
      println("-p         -> dump all prefix")
      println("-Dn        -> dump all names")
      println("-Dc(=#)    -> dump all cache (width indent)")
      println("-I         -> import from stdin (same format as Dc)") 
      println("-v         -> print version and exit")
      println("-E         -> erase all entries")
      println("-?         -> this help info")
      println("")
      return
    }
    if (flags contains "v"){
      println("version: " + Version.projectVersion + " " + Version.mavenBuildTimestamp)
      return
    }
    // Any work on the cache needs -p. Without it, only -? and -v produce anything beyond the
    // closing message.
    if (flags contains "p"){
      try {
        val prefix = flags("p")
        // an empty prefix means: list all prefixes
        val dumpPrefix = prefix.length == 0
        val cS = new BigCacheService(prefix)
        // withTransaction runs perform. A TransactionJobException it raises is reported to stderr
        // rather than rethrown.
        cS.withTransaction(
          new TransactionJob[Boolean]() {
            def perform() : Boolean = {
              var n = 0
              var set = new HashSet[String]()
              if (dumpPrefix){
                val list = cS.dumpPrefix()
                println(cS.dumpPrefix())
                return true
              }
              if (flags contains "Dn"){
                val list = cS.dumpCache("")
                // When the list is empty, 0 to -1 is an empty range, so nothing prints.
                for (i <- 0 to list.size()-1){
                  val c = list.get(i)
                  val w = c.getWord()
                  if (! (set contains w )){
                    println(w)
                    n = n + 1
                    set += w
                  }
                }
              } else if (flags contains "Dc"){
                val indent = flags("Dc")
                val ix = if (indent.length>0) Integer.parseInt(indent) else 2
                val list = cS.dumpCache("")
                for (i <- 0 to list.size()-1){
                  val c = list.get(i)
                  val w = c.getWord()
                  val barr = c.getAvalue()
                  // This "word -> value" form is exactly what importFrom splits, so this output
                  // can be fed back through -I.
                  println(w + " -> " + barr)
                  n = n + 1
                }
              } else if (flags contains "E") {
                // Here n is the count that removeAll returns.
                n = cS.removeAll()
              } else if (flags contains "I") {
                io.Source.fromInputStream(System.in).getLines().foreach {
                  l =>
                  importFrom(cS, l)
                }
              }
              System.err.println("update: " + n)
              return true
            }
          }
        )
      } catch {
        case ex:TransactionJobException => {
          System.err.println("Can't DB: " + ex)
        }
      }
      return
    }
    println("prefix must be set")
    return
  }

  def importFrom(cS:BigCacheService, l:String){
    // The limit of 2 keeps later separators in the text, so "a -> b -> c" gives the word "a" and
    // the text "b -> c".
    val arr = l.split(" -> ", 2)
    if (arr.length == 2 && arr(0).length > 0) {
        val word = arr(0)
        val text = arr(1)
        val nC = cS.replace(word, "", "", text)
        println("replace " + nC.getId() + " " + nC.getWord() + " " + shorten(nC.getAvalue()))
    }else{
        // This reports the number of parts, which is 1 when the separator is missing.
        println("illegal replace " + arr.length)
    }
  }

  /**
   * Trims long values for the log line, so a 75-character value shows only its first 60
   * characters.
   */
  def shorten(s:String) : String = if (s.length>60) {
    s.substring(0,60)
  } else s
}
