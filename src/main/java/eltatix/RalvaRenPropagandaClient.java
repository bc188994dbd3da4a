package eltatix;

import com.femtioprocent.propaganda.connector.PropagandaConnector;
import com.femtioprocent.propaganda.connector.PropagandaConnectorFactory;
import com.femtioprocent.propaganda.data.Datagram;
import com.femtioprocent.propaganda.server.PropagandaServer;

/**
 * The lookup server's command client on the default message server, address ralvaren@CCF; each datagram for it goes to
 * Eval.eval on the client's own thread.
 */
public class RalvaRenPropagandaClient {

    public interface Eval {
        String eval(PropagandaConnector connector, Datagram datagram);
    }

    public RalvaRenPropagandaClient(Eval eval) {
        PropagandaConnectorFactory.create("Queue", "ralvaren@CCF", PropagandaServer.getDefaultServer(), eval::eval);
    }
}
