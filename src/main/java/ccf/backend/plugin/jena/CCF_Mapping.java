/*
 * Wraps mapping resources, which tie a concept code to a concept through the relates_concept_code
 * and relates_concept properties. The static factories start from the URI of a code or a concept.
 * They search for statements whose object is that URI and wrap the first matching subject as the
 * mapping, or return null when nothing matches. An existing mapping then resolves its concept code
 * or its concept by following the same properties forwards.
 */
package ccf.backend.plugin.jena;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

public class CCF_Mapping extends JResource implements Mapping {

    public CCF_Mapping(CCF_Model ccf_model, String mapping_uri_s) {
	super(ccf_model, mapping_uri_s);
    }

    public CCF_Mapping(CCF_Model ccf_model, JResource jresource) {
	super(jresource.getCCFModel(), jresource.getURI()); 
    }

    /**
     * Null when no mapping refers to the code.
     */
    public static CCF_Mapping createMappingFromConceptCode(CCF_Model ccf_model, String concept_code_uri_s) {
	Resource res= getUriConceptCode(ccf_model, concept_code_uri_s); // uri of mapping resource
	if(res==null) return null;
	JResource jres= new JResource(ccf_model, res);
	return new CCF_Mapping(ccf_model, jres);
    }

    private static Resource getUriConceptCode(CCF_Model ccf_model, String concept_code_uri_s) {
	// Only builds the node to search with; the lookup result depends on statements that already
	// exist.
	Resource res= ccf_model.getModel().getResource(concept_code_uri_s);
	StmtIterator stit= ccf_model.getModel().listStatements(null, Prop.relates_concept_code, res);
	// Only the first matching statement is used. If several mappings refer to one code, iteration
	// order decides which one is returned.
	if(stit.hasNext()) {
	    Statement st= stit.nextStatement();
	    return st.getSubject(); // uri of mapping resource
	}
	return null;
    }
    public static CCF_Mapping createMappingFromConcept(CCF_Model ccf_model, String concept_uri_s) {
	Resource res= getUriConcept(ccf_model, concept_uri_s); // uri of mapping resource
	if(res==null) return null;
	JResource jres= new JResource(ccf_model, res);
	return new CCF_Mapping(ccf_model, jres);
    }

    private static Resource getUriConcept(CCF_Model ccf_model, String concept_uri_s) {
	Resource res= ccf_model.getModel().getResource(concept_uri_s);
	StmtIterator stit= ccf_model.getModel().listStatements(null, Prop.relates_concept, res);
	if(stit.hasNext()) {
	    Statement st= stit.nextStatement();
	    return st.getSubject(); // uri of mapping resource
	}
	return null;
    }

    public ConceptCode getRelatesConceptCode() {
       	// The mapping must carry a relates_concept_code statement, since stmt is dereferenced
       	// without a null check.
       	Statement stmt= getCCFModel().getModel().getProperty(getResource(), Prop.relates_concept_code);
	return new CCF_ConceptCode(new JResource(getCCFModel(), stmt.getResource()));
    }

    public Concept[] getRelatesConcept() {
       	Statement stmt= getCCFModel().getModel().getProperty(getResource(), Prop.relates_concept);
	// Always returns a one-element array built from a single relates_concept statement, even if
	// the mapping has more than one.
	return new Concept[] { new CCF_Concept(new JResource(getCCFModel(), stmt.getResource())) };
    }

    public String[] listConceptCodes() { return null; }

    public String toString() {
	return "jena::CCF_Mapping{"+getURI()+'}';
    }

}
