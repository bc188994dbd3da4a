// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.connector;

import com.femtioprocent.propaganda.data.Datagram;
import com.femtioprocent.propaganda.server.PropagandaServer;
import java.util.function.BiConsumer;

public class PropagandaConnectorFactory {
    /** Registers addr on server; handler (may be null) gets each datagram addressed to it. Every kind queues. */
    public static PropagandaConnector create(String kind, String addr, PropagandaServer server,
                                             BiConsumer<PropagandaConnector, Datagram> handler) {
        return new PropagandaConnector(addr, server, handler);
    }
}
