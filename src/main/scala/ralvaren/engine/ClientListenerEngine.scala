/*
 * Starts a ClientListener on Constants.port as soon as the engine is constructed.
 */
package ralvaren.engine

import ralvaren.command.ClientListener
import ralvaren.Constants

class ClientListenerEngine(parent: Engine) extends Engine("ClientListenerEngine", parent) {
   val cl = new ClientListener(parent, Constants.port)
   cl.start
}
