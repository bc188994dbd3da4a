/*
 * Splits the spec at '|' characters; a null spec's exception is caught and printed, not thrown.
 */
package ccf.backend.plugin.wordnet;

import ccf.Core;

public class WordnetProxy {
    public WordnetProxy(String spec) {
        try {
            String[] sa = spec.split("\\|");
        } catch (Exception ex) {
            Core.DBGOUT("Exception: DB: "+ ex); ex.printStackTrace();
        }
    }
}
