/*
 * Represents a lite-backend representation type whose language is its local name; CCF_Model reads
 * that local name as an item's language.
 */
package ccf.backend.plugin.lite;

import ccf.RepresentationType;

import java.util.HashMap;

public class CCF_RepresentationType extends LiteResource  implements RepresentationType {

    public CCF_RepresentationType(CCF_Model ccf_model, String uri_s) {
        super(ccf_model, uri_s);
    }

    @Override
    public HashMap<String, String> getLanguages() {
        // Returns null rather than a map, so callers must check before use.
        return null;
    }

    /**
     * language dependent uri
     * not in fact
     */
    @Override
    public String getLang(String in_lang) {
        return getLocalName();
    }

    @Override
    public String toString() {
        return "lite::Type{"+getURI() +"}";
    }
}
