/*
 * Runs a TCP server that accepts client sockets in an endless loop and serves each one on its own
 * thread. Each connection gets a fresh Context with language and path settings and its own
 * CommandEngine. The session reads UTF-8 lines and hands them to that engine's dispatcher, which
 * writes replies back through send. When the client disconnects or an error escapes, the session
 * sends "set._on:false", disposes the engine and closes the socket.
 */
package ralvaren.command

import java.io._
import ralvaren.engine._
import ralvaren._
import ralvaren.data.Context
import java.net._
import eltatix.util.NullOutputStream

/**
 * Accepts client connections and starts a thread for each that handles its commands.
 */
class ClientListener(engine : Engine, port:Int)
extends Thread {
  /**
   * p is passed by name, so the block is evaluated on the new thread rather than on the caller.
   */
  def spawn(p: => Unit) {
    val t = new Thread { override def run { p } }
    t.start()
  }

  override def run() {
    println("hello, start CommandListener " + Constants.getEnv("CCF_HOME"))

    // A single ServerSocket serves for the listener's whole life; accept blocks until a client
    // connects.
    val ss = new ServerSocket(port)
    while(true) {
      println("hello, start listening...")
      val socket = ss.accept
      println("accepted")
      spawn {
        val context = new Context
        context.setting += (("langIn", "en"))
        context.setting += (("langOut", "bliss,aras"))
	context.setting += (("reprPrefix", Constants.getEnv("CCF_HOME") + "/"))
        println("start to serve: " + socket + " " + context)
        val in: InputStream = socket.getInputStream
        val out: OutputStream = socket.getOutputStream
        val rd = new BufferedReader(new InputStreamReader(in, "utf-8"))
        val streamPW = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(out), "utf-8"))
        val zeroPW = new PrintWriter(new OutputStreamWriter(new NullOutputStream()))
        // The engine is named after the client's remote port; for example, port 51234 gives
        // "p51234".
        val cmdDispEngine = new CommandEngine("p" + socket.getPort, engine)
        val cmdDispatcher = cmdDispEngine.cdsp
        try {
          // Writes a reply; a reply that does not start with '{' is followed by "-OK-".
          def send(ss: String, noResponse: Boolean, writer: PrintWriter) {
            if (!noResponse) {
              writer.println(ss)
              // An empty reply also gets "-OK-", because the length check fails before charAt is
              // reached.
              if (!(ss.length > 0 && ss.charAt(0) == '{'))
                writer.println("-OK-")
              writer.flush
            }
          }
          while (true) {
            var noResponse = false
            var s = rd.readLine()
            println("read: " + s)
            // End of stream ends the session through the outer catch, which then runs the cleanup.
            if (s == null) throw new Exception("read null")
            if (s.length > 0) {
              // Exceptions from a single command are only logged, so one bad command leaves the
              // connection open.
              try {
                // A command starting with '!' gets no reply.
                if (s.charAt(0) == '!') {
                  s = s.substring(1)
                  noResponse = true
                }
                cmdDispatcher.dispatch(s, str => {
                  send(str, noResponse, streamPW)
                }, context)
              } catch {
                case e: Exception => println("Exception! " + e)
                                     e.printStackTrace
              }
            }
          }
        } catch {
          case e: Exception =>
            println("Exception!! " + e)
        } finally {
          // This runs on every exit from the session, and its reply callback discards any output.
          cmdDispatcher.dispatch("set._on:false", str => {
            // NOP
          }, context)
          cmdDispEngine.dispose
          socket.close
        }
        println("CommandListener server closed")
      }
    }
  }
}
