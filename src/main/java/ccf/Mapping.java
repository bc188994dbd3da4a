/*
 * Relates one concept code to its concepts and lists code identifiers.
 */
package ccf;

public interface Mapping {

    ConceptCode getRelatesConceptCode();
    Concept[] getRelatesConcept();
    String[] listConceptCodes();
    
}
