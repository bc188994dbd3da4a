/*
 * Thin wrapper over the jena JResource; the second constructor passes the Jena resource's
 * toString() as the URI string.
 */
package ccf.backend.plugin.jenacms;

import com.hp.hpl.jena.rdf.model.Resource;

public class JResource
    extends ccf.backend.plugin.jena.JResource {
  public JResource(CCF_Model ccf_model, String uri_s) {
    super(ccf_model, uri_s);
  }

  public JResource(CCF_Model ccf_model, Resource resource) {
    super(ccf_model, resource.toString());
  }
}
