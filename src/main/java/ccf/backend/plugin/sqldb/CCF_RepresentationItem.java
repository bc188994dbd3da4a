/*
 * A representation item, named by namespace and local name plus an optional language, that loads
 * its data from morph rows on first request and caches it. Rows whose language has no path are
 * text pieces joined with ", ". The first row that has a path becomes a file resource instead.
 * exist checks that the item name is bound in the namespace. The concept-related methods return
 * null or empty values.
 */
package ccf.backend.plugin.sqldb;

import ccf.Concept;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.util.MyLogging;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CCF_RepresentationItem extends DBResource implements RepresentationItem {

  /**
   * A null or empty value means the data query applies no language filter.
   */
  String lang = "";
  /**
   * Stays null until a load succeeds; once set, every later call returns it without querying.
   */
  RepresentationData cache = null;

  public CCF_RepresentationItem(CCF_Model model, String uri_s, String pLang) {
    super(model, uri_s);
    lang = pLang;
  }

  @Override
  public String getLang() {
    return lang;
  }

  @Override
  public RepresentationData getRepresentationData() {
    try {
      if (cache == null) {
        int oid = getCCFModel().getOntoId(getNameSpace());
        // The item id is resolved from the local name alone, while the ontology is resolved from
        // the namespace.
        int iid = getCCFModel().getItemId(getLocalName());
        String uri = getCCFModel().db.concat("S.spaceZZ", "'#'", "NI.name");
        String sql =
            "SELECT " + uri +
            ",M.data,NL.name,P.path,M.morf_nr" +
            " FROM " +
            " _ccf_items as I" +
            " JOIN " + "_ccf_items_bind_names as IBN" +
            " ON I.item_id = IBN.item_id AND I.onto_id = IBN.onto_id" +
            " JOIN " + "_ccf_names as NI " +
            " ON IBN.name_id = NI.name_id" +
            " JOIN " + "_ccf_morphs as M " +
            " ON I.morf_id = M.morf_id AND I.morf_oi = M.onto_id" +
            " JOIN " + "_ccf_langs as L" +
            " ON M.lang_id = L.lang_id " +
            " JOIN " + "_ccf_names as NL" +
            " ON L.name_id = NL.name_id " +
            " JOIN " + "_ccf_ontos as O" +
            " ON I.onto_id = O.onto_id " +
            " JOIN " + "_ccf_spaces as S" +
            " ON O.space_id = S.space_id" +
            " LEFT JOIN " + "_ccf_paths as P" +
            " ON L.path_id = P.path_id" +
            " WHERE " +
            " I.item_id = " + iid +
            " AND I.onto_id = " + oid
            + ((lang != null && lang.length() > 0) ? " AND NL.name = " + DB.addQuote(lang) + "" : "")
            + " ORDER BY M.morf_nr ASC ";
        StringBuilder sb = new StringBuilder();
        ResultSet rs = getCCFModel().db.executeQuery(sql, "gRD " + getURI());
        try {
          while (rs.next()) {
            String concept = rs.getString(1);
            String data = rs.getString(2);
            String l = rs.getString(3);
            String path = rs.getString(4);
            int nr = rs.getInt(5);
            // A null path comes from the LEFT JOIN when the language row has no path_id match.
            if (path == null) {
              // text data without a path is collected into one string
              if (sb.length() > 0) {
                sb.append(", ");
              }
              sb.append(data);
            } else {
              // Data that is already a file: URI is used as is. Otherwise it becomes
              // "file:representations/<path>/<data>", so path "bliss" and data "a.png" give
              // "file:representations/bliss/a.png". Returning here discards any text pieces
              // gathered from earlier rows.
              if (data.startsWith("file:")) {
                cache = new CCF_RepresentationDataResource(new DBResource(null, data));
                return cache;
              } else {
                cache = new CCF_RepresentationDataResource(new DBResource(null, "file:representations/" + path + '/' + data));
                return cache;
              }
            }
          }
        } finally {
          rs.close();
        }
        String s = sb.toString();
        // No rows, or only empty text, returns null without caching, so the next call queries
        // again.
        if (s.length() == 0) {
          return null;
        }
        cache = new CCF_RepresentationDataString(s);
      }
      return cache;
    } catch (SQLException ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * True if any row matches. No match and SQLException both give false, because the exception is
   * only logged.
   */
  public boolean exist() {
    try {
      String sql =
          "SELECT " + (getCCFModel().db.concat("S.spaceZZ", "'#'", "NI.name")) +
          " FROM " +
          " _ccf_items I " +
          " LEFT JOIN _ccf_items_bind_names IBN ON I.item_id = IBN.item_id AND I.onto_id = IBN.onto_id " +
          " LEFT JOIN _ccf_names NI ON IBN.name_id = NI.name_id " +
          " LEFT JOIN _ccf_ontos O ON O.onto_id = I.onto_id " +
          " LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id " +
          " WHERE 1 = 1" +
          " AND NI.name = " + DB.addQuote(getLocalName()) +
          " AND S.spaceZZ = " + DB.addQuote(getNameSpace()) +
          "";
      ResultSet rs = getCCFModel().db.executeQuery(sql, "exRI " + getURI());
      try {
        if (rs.next()) {
          return true;
        }
      } finally {
        rs.close();
      }
    } catch (SQLException ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
    }
    return false;
  }

  @Override
  public Concept getConcept() {
    return null;
  }

  @Override
  public Concept[] getConcepts() {
    ArrayList<Concept> li = new ArrayList<Concept>();
    return li.toArray(new Concept[li.size()]);
  }

  @Override
  public String getExample() {
    return "";
  }

  @Override
  public void setExample(String example) {
  }

  @Override
  public String toString() {
    return "PDB::ReIt" + '{' + getURI() + ':' + "-rd-" + '@' + getLang() + '}';
  }

  /**
   * This overload takes a CCF_RepresentationItem, so calls through equals(Object) do not reach it.
   * Language is not compared.
   */
  public boolean equals(CCF_RepresentationItem ri) {
    return (ri.getLocalName().equals(getLocalName()) && ri.getNameSpace().equals(getNameSpace()));
  }
}
