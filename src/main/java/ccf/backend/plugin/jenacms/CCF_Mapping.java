/*
 * Finds mapping resources in the RDF model from either end: a mapping is the subject of a
 * statement whose relatesConceptCode or relatesConcept object is the given URI. The static
 * factories return null when no such statement exists and otherwise wrap the subject in a
 * JResource and then a CCF_Mapping. The accessors read the mapping's own property back and wrap
 * its object as a jenacms ConceptCode or Concept.
 */
package ccf.backend.plugin.jenacms;

import ccf.Concept;
import ccf.ConceptCode;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

public class CCF_Mapping
    extends ccf.backend.plugin.jena.CCF_Mapping {
  public CCF_Mapping(CCF_Model ccf_model, String mapping_uri_s) {
    super(ccf_model, mapping_uri_s);
  }

  /**
   * The ccf_model argument is not read; the model comes from the JResource.
   */
  public CCF_Mapping(CCF_Model ccf_model, JResource jresource) {
    super(jresource.getCCFModel(), jresource.getURI());
  }

  /**
   * Creating a Mapping Helper from a ConceptCode URI
   * @param ccf_model CCF_Model
   * @param concept_code_uri_s String
   * @return CCF_Mapping
   */
  public static CCF_Mapping createMappingFromConceptCode(CCF_Model ccf_model,
      String concept_code_uri_s) {
    com.hp.hpl.jena.rdf.model.Resource res = getUriConceptCode(ccf_model, concept_code_uri_s);
    if (res == null) {
      return null;
    }
    JResource jres = new JResource(ccf_model, res);
    return new CCF_Mapping(ccf_model, jres);
  }

  private static com.hp.hpl.jena.rdf.model.Resource getUriConceptCode(CCF_Model
      ccf_model,
      String
      concept_code_uri_s) {
    // getResource yields a handle for the URI whether or not the model mentions it, so an unknown
    // URI simply matches no statement.
    com.hp.hpl.jena.rdf.model.Resource res = ccf_model.getModel().getResource(
        concept_code_uri_s);
    StmtIterator stit = ccf_model.getModel().listStatements(null,
        Prop.relates_concept_code,
        res);
    // Only the first matching statement is used; when several mappings point at the same code,
    // which one wins depends on the model's iteration order.
    if (stit.hasNext()) {
      com.hp.hpl.jena.rdf.model.Statement st = stit.nextStatement();
      return st.getSubject();
    }
    else {
      return null;
    }
  }

  /**
   * Creating a Mapping Helper from a Concept URI
   * @param ccf_model CCF_Model
   * @param concept_uri_s String
   * @return CCF_Mapping
   */
  public static CCF_Mapping createMappingFromConcept(CCF_Model ccf_model,
      String concept_uri_s) {
    com.hp.hpl.jena.rdf.model.Resource res = getUriConcept(ccf_model, concept_uri_s);
    if (res == null) {
      return null;
    }
    JResource jres = new JResource(ccf_model, res);
    return new CCF_Mapping(ccf_model, jres);
  }

  private static com.hp.hpl.jena.rdf.model.Resource getUriConcept(CCF_Model
      ccf_model,
      String
      concept_uri_s) {
    com.hp.hpl.jena.rdf.model.Resource res = ccf_model.getModel().getResource(
        concept_uri_s);
    StmtIterator stit = ccf_model.getModel().listStatements(null,
        Prop.relates_concept,
        res);
    if (stit.hasNext()) {
      com.hp.hpl.jena.rdf.model.Statement st = stit.nextStatement();
      return st.getSubject();
    }
    else {
      return null;
    }
  }

  /**
   * Needs a relatesConceptCode statement whose object is a resource; without one getProperty gives
   * null and the dereference below throws.
   */
  public ConceptCode getRelatesConceptCode() {
    // See DB Layer
    com.hp.hpl.jena.rdf.model.Statement stmt = getCCFModel().getModel().
        getProperty(getResource(),
                    Prop.relates_concept_code);
    return new CCF_ConceptCode(new JResource( (CCF_Model) getCCFModel(),
                                             stmt.getResource()));
  }

  public Concept[] getRelatesConcept() {
    // See DB Layer
    com.hp.hpl.jena.rdf.model.Statement stmt = getCCFModel().getModel().
        getProperty(getResource(),
                    Prop.relates_concept);
    // Returns a one-element array built from a single relatesConcept statement, even if the
    // mapping holds several.
    return new Concept[] {
        new CCF_Concept(new JResource( (CCF_Model) getCCFModel(),
                                      stmt.getResource()))};
  }

  public String toString() {
    return "jenacms::CCF_Mapping{" + getURI() + '}';
  }
}
