package eltatix;

import com.femtioprocent.propaganda.connector.PropagandaConnector;
import com.femtioprocent.propaganda.connector.PropagandaConnectorFactory;
import com.femtioprocent.propaganda.data.Datagram;
import com.femtioprocent.propaganda.server.PropagandaServer;

/**
 * The Athene store client on the default message server, address athene@CCF; each datagram for it goes to
 * Eval.eval on the client's own thread.
 */
public class AtheneServerClient {

    public interface Eval {
        String eval(PropagandaConnector connector, Datagram datagram);
    }

    public AtheneServerClient(Eval eval) {
        PropagandaConnectorFactory.create("Queue", "athene@CCF", PropagandaServer.getDefaultServer(), eval::eval);
    }
}
