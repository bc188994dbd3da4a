/*
 * Global registry of live engines, plus direct references to a few specific ones. status joins
 * every registered engine's name and status.
 */
package ralvaren.engine

import java.util.concurrent.atomic.AtomicInteger
import collection.mutable

object Engines {
   val eList = new mutable.ListBuffer[Engine]
   val ord = new AtomicInteger

   def status(): String = {
      val sb = new StringBuilder
      (for {a <- eList}
       yield (a.fullName + ' ' + a.status(0))) foreach ((s) => sb.append(s + "; "))
      sb.toString
   }

   def getEngine(name: String): Engine = {
      null
   }

   var ccfEngine:CcfEngine = null
   var cacheEngine:CacheEngine = null
   var irisEngine:IrisEngine = null
   var atheneEngine:AtheneEngine = null
}
