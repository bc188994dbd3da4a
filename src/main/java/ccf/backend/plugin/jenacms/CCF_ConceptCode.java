/*
 * Jena concept code reused unchanged except for toString, which tags the URI with a jenacms
 * prefix; both constructors only delegate to the parent.
 */
package ccf.backend.plugin.jenacms;

import ccf.ConceptCode;

//----------------DB layer: General Option
public class CCF_ConceptCode
    extends ccf.backend.plugin.jena.CCF_ConceptCode
    implements ConceptCode {
  public CCF_ConceptCode(CCF_Model ccf_model, String uri_s) {
    super(ccf_model, uri_s);
  }

  public CCF_ConceptCode(JResource jres) {
    super(jres);
  }

  public String toString() {
    return "jenacms::CCF_ConceptCode{" + getURI() + '}';
  }
}
