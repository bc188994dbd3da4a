/*
 * Presents representation data that is a resource rather than a literal by wrapping a JResource;
 * its string form is that resource's URI, as JResource.getString returns.
 */
package ccf.backend.plugin.jena;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource implements RepresentationDataResource {

  public JResource jresource;

  public CCF_RepresentationDataResource(JResource jresource) {
    this.jresource = jresource;
  }

  public String getString() {
    return jresource.getString();
  }

  public String toString() {
    return "jena::CCF_RepresentationDataResource{"+jresource+"}";

  }

}
