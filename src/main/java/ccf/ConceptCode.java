/*
 * Defines a concept code, a resource with a lemma that concepts can bind to.
 */
package ccf;

public interface ConceptCode extends Resource {

    public String getLemma();
    public String getURI();
}
