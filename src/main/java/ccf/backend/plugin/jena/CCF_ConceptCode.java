/*
 * Wraps a concept-code resource in a Jena model and reads its lemma. It also has its own language
 * test, which compares a single language for exact equality.
 */
package ccf.backend.plugin.jena;

import ccf.ConceptCode;

import com.hp.hpl.jena.rdf.model.Statement;

public class CCF_ConceptCode extends JResource implements ConceptCode {

    public CCF_ConceptCode (CCF_Model ccf_model, String uri_s) {
	super(ccf_model, uri_s);
    }

    public CCF_ConceptCode(JResource jres) {
	super(jres.getCCFModel(), jres.getURI()); 
    }

    public boolean exist() {
	// True when the inherited resource field is set.
	return resource!=null;
    }

    protected boolean matchLang(String lang, String lang_list) {
	if(lang_list==null) return true;
	if(lang_list.length()==0) return true;
	// Unlike CCF_Concept, lang_list is not split on commas. "bliss,aras" matches only the exact
	// string "bliss,aras".
	return lang.equals(lang_list);
    }

    public String getLemma() {
	// Takes one lemma statement of the code, or an empty string when there is none.
	Statement stmt= getCCFModel().getModel().getProperty(getResource(), Prop.lemma);
	if(stmt!=null) return stmt.getString();
	else return "";
    }

    public String toString() {
	return "jena::CCF_ConceptCode{"+getURI()+'}';
    }
}
