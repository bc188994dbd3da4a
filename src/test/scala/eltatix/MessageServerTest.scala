package eltatix

import com.femtioprocent.propaganda.connector.PropagandaConnector
import com.femtioprocent.propaganda.data.{Datagram, Message, MessageType}
import com.femtioprocent.propaganda.server.PropagandaServer
import org.junit.Assert.assertEquals
import org.junit.Test
import ralvaren.TestLine

class MessageServerTest {

  @Test
  def lineClientDatagramReachesAtheneClientAndItsReplyComesBack(): Unit = {
    val port = TestLine.freePort()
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
    val line = new TestLine(port, 10000)
    import line._
    try {
      out.println("anna@USER")
      out.println("_ athene@CCF r1; {\"Q\":\"listData\"}")
      assertEquals("athene@CCF anna@USER r1; got {\"Q\":\"listData\"}", in.readLine)
    } finally so.close()
  }
}
