package eltatix;

import com.femtioprocent.propaganda.connector.PropagandaConnector;
import com.femtioprocent.propaganda.connector.PropagandaConnectorFactory;
import com.femtioprocent.propaganda.data.Datagram;
import com.femtioprocent.propaganda.server.PropagandaServer;

/**
 * The Iris accounts client on the default message server, address iris@CCF; each datagram for it goes to
 * Eval.eval on the client's own thread.
 */
public class IrisServerClient {

    public interface Eval {
        String eval(PropagandaConnector connector, Datagram datagram);
    }

    public IrisServerClient(Eval eval) {
        PropagandaConnectorFactory.create("Queue", "iris@CCF", PropagandaServer.getDefaultServer(), eval::eval);
    }
}
