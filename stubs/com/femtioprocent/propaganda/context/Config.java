// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.propaganda.context;

public class Config {
    /** "ALL" makes the server log every datagram it routes. */
    public static volatile String logLevel = "";

    public static void setLogLevel(String level) {
        logLevel = level;
    }
}
