package ralvaren

import java.io.{BufferedReader, InputStreamReader, OutputStreamWriter, PrintWriter}
import java.net.{InetAddress, ServerSocket, Socket}

/** Test helper: a free loopback port, and a UTF-8 line connection to a loopback port. */
object TestLine {
  val lo = InetAddress.getLoopbackAddress
  def freePort(): Int = { val s = new ServerSocket(0, 1, lo); try s.getLocalPort finally s.close() }
}

class TestLine(port: Int, timeout: Int) {
  val so = new Socket(TestLine.lo, port)
  so.setSoTimeout(timeout)
  val out = new PrintWriter(new OutputStreamWriter(so.getOutputStream, "UTF-8"), true)
  val in = new BufferedReader(new InputStreamReader(so.getInputStream, "UTF-8"))
}
