package ccf.backend.plugin.jena;

import ccf.RepresentationDataString;

/**
 * Representation data held as a plain string.
 */
public class CCF_RepresentationDataString implements RepresentationDataString {

  String data;

  public CCF_RepresentationDataString(String data) {
    this.data = data;
  }

  public String getString() {
    return data;
  }

  public String toString() {
    return "jena::CCF_RepresentationDataString{" + data + '}';
  }
}
