/*
 * Reads a representation item's data and example from the RDF model, preferring the CMS vocabulary
 * where it adds one. The representationData object becomes a literal wrapper when it is a literal
 * and a resource wrapper otherwise; the example comes from the CMS exampleURI property before
 * falling back to the parent's lookup.
 */
package ccf.backend.plugin.jenacms;

import ccf.RepresentationData;
import ccf.RepresentationItem;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

public class CCF_RepresentationItem
    extends ccf.backend.plugin.jena.CCF_RepresentationItem
    implements RepresentationItem {
  public CCF_RepresentationItem(ccf.backend.plugin.jena.CCF_Model ccf_model,
                                String uri_s, String lang) {
    super(ccf_model, uri_s, lang);
  }

  public CCF_RepresentationItem(ccf.backend.plugin.jena.CCF_Model ccf_model,
                                String uri_s) {
    super(ccf_model, uri_s);
  }

  /**
   * Returns the representation data of this item
   * @return RepresentationData, or null if there is none
   */
  public RepresentationData getRepresentationData() {
    // reprData is the jena vocabulary property inherited through the jenacms Prop; only one
    // statement is read even if the item has several.
    Statement reprd_st = getCCFModel().getModel().getProperty(getResource(),
        Prop.reprData);
    if (reprd_st == null) {
      return null;
    }
    RDFNode rdf_node = reprd_st.getObject();
    if (rdf_node instanceof Literal) {
      Literal r_lit = (Literal) rdf_node;
      return new CCF_RepresentationDataLiteral(r_lit.getString());
    }
    else {
      // A non-literal object is a resource, so getResource returns it here.
      Resource r_res = reprd_st.getResource();
      if (r_res != null) {
        return new CCF_RepresentationDataResource(new JResource( (CCF_Model)
            getCCFModel(),
            r_res));
      }
      else {
        return new CCF_RepresentationDataString(reprd_st.getString());
      }
    }
  }

  /**
   * Does nothing in this backend
   */
  public void setExample(String example) {
  }

  public String getExample() {
    Statement stmt = getCCFModel().getModel().getProperty(getResource(),
        Prop.example_cms);
    if (stmt != null) {
      return stmt.getString();
    }
    return super.getExample();
  }

  /**
   * Calls getRepresentationData, so printing an item reads the model each time.
   */
  public String toString() {
    return "jenacms::rI{" + getURI() + ';' + getRepresentationData() + '@' +
        getLang() + '}';
  }
}
