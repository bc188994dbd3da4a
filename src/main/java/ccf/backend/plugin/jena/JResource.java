package ccf.backend.plugin.jena;

import ccf.CCF_Resource;

import com.hp.hpl.jena.rdf.model.Resource;

public class JResource extends CCF_Resource {

  Resource resource;

  /**
   * The Jena resource is set only when the URI carries the backend prefix and the model already
   * contains it; otherwise getResource returns a resource for the URI that is not in the model.
   */
  public JResource(CCF_Model ccf_model, String uri_s) {
    super(ccf_model, uri_s);
    if (uri_s.startsWith(ccf_model.backend_spec.getUriPrefix())) {
      Resource res = ccf_model.getModel().getResource(uri_s);
      if (ccf_model.getModel().containsResource(res)) {
        resource = ccf_model.getModel().getResource(uri_s);
      }
    }
  }

  public JResource(CCF_Model ccf_model, Resource resource) {
    super(ccf_model, resource.toString());
    this.resource = resource;
  }

  public Resource getResource() {
    return resource != null ? resource : com.hp.hpl.jena.rdf.model.ResourceFactory.createResource(getURI());
  }

  public CCF_Model getCCFModel() {
    return (CCF_Model) super.getModel();
  }

  public String getString() {
    return getURI();
  }

  public String toString() {
    return resource + "";
  }

}
