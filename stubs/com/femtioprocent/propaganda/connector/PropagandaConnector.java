// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.connector;

import com.femtioprocent.propaganda.data.Datagram;
import com.femtioprocent.propaganda.server.ClientGhost;
import com.femtioprocent.propaganda.server.PropagandaServer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiConsumer;

/** An in-process client of the server; datagrams for it are queued and handed to its handler on its own thread. */
public class PropagandaConnector {
    private final PropagandaServer server;
    private final ClientGhost ghost;

    PropagandaConnector(String addr, PropagandaServer server, BiConsumer<PropagandaConnector, Datagram> handler) {
        this.server = server;
        if (handler == null) {
            ghost = server.register(addr, d -> { });
            return;
        }
        BlockingQueue<Datagram> q = new LinkedBlockingQueue<>();
        ghost = server.register(addr, q::add);
        Thread t = new Thread(() -> {
            for (;;) {
                try {
                    handler.accept(this, q.take());
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, addr);
        t.setDaemon(true);
        t.start();
    }

    public ClientGhost getDefaultClientGhost() {
        return ghost;
    }

    public void sendMsg(Datagram d) {
        server.route(ghost, d);
    }
}
