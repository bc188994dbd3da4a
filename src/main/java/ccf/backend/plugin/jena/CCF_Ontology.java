/*
 * Handle for one ontology, identified by its URI, whose language list is built from fixed
 * fragments rather than read from the model: an ontology at U reports U#en, U#bliss and U#pcs.
 * getModel narrows the inherited model to CCF_Model, and getImports is unsupported.
 */
package ccf.backend.plugin.jena;

import ccf.Ontology;

import java.util.ArrayList;

public class CCF_Ontology extends JResource implements Ontology {

  public CCF_Ontology(CCF_Model model, String uri_s) {
    super(model, uri_s);
  }

  @Override
  public CCF_Model getModel() {
    return super.getCCFModel();
  }


  public String[] getLanguages() {
    ArrayList<String> al = new ArrayList<String>();
    al.add(getURI() + "#en");
    al.add(getURI() + "#bliss");
    al.add(getURI() + "#pcs");
    return al.toArray(new String[al.size()]);
  }

  public String toString() {
    return "Jena_Ontology{"+getURI()+"}";
  }

  public String[] getImports() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
