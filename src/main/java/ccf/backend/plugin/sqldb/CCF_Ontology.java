/*
 * An ontology backed by the SQL schema and keyed by its namespace. getLanguages lists the
 * languages linked to the ontology's space as "namespace#lang" strings. createLang registers a
 * language by obtaining a name id, the ontology id and an optional path id, then asking the model
 * to create the language row. getAllRepresentations always returns an empty array.
 */
package ccf.backend.plugin.sqldb;

import ccf.CCF_Resource;
import ccf.Core;
import ccf.Ontology;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CCF_Ontology extends DBResource implements Ontology {

  public CCF_Ontology(CCF_Model model, String uri_s) {
    // Only element 0 of splitURL(uri_s) is kept as this resource's URI.
    super(model, splitURL(uri_s)[0]);
  }

  @Override
  public CCF_Model getModel() {
    return getCCFModel();
  }


  public CCF_Resource[] getAllRepresentations() {
    ArrayList<CCF_Resource> al = new ArrayList<CCF_Resource>();
    return al.toArray(new DBResource[al.size()]);
  }

  @Override
  public String[] getLanguages() {
    ArrayList<String> al = new ArrayList<String>();
    try {
      String ontology_name = getNameSpace();
      // The NOT NULL test drops ontology rows whose left joins found no language. For example,
      // namespace "ns" with language "en" yields "ns#en".
      String sql =
          "SELECT S.spaceZZ,N.name" +
          " FROM  _ccf_ontos O " +
          " LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id " +
          " LEFT JOIN _ccf_ontos_link_langs OLL ON OLL.onto_id = O.onto_id " +
          " LEFT JOIN _ccf_langs L ON L.lang_id = OLL.lang_id " +
          " LEFT JOIN _ccf_names N ON N.name_id = L.name_id " +
          " WHERE N.name is NOT " +
          " NULL " +
          " AND S.spaceZZ = " + DB.addQuote(ontology_name) +
          " " + "";
      ResultSet rs = getCCFModel().db.executeQuery(sql, "gLa ");
      try {
        while (rs.next()) {
          String lang = rs.getString(2);
          al.add(ontology_name + '#' + lang);
        }
      } finally {
        rs.close();
      }
    } catch (Exception ex) {
      Core.DBGOUT("getLang " + ex);
    }
    return al.toArray(new String[al.size()]);
  }

  /**
   * The ontology-id test runs last, so ontology 15 always gets path "picto", even for "bliss" or
   * "aras". For any other name, path_id stays 0 and no path row is created.
   */
  void createLang(String lang_local_name) throws SQLException {
    System.err.println("createLang(" + lang_local_name + ")");
    int name_id = getCCFModel().createNameId(lang_local_name);
    int onto_id = getCCFModel().getOntoId(getNameSpace());
    String sql = "SELECT * FROM _ccf_ontos O " +
        " LEFT JOIN _ccf_ontos_link_langs OL ON OL.onto_id = O.onto_id " +
        " LEFT JOIN _ccf_langs L ON L.lang_id = OL.lang_id " +
        " LEFT JOIN _ccf_names N ON N.name_id = L.name_id" +
        " WHERE O.onto_id = " + onto_id;
    String path = "";
    if ("bliss".equals(lang_local_name)) {
      path = "bliss";
    }
    if ("aras".equals(lang_local_name)) {
      path = "aras";
    }
    if (onto_id == 15) {
      path = "picto";
    }
    int path_id = 0;
    if (path.length() > 0) {
      path_id = getCCFModel().createPathId(path);
    }
    getCCFModel().createLangId(onto_id, name_id, path_id);
  }

  @Override
  public String toString() {
    return ("SqlDB_Ontology" + '{' + getURI() + "}");
  }

  public String[] getImports() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
