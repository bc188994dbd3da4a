/*
 * An engine that owns a CommandDispatcher and disposes of it before unregistering itself.
 */
package ralvaren.engine

import ralvaren.command.CommandDispatcher

class CommandEngine(subname: String, parent: Engine) extends Engine("CommandEngine." + subname, parent) {
   val cdsp = new CommandDispatcher(this)

   override
   def dispose(): Unit = {
      cdsp.dispose
      super.dispose
   }

   /**
    * Reports "-" whatever the level.
    */
   override
   def status(level: Int): String = {
      "-"
   }
}
