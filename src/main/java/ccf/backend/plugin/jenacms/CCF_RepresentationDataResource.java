/*
 * Resource-backed representation data whose toString prints the jresource field inherited from the
 * jena parent.
 */
package ccf.backend.plugin.jenacms;

public class CCF_RepresentationDataResource
    extends ccf.backend.plugin.jena.CCF_RepresentationDataResource {
  public CCF_RepresentationDataResource(JResource jres) {
    super(jres);
  }

  public String toString() {
    return "jenacms::CCF_RepresentationDataResource{" + jresource + '}';
  }
}
