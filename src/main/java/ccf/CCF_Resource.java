/*
 * Represents one URI-named resource held by a Model, split at its first '#' into a base and a
 * local name. The split is computed in the constructor or lazily by the getters, and
 * getURI(compared) shortens the URI when both resources share a base.
 */
package ccf;

public class CCF_Resource implements Resource {

    private String uri_s;
    private String base;
    private String local_name;
    private Model model;

    /**
     * Leaves every field null, and getURI then returns null. The lazy getters would fail in split
     * until a URI is set.
     */
    public CCF_Resource() {
    }

    public CCF_Resource(Model model, String uri_s) {
        this.model = model;
        this.uri_s = uri_s;
        split();
    }
    /**
     * Builds the URI from its parts: base "ex:onto" and local name "Dog" give "ex:onto#Dog". No
     * split is needed.
     */
    public CCF_Resource(Model model, String base, String local_name) {
        this.model = model;
        this.local_name = local_name;
        this.base = base;
        uri_s = base + '#' + local_name;
    }

    @Override
    public String getBase() {
        // A null local name means the split has not run yet. An empty local name counts as already
        // split.
        if (local_name == null) {
            split();
        }
        return base;
    }

    @Override
    public String getNameSpace() {
        if (local_name == null) {
            split();
        }
        return base;
    }

    @Override
    public String getLocalName() {
        if (local_name == null) {
            split();
        }
        return local_name;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    public String getURI() {
        return uri_s;
    }

    /**
     * Gives a fragment relative to compared. With both bases equal to "ex:onto", "ex:onto#Dog"
     * yields "#Dog", and a resource with no fragment yields "". With different bases it gives the
     * full URI.
     */
    public String getURI(CCF_Resource compared) {
        if (getNameSpace().equals(compared.getNameSpace())) {
            return getLocalName().length() == 0? "" : "#"+getLocalName();
        }
        return uri_s;
    }

    @Override
    public String toString() {
        return "CCF_Resource{" + getURI() + "}";
    }

    private void split() {
        String[] parts = splitURL(uri_s);
        base = parts[0];
        local_name = parts[1];
    }

    /**
     * Splits at the first '#' only: "a#b#c" gives base "a" and local "b#c". A URI without '#'
     * gives itself and "".
     */
    public static String[] splitURL(String uri_s) {
        int ix = uri_s.indexOf('#');
        if (ix == -1) {
            return new String[]{uri_s, ""};
        }
        return new String[]{uri_s.substring(0, ix), uri_s.substring(ix+1)};
    }
}
