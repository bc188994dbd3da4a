/*
 * Adapts a WnResource to RepresentationDataResource, whose string value is the wrapped resource's
 * URI.
 */
package ccf.backend.plugin.wordnet;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource implements RepresentationDataResource {

    WnResource wnresource;

    public CCF_RepresentationDataResource(WnResource wnresource) {
        this.wnresource = wnresource;
    }

    public String getString() {
        return wnresource.getURI();
    }

    @Override
    public String toString() {
        return "wordnet::CCF_RepresentationDataResource{" + wnresource +
                '}';
    }
}
