/*
 * Represents an ontology resource of the lite backend. createLang, used when CCF_Model creates a
 * representation type, asks the owning model for name, ontology and language ids in that order.
 */
package ccf.backend.plugin.lite;

import ccf.Ontology;

import java.sql.SQLException;
import java.util.ArrayList;

public class CCF_Ontology extends LiteResource implements Ontology {

    public CCF_Ontology(CCF_Model model, String uri_s) {
        // Only the first element of splitURL's result is kept as this ontology's URI.
        super(model, splitURL(uri_s)[0]);
    }

    @Override
    public CCF_Model getModel() {
        return getCCFModel();
    }

    @Override
    public String[] getLanguages() {
        ArrayList<String> al = new ArrayList<String>();

        return al.toArray(new String[al.size()]);
    }


    /**
     * create a new Lang, may be there
     */
    void createLang(String lang_local_name) throws SQLException {
        int name_id = getCCFModel().createNameId(lang_local_name);


        // getOntoId gives 0 if this namespace is not in the model's cache.
        int onto_id = getCCFModel().getOntoId(
                
                getNameSpace());



        
        int  path_id = 0;
        // Path id 0 is passed with the name and ontology ids; the model's createLangId forwards to
        // getLangId.
        int lang_id = getCCFModel().createLangId(onto_id, name_id, path_id);
    }


    @Override
    public String toString() {
        return "Lite_Ontology{"+getURI()+"}";
    }

    @Override
    public String[] getImports() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
