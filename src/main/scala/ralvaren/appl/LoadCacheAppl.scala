/*
 * Reads words from standard input, sends one lookup request per line to a server on localhost at
 * the shared port, and prints each reply line as it arrives. A background thread reads replies
 * while the main thread sends. When input runs out, the main thread shuts down the socket's output
 * side and waits for the reader thread to finish.
 */
package ralvaren.appl

import java.io._
import java.net._
import ralvaren.Constants
import ralvaren.Version

object LoadCacheAppl extends Appl {
  
  def main(args: Array[String]): Unit = {
    println("started from main(args:Array[String]): " + this.getClass.getName)
    val (flags, argl) = parseArgs(args)
    
    if (flags contains "?") {
      println("$0 -l=en < inputFile")
      println("")
      println("-g         -> gui")
      println("-v         -> print version")
      println("-l=<lang>  -> set lang (sv, en), unless specified in input file")
      println("-?         -> this help info")
      println("")
      println("input file is one word each line or 'lang word' on each")
      return
    }
    
    if (flags contains "v") {
      println("version: " + Version.projectVersion + ' ' + Version.mavenBuildTimestamp)
    }
    
    val s = new Socket("localhost", Constants.port)
    
    val in  = s.getInputStream()
    val out = s.getOutputStream()
    val pw = new PrintWriter(out)
    val br = new BufferedReader(new InputStreamReader(System.in))
    // Without -l, lines that give no language take en.
    val lang = flags.getOrElse("l", "en")
    
    // Counts and prints every reply line until the server closes the stream.
    val t1 = new Thread() {
      override def run() = {
          val br = new BufferedReader(new InputStreamReader(in))
          var cnt = 0
          var str = br.readLine()
          while (str != null) {
            cnt += 1
            println("recv: " + cnt + ' ' + str)
            str = br.readLine()
          }
      }
    }
    
    t1.start()
    
    // local loading
    
    var l = br.readLine()
    var cnt = 0
    while (l != null) {
      cnt += 1
      val wordLang = parse(l, lang)
      val ss = "lookup:" + wordLang + " aras,bliss"
      println("send: " + cnt + ' ' + ss)
      // println after the added "\n" leaves an empty line after each request.
      pw.println(ss + "\n")
      pw.flush()
      l = br.readLine()
    }
    // The server answers what it has read, then closes the connection, which ends t1.
    s.shutdownOutput()
    t1.join()
  }
  
  /**
   * A line with a space is "lang word" and is reordered, so "sv hus" becomes "hus sv", and tokens
   * after the second are dropped. A line without a space gets the default language, so "house"
   * becomes "house en".
   */
  def parse(l: String, lang: String): String = {
    if (l contains " ") {
      val sArr = l.split(" ")
      sArr(1).trim + ' ' + sArr(0).trim
    } else
      l + ' ' + lang
  }
  
}
