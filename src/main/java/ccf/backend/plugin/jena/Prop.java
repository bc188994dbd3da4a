/*
 * Holds the RDF property handles the jena backend uses to read its model: vocabulary properties
 * under the ccf-owl namespace, one lexical property under a separate lex namespace, and the
 * standard RDF type and RDFS subclass, subproperty, label and comment properties. Each handle is
 * built once at class initialisation by ResourceFactory.createProperty, which joins namespace and
 * local name into a full property URI without binding it to any model.
 */
package ccf.backend.plugin.jena;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class Prop {

    /**
     * The namespaces below are concatenated from PRFX during static initialisation, in textual
     * order, so PRFX must stay declared first; reassigning it later does not change any property
     * already built.
     */
    public static String PRFX = "http://www.conceptcoding.org/Ontologies/2005/01/";

    public static String NAMESPACE = PRFX + "ccf-owl-ns#";
    public static String LEXNAMESPACE = "http://www.wwaac.org/2003/12/lex#";
    /**
     * Holds the same string as NAMESPACE.
     */
    public static String NAMESPACE4 = PRFX + "ccf-owl-ns#";

    /**
     * Appending an empty string leaves the namespace unchanged; for example concept gets the URI
     * NAMESPACE followed by concept.
     */
    public static Property concept = ResourceFactory.createProperty(NAMESPACE + "", "concept");
    public static Property description = ResourceFactory.createProperty(NAMESPACE + "", "description");
    public static Property example = ResourceFactory.createProperty(NAMESPACE + "", "example");
    public static Property hypernym = ResourceFactory.createProperty(NAMESPACE + "", "hypernym");
    public static Property hyponym = ResourceFactory.createProperty(NAMESPACE + "", "hyponym");
    public static Property lemma = ResourceFactory.createProperty(NAMESPACE + "", "lemma");
    public static Property word = ResourceFactory.createProperty(NAMESPACE + "", "word");
    public static Property textrepr = ResourceFactory.createProperty(NAMESPACE + "", "textRepresentation");
    public static Property meronym = ResourceFactory.createProperty(NAMESPACE + "", "meronym");
    public static Property relates_concept_code = ResourceFactory.createProperty(NAMESPACE + "", "relatesConceptCode");
    public static Property relates_concept = ResourceFactory.createProperty(NAMESPACE + "", "relatesConcept");
    public static Property relation = ResourceFactory.createProperty(NAMESPACE + "", "relation");
    public static Property representation = ResourceFactory.createProperty(NAMESPACE + "", "representation");
    public static Property lexical = ResourceFactory.createProperty(NAMESPACE + "", "lexical");
    public static Property subconcept = ResourceFactory.createProperty(NAMESPACE + "", "subConceptOf");
    public static Property reprName = ResourceFactory.createProperty(NAMESPACE + "", "representationName");
    public static Property reprData = ResourceFactory.createProperty(NAMESPACE + "", "representationData");
    public static Property reprType = ResourceFactory.createProperty(NAMESPACE + "", "representationType");

    /**
     * Shares the local name lexical with the field lexical above but lives in LEXNAMESPACE, so the
     * two are distinct properties.
     */
    public static Property lex = ResourceFactory.createProperty(LEXNAMESPACE + "", "lexical");
    public static Property rdf_type = ResourceFactory.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "type");

    public static Property rdfs_subclass = ResourceFactory.createProperty("http://www.w3.org/2000/01/rdf-schema#", "subClassOf");
    public static Property rdfs_subproperty = ResourceFactory.createProperty("http://www.w3.org/2000/01/rdf-schema#", "subPropertyOf");
    public static Property rdfs_label = ResourceFactory.createProperty("http://www.w3.org/2000/01/rdf-schema#", "label");
    public static Property rdfs_comment = ResourceFactory.createProperty("http://www.w3.org/2000/01/rdf-schema#", "comment");
}
