// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.server;

import com.femtioprocent.propaganda.context.Config;
import com.femtioprocent.propaganda.data.AddrType;
import com.femtioprocent.propaganda.data.Datagram;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Routes datagrams between in-process connectors and line clients on a loopback port.
 * A line client's first line is its own address (NAME@DOMAIN); every later line is one datagram.
 */
public class PropagandaServer {
    private static PropagandaServer defaultServer;

    private final String name;
    private final ServerSocket ss;
    private final Map<String, ClientGhost> clients = new ConcurrentHashMap<>();

    public static synchronized PropagandaServer getDefaultServer(String name, int port) throws IOException {
        if (defaultServer == null)
            defaultServer = new PropagandaServer(name, port);
        return defaultServer;
    }

    public static synchronized PropagandaServer getDefaultServer() {
        return defaultServer;
    }

    private PropagandaServer(String name, int port) throws IOException {
        this.name = name;
        ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                for (;;) {
                    Socket s = ss.accept();
                    daemon(() -> serve(s), name + " " + s.getPort());
                }
            } catch (IOException e) {
                System.err.println(this + ": " + e);
            }
        }, name);
    }

    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        ClientGhost g = null;
        try (Socket so = s) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            String line = rd.readLine();
            if (line == null)
                return;
            g = register(line.trim(), d -> { synchronized (pw) { pw.println(d); } });
            while ((line = rd.readLine()) != null) {
                try {
                    route(g, new Datagram(line));
                } catch (RuntimeException e) {
                    System.err.println(this + ": bad datagram: " + line);
                }
            }
        } catch (IOException e) {
        } finally {
            if (g != null)
                clients.remove(g.addr.getAddrTypeString(), g);
        }
    }

    public ClientGhost register(String addr, Consumer<Datagram> out) {
        ClientGhost g = new ClientGhost(new AddrType(addr), out);
        clients.put(addr, g);
        return g;
    }

    /** Sends d from client 'from' to its receiver, or to every other client of the domain for "*@DOMAIN". */
    public void route(ClientGhost from, Datagram d) {
        if ("_".equals(d.getSender().getAddrTypeString()))
            d.setSender(from.addr);
        String to = d.getReceiver().getAddrTypeString();
        if ("ALL".equals(Config.logLevel))
            System.err.println(this + ": " + d);
        for (ClientGhost g : clients.values())
            if (g != from && (to.startsWith("*@") ? g.addr.getAddrTypeString().endsWith(to.substring(1)) : to.equals(g.addr.getAddrTypeString())))
                g.out.accept(d);
    }

    @Override
    public String toString() {
        return name + ":" + ss.getLocalPort();
    }
}
