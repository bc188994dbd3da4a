package ccf.backend.plugin.jena;

import ccf.RepresentationDataLiteral;

/**
 * Representation data held as an RDF literal's value.
 */
public class CCF_RepresentationDataLiteral implements RepresentationDataLiteral {

  String value;

  public CCF_RepresentationDataLiteral(String value) {
    this.value = value;
  }

  public String getString() {
    return value;
  }

  public String toString() {
    return "jena::CCF_RepresentationDataLiteral{" + value + '}';
  }
}
