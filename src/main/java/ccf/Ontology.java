/*
 * Ontology resource that lists its languages and the URIs it imports.
 */
package ccf;

public interface Ontology extends Resource {

    public String[] getLanguages();
    
    public String[] getImports();
}
