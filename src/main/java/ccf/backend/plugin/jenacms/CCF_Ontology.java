package ccf.backend.plugin.jenacms;

public class CCF_Ontology
    extends ccf.backend.plugin.jena.CCF_Ontology {
  /**
   * Only the string form differs from the base ontology.
   */
  public CCF_Ontology(CCF_Model model, String uri_s) {
    super(model, uri_s);
  }

  /**
   * Return a string representation of this Ontology
   *
   * @return the ontology in string form as a URI
   */
  public String toString() {
    return "JenaCMS_Ontology{" + getURI() + '}';
  }
}
