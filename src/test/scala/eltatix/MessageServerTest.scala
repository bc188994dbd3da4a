package eltatix

import java.io.{BufferedReader, InputStreamReader, OutputStreamWriter, PrintWriter}
import java.net.{InetAddress, ServerSocket, Socket}

import com.femtioprocent.propaganda.connector.PropagandaConnector
import com.femtioprocent.propaganda.data.{Datagram, Message, MessageType}
import com.femtioprocent.propaganda.server.PropagandaServer
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageServerTest {

  @Test
  def lineClientDatagramReachesAtheneClientAndItsReplyComesBack(): Unit = {
    val lo = InetAddress.getLoopbackAddress
    val port = { val s = new ServerSocket(0, 1, lo); try s.getLocalPort finally s.close() }
    PropagandaServer.getDefaultServer("test", port)
    new AtheneServerClient(new AtheneServerClient.Eval {
      def eval(connector: PropagandaConnector, datagram: Datagram): String = {
        val r = new Datagram(connector.getDefaultClientGhost.getDefaultAddrType, datagram.getSender,
                             MessageType.plain, new Message("got " + datagram.getMessage.getText))
        r.setReceipt(datagram.getReceipt)
        connector.sendMsg(r)
        "OK"
      }
    })
    val so = new Socket(lo, port)
    try {
      so.setSoTimeout(10000)
      val out = new PrintWriter(new OutputStreamWriter(so.getOutputStream, "UTF-8"), true)
      val in = new BufferedReader(new InputStreamReader(so.getInputStream, "UTF-8"))
      out.println("anna@USER")
      out.println("_ athene@CCF r1; {\"Q\":\"listData\"}")
      assertEquals("athene@CCF anna@USER r1; got {\"Q\":\"listData\"}", in.readLine)
    } finally so.close()
  }
}
