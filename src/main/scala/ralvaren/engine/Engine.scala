/*
 * Base engine. Each instance registers itself in Engines.eList, takes the next shared ord number
 * as its name suffix, and unregisters on dispose.
 */
package ralvaren.engine

import Engines._

class Engine(name: String, parent: Engine) {

   eList += this
   val ord = Engines.ord.addAndGet(1)

   println("creating: " + fullName)

   override
   def toString(): String = {
      fullName + ':' + status(0)
   }

   def status(level: Int): String = {
      "-"
   }

   def fullName(): String = {
      name + ':' + ord
   }

   def dispose(): Unit = {
      eList -= this
      println("disposing: " + fullName)
   }
}
