/*
 * Holds the namespace prefix that CCF_Model puts before each ontology name it maps and reads.
 */
package ccf.backend.plugin.jena;

public class Config {

  public static final String PRFX = "http://www.conceptcoding.org/Ontologies/2005/01/";

}
