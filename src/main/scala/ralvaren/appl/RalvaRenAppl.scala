/*
 * Entry point that handles the command-line flags, loads settings, builds the engines and hands
 * control to the ccf engine. The cache, iris and athene engines are each built on the ccf engine.
 * All four are published through Engines before initAndStart receives the parsed flags and
 * arguments.
 */
package ralvaren.appl

import ralvaren.Constants
import ralvaren.Version
import ralvaren.engine._
import ralvaren.settings.Settings

object RalvaRenAppl extends Appl {

  def main(args: Array[String]): Unit = {
    println("started from main(args:Array[String]): " + this.getClass.getName)
    println("encoding: " + java.util.Locale.getDefault + ' ' + System.getProperties())
    val (flags, argl) = parseArgs(args)
    
    // "-?" prints the version and help, then returns without loading settings or building any
    // engine.
    if (flags contains "?") {
      println("version: " + Version.projectVersion + ' ' + Version.mavenBuildTimestamp)
      println("-s   -> small gui")
      println("-m   -> medium gui")
      println("-b   -> big gui")
      println("-n   -> no gui")
      println("-top=true -> have gui on top always (default)")
      println("-d   -> no descriptions (-m only)")
      println("-v   -> print version")
      println("-?   -> this help info")
      return
    }
    
    if (flags contains "MB") {
      com.femtioprocent.fpd.sundry.Appl.flags.put("MB", "")
    }

    // A set altHome makes Constants.getEnv return this directory instead of reading the
    // environment.
    if (flags contains "ah") {
      Constants.altHome = flags("ah")
    }

    if (flags contains "v") {
      println("version: " + Version.projectVersion + ' ' + Version.mavenBuildTimestamp)
    }

    Settings.load()

    new PropagandaEngine(null)
    val ccfEngine = new CcfEngine(null)

    val cacheEngine = new CacheEngine(ccfEngine)
    val irisEngine = new IrisEngine(ccfEngine)
    val atheneEngine = new AtheneEngine(ccfEngine)
    
    Engines.ccfEngine = ccfEngine
    Engines.cacheEngine = cacheEngine
    Engines.irisEngine = irisEngine
    Engines.atheneEngine = atheneEngine
    
    ccfEngine.initAndStart(flags, argl)
  }
}
