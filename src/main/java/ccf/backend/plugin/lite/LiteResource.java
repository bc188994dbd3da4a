/*
 * Resource of the lite backend, identified by URI and tied to a CCF_Model.
 */
package ccf.backend.plugin.lite;

import ccf.CCF_Resource;
import ccf.util.Ansi;

public class LiteResource extends CCF_Resource {

  public LiteResource( CCF_Model ccf_model, String uri_s ) {
    super(ccf_model,uri_s);
  }

  public CCF_Model getCCFModel() { return (CCF_Model)super.getModel(); }

  public String toString() {
    return "lite:DBResource::"+Ansi.blue(getURI());
  }

  /**
   * Overloads equals for LiteResource arguments only: two resources are equal when their URIs are
   * equal.
   */
  public boolean equals( LiteResource res ) {
    return getURI().equals(res.getURI());
  }

}
