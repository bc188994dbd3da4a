// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.server;

import com.femtioprocent.propaganda.data.AddrType;
import com.femtioprocent.propaganda.data.Datagram;
import java.util.function.Consumer;

/** The server's side of one client: its address and where datagrams for it go. */
public class ClientGhost {
    final AddrType addr;
    final Consumer<Datagram> out;

    ClientGhost(AddrType addr, Consumer<Datagram> out) {
        this.addr = addr;
        this.out = out;
    }

    public AddrType getDefaultAddrType() {
        return addr;
    }
}
