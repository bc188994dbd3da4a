package ccf.backend.plugin.jenacms;

import ccf.Concept;
import ccf.ConceptCode;

import com.hp.hpl.jena.rdf.model.Statement;

//----------------General Concept
public class CCF_Concept
    extends ccf.backend.plugin.jena.CCF_Concept
    implements Concept {
  /**
   * Wraps a concept URI in the CMS model; nothing is read until a getter runs.
   */
  public CCF_Concept(CCF_Model ccf_model, String uri_s) {
    super(ccf_model, uri_s);
  }

  public CCF_Concept(JResource jresource) {
    super(jresource.getCCFModel(), jresource.getURI());
  }

  /**
   * Taking the one and only ConceptCode mapped to this Concept
   * @return ConceptCode
   */
  public ConceptCode getConceptCode() {
    // Goes through the mapping whose relatesConcept is this concept; null without one.
    CCF_Mapping map = CCF_Mapping.createMappingFromConcept( (CCF_Model)
        getCCFModel(), getURI());
    return map == null ? null : map.getRelatesConceptCode();
  }

  /** returns the full description text */
  public String getDescription() {
    // The CMS descriptionURI property takes precedence; the base description is used only when it
    // is absent.
    Statement stmt = getCCFModel().getModel().getProperty(getResource(),
        Prop.description_cms);
    if (stmt != null) {
      return stmt.getString();
    }
    return super.getDescription();
  }

  public boolean setDescription(String desc) {
    // Stores the text as a "urn:string:" URI, e.g. "cat" becomes "urn:string:cat".
    return createLink("description", "urn:string:" + desc);
  }

  public String toString() {
    try {
      // Falls back to the URI alone when the concept code or its lemma cannot be read.
      return "jenacms::Concept{" + getURI() + ',' + getConceptCode().getLemma() +
          '}';
    }
    catch (Exception e) {
      return "jenacms::Concept{" + getURI() + '}';
    }
  }
}
