/*
 * Wraps a URI as an Ontology of the WordNet model, reporting the language tags -sv- and -en- in
 * that order; asking for its imports throws UnsupportedOperationException.
 */
package ccf.backend.plugin.wordnet;

import ccf.Ontology;

import java.util.ArrayList;

public class CCF_Ontology extends WnResource implements Ontology {
    public CCF_Ontology(CCF_Model model, String uri_s) {
        super(model, uri_s);
    }

    @Override
    public CCF_Model getModel() {
        return getCCFModel();
    }

    public String[] getLanguages() {
        ArrayList<String> al = new ArrayList<String>();
        al.add( "-sv-" );
        al.add( "-en-" );
        return al.toArray(new String[al.size()]);
    }

    @Override
    public String toString() {
        return "PapuDB_Ontology{" + (getModel() == null ? "NULL" : "*") + "...}";
    }

    public String [] getImports() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
