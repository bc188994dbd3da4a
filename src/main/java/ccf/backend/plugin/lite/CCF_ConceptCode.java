/*
 * Models a lite-backend concept code whose lemma is cut out of its own local name; the static
 * create factory turns construction failures into null.
 */
package ccf.backend.plugin.lite;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;

import java.util.ArrayList;

/**
 * ConceptCode of the lite backend
 */
public class CCF_ConceptCode extends LiteResource
        implements ConceptCode { 

    String lemma = null;

    public CCF_ConceptCode(CCF_Model ccf_model, String uri_s) {
        super(ccf_model, uri_s);
    }

    public CCF_ConceptCode(LiteResource dbresource) {
        super(dbresource.getCCFModel(), dbresource.getURI());
    }


    public boolean exist() {
        return true;
    }

    /**
     * returns the lemma
     */
    @Override
    public String getLemma() {
        // The text between the first and last hyphen is kept: "12-apple-5" becomes "apple-5" and
        // then "apple". A name without hyphens stays whole, and an empty remainder, as from "5-",
        // gives "?lemma?".
        String s = getLocalName();
        // skip code nr
        int ix = s.indexOf('-');
        if (ix != -1) {
            s = s.substring(ix+1);
        }
        // skip stamp
        ix = s.lastIndexOf('-');
        if (ix != -1) {
            s = s.substring(0, ix);
        }

        if (s.length() > 0) {
            return s;
        }

        return "?lemma?";
    }

    /**
     * factory, returns null if failed
     */
    public static CCF_ConceptCode create(CCF_Model ccf_model, String uri) {
        try {
            // A CCF_Resource is built over the same model and URI, so a throw there is printed and
            // answered with null before the code is created.
            new CCF_Resource(ccf_model,  uri);
            return new CCF_ConceptCode(ccf_model, uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     *   return connected concepts
     */
    public Concept [] getConcepts() {
        ArrayList<Concept> al  = new ArrayList<Concept>();
               return al.toArray(new Concept[al.size()]);
    }

    @Override
    public String toString() {
        return "lite::CCF_ConceptCode{"+getURI() +','+lemma+"}";
    }

    void createLemma(String lemma) {
    }


}
