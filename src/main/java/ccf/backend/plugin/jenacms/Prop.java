/*
 * Adds two CMS properties, descriptionURI and exampleURI, to the inherited jena vocabulary, so
 * Prop here reaches both the inherited and the new handles.
 */
package ccf.backend.plugin.jenacms;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class Prop
    extends ccf.backend.plugin.jena.Prop {
  public static String NAMESPACE_CMS = PRFX + "ccfcms-owl-ns#";
  public static Property description_cms = ResourceFactory.
      createProperty(NAMESPACE_CMS + "", "descriptionURI");
  public static Property example_cms = ResourceFactory.createProperty(
      NAMESPACE_CMS + "", "exampleURI");

}
