/*
 * On construction, starts the default propaganda server on the configured port and sets the
 * propaganda log level to ALL.
 */
package ralvaren.engine

import com.femtioprocent.propaganda.context.Config
import ralvaren.settings.Settings

class PropagandaEngine(parent:Engine) extends Engine("PropagandaEngine", parent) {
  val port = Settings.propagandaPort
  val server = com.femtioprocent.propaganda.server.PropagandaServer.getDefaultServer("CcfSymbol-Server", port)
  Config.setLogLevel("ALL")
  println("propaganda ccf server started "+server)
}
