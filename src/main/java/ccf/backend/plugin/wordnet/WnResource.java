/*
 * Base resource of the WordNet back end, binding a URI to a CCF_Model; getCCFModel casts the
 * inherited model, and equals compares URIs only.
 */
package ccf.backend.plugin.wordnet;

import ccf.CCF_Resource;
import ccf.util.Ansi;

public class WnResource extends CCF_Resource {

    public WnResource(CCF_Model ccf_model, String uri_s) {
        super(ccf_model, uri_s);
    }

    public CCF_Model getCCFModel() {
        return (CCF_Model) super.getModel();
    }

    @Override
    public String toString() {
        return "WnResource::" + Ansi.blue(getURI());
    }

    public boolean equals(WnResource res) {
        return getURI().equals(res.getURI());
    }
}
