// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.data;

/** An address NAME@DOMAIN; "*@DOMAIN" as a receiver reaches every client of DOMAIN. */
public class AddrType {
    /** Sender of the server's own messages. */
    public static final AddrType serverAddrType = new AddrType("server@SERVER");

    private final String addr;

    public AddrType(String addr) {
        this.addr = addr;
    }

    public String getAddrTypeString() {
        return addr;
    }

    @Override
    public String toString() {
        return addr;
    }
}
