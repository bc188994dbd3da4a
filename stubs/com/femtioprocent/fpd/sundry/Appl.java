// Stand-in for the message server, written for this project from its callers (only the members it uses).
package com.femtioprocent.fpd.sundry;

import java.util.HashMap;

public class Appl {
    /** Program-wide flags; the stand-in only keeps them. */
    public static final HashMap<String, String> flags = new HashMap<>();
}
