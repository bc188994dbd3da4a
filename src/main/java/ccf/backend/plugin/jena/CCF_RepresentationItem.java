/*
 * Representation item backed by one RDF resource, with each property read from the CCF model on
 * every call: reprData gives its data, Prop.concept its concepts, Prop.example its example. The
 * language is fixed at construction, either passed in or taken from the fragment of the reprType
 * resource.
 */
package ccf.backend.plugin.jena;

import ccf.Concept;
import ccf.Core;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.util.ArrayList;

public class CCF_RepresentationItem extends JResource implements RepresentationItem {
  String lang = "";

  public CCF_RepresentationItem(CCF_Model ccf_model, String uri_s, String lang) {
    super(ccf_model, uri_s);
    this.lang = lang;
  }

  public CCF_RepresentationItem(CCF_Model ccf_model, String uri_s) {
    super(ccf_model, uri_s);
    // looks up the language accepts the first as default
    Statement repr_lang_st = getCCFModel().getModel().getProperty(getResource(), Prop.reprType);
    if (repr_lang_st != null) {
      String repr_lang_s = repr_lang_st.getResource().toString();
      // The language is the text after '#' in the type URI, e.g. "...#bliss" gives "bliss"; with
      // no '#', indexOf gives -1 and the whole URI is kept, and with no reprType the language
      // stays empty.
      lang = repr_lang_s.substring(repr_lang_s.indexOf('#') + 1);
    }
  }

  public String getLang() {
    return lang;
  }


  /**
   * Returns the data of this representation item. represenation data can be a literal, a string or an abstract resource
   *
   * @return the representation data, or null if the item has none
   */
  public RepresentationData getRepresentationData() {
    Statement reprd_st = getCCFModel().getModel().getProperty(getResource(), Prop.reprData);
    if (reprd_st == null) {
      return null;
    }

    RDFNode rdf_node = reprd_st.getObject();
    // Only the first reprData value is used. Literals become literal data; other nodes are wrapped
    // through the JResource constructor taking a Resource, which keeps the node even when its URI
    // lacks the backend prefix.
    if (rdf_node instanceof Literal) {
      Literal r_lit = (Literal) rdf_node;
      return new CCF_RepresentationDataLiteral(r_lit.getString());
    }
    Resource r_res = reprd_st.getResource();
    if (r_res != null) {
      return new CCF_RepresentationDataResource(new JResource(getCCFModel(), r_res));
    } else {
      return new CCF_RepresentationDataString(reprd_st.getString());
    }
  }

  public Concept getConcept() {
    return null;
  }

  public Concept[] getConcepts() {
    ArrayList<Concept> li = new ArrayList<Concept>();
    // Each object of Prop.concept is resolved by URI through the default Core, in statement order;
    // no such statement gives an empty array.
    StmtIterator ri_it = getCCFModel().getModel().listStatements(getResource(), Prop.concept, (Resource) null);
    while (ri_it.hasNext()) {
      Statement stmt = ri_it.nextStatement();
      Resource res = stmt.getResource();
      Concept c = Core.getDefaultCore().getConcept(res.toString());


      li.add(c);
    }
    return li.toArray(new Concept[li.size()]);
  }

  public void setExample(String example) {

  }

  public String getExample() {
    Statement stmt = getCCFModel().getModel().getProperty(getResource(), Prop.example);
    if (stmt != null) {
      return stmt.getString();
    }
    // An empty string, not null, marks an item with no example.
    return "";
  }

  public String toString() {
    // Builds the representation data anew, so each call queries the model.
    return "jena::rI{"+getURI()+';'+getRepresentationData()+'@'+lang+"}";
  }
}
