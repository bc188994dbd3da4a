/*
 * Represents a concept code stored in the SQL schema, identified by a URI that splits into a
 * namespace and a local name. Each lookup builds a SQL string that joins codes to their bound
 * names, ontologies and spaces, runs it through the model's db and closes the result set in a
 * finally block. exist and create check for a row matching the namespace and local name. getLemma
 * derives a lemma from the local name and otherwise falls back to a morph query that needs
 * getCodeId and getOntoId. getConcepts follows 'conceptcode' links back to the concepts that point
 * at this code.
 */
package ccf.backend.plugin.sqldb;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.util.MyLogging;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CCF_ConceptCode extends DBResource implements ConceptCode {

  /**
   * Filled only when getLemma falls back to the database; otherwise it stays null, and toString
   * prints it that way.
   */
  String lemma = null;

  public CCF_ConceptCode(CCF_Model pmodel, String uri_s) {
    super(pmodel, uri_s);
  }

  /**
   * Copies the model and URI from another resource, so both objects address the same database row.
   */
  public CCF_ConceptCode(DBResource res) {
    super(res.getCCFModel(), res.getURI());
  }

  /**
   * True when at least one code is bound to this local name within this namespace. The left joins
   * act like inner joins because WHERE tests S and N columns. A database failure is logged and
   * rethrown as Error, so false only ever means no match.
   */
  public boolean exist() {
    try {
      String sql =
          "SELECT S.spaceZZ,N.name" +
          " FROM  _ccf_codes C " +
          " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = C.code_id AND CBN.onto_id = C.onto_id " +
          " LEFT JOIN _ccf_names N ON N.name_id = CBN.name_id " +
          " LEFT JOIN _ccf_ontos O ON O.onto_id = C.onto_id " +
          " LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id " +
          " WHERE " +
          " S.spaceZZ = " + DB.addQuote(getNameSpace()) +
          " AND N.name = " +  DB.addQuote(getLocalName()) + "";
      ResultSet rs = getCCFModel().db.executeQuery(sql, "exist CC " + getURI());
      try {
        if (rs.next()) {
          return true;
        } else {
          return false;
        }
      } finally {
        rs.close();
      }
    } catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
      throw new Error();
    }
  }

  /**
   * Turns the model's numeric id into text so it can be spliced into SQL, as getLemma does.
   */
  public String getCodeId() {
    try {
      return "" + (getCCFModel().getCodeId(this));
    } catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
      throw new Error();
    }
  }

  public String getOntoId() {
    try {
      return Integer.toString(getCCFModel().getOntoId(getNameSpace()));
    } catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
      throw new Error();
    }
  }

  void createLemma(String lang_s) {
  }

  public String getLemma() {
    // the lemma is the part of the local name between the first and the last '-'
    String s = getLocalName();
    // Example: "x-house-noun" becomes "house-noun" after the first '-', then "house" after cutting
    // at the last '-'. "a-b" gives "b", and a name with no '-' is kept whole.
    int ix = s.indexOf('-');
    if (ix != -1)
      s = s.substring(ix + 1);
    ix = s.lastIndexOf('-');
    if (ix != -1)
      s = s.substring(0, ix);
    // Only an empty result, such as from "a-" or an empty local name, reaches the database query.
    if (s.length() > 0) {
      return s;
    }
    try {
      // Reads morph number 0 in language id 30 for the items bound to this code, matched by code
      // id and ontology id.
      String sql =
          "SELECT M.data" +
          " FROM  _ccf_morphs M " +
          " LEFT JOIN _ccf_items I ON I.morf_id = M.morf_id " +
          " WHERE " +
          " M.morf_nr = 0 " +
          " AND I.code_id = " + getCodeId() +
          " AND I.code_oi = " + getOntoId() +
          " AND M.lang_id = " + "30" + " ";
      ResultSet rs = getCCFModel().db.executeQuery(sql, "gLm " + getURI());
      try {
        // Returns on the first row and stores it in lemma; any further rows are ignored.
        while (rs.next()) {
          lemma = (rs.getString(1));
          return lemma;
        }
      } finally {
        rs.close();
      }
    } catch (SQLException ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
    }
    // An empty string means either no row was found or the query failed.
    return "";
  }

  public CCF_ConceptCode create(CCF_Model pmodel, String uri) {
    try {
      // Built only to split uri into a namespace and local name; the query itself runs on this
      // instance's model, while the result is bound to pmodel.
      CCF_Resource res = new CCF_Resource(pmodel, uri);
      String sql =
          "SELECT N.name_id" +
          " FROM  _ccf_codes C " +
          " LEFT JOIN _ccf_codes_bind_names CBN ON C.code_id = CBN.code_id AND C.onto_id = CBN.onto_id " +
          " LEFT JOIN _ccf_names N ON N.name_id = CBN.name_id " +
          " LEFT JOIN _ccf_ontos O ON O.onto_id = C.onto_id " +
          " LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id " +
          " WHERE " +
          " S.spaceZZ = " + DB.addQuote(res.getNameSpace()) +
          " AND N.name = " +  DB.addQuote(res.getLocalName()) + "";
      String code = getCCFModel().db.getString(sql, "", "uri");
      // A non-empty name_id means the code exists. No match or an SQLException yields null.
      if (code.length() > 0) {
        return new CCF_ConceptCode(pmodel, uri);
      } else {
        return null;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public Concept[] getConcepts() {
    ArrayList<Concept> al = new ArrayList<Concept>();
    try {
      // C1/N1/S1 is the linking concept and C2/N2/S2 is this code. Each row is the concept URI
      // "namespace#name", and links whose concept has no bound name are dropped.
      String sql =
          "SELECT " + (getCCFModel().db.concat("S1.spaceZZ", "'#'", "N1.name")) +
          " FROM " +
          " _ccf_codes_links CL " +
          " LEFT JOIN _ccf_codes C1 ON C1.code_id = CL.code_id1 AND C1.onto_id = CL.onto_id1 " +
          " LEFT JOIN _ccf_codes C2 ON C2.code_id = CL.code_id2 AND C2.onto_id = CL.onto_id2 " +
          " LEFT JOIN _ccf_links_defs LD ON LD.link_id = CL.link_id " +
          " LEFT JOIN _ccf_codes_bind_names CBN1 ON CBN1.code_id = C1.code_id AND CBN1.onto_id = C1.onto_id " +
          " LEFT JOIN _ccf_codes_bind_names CBN2 ON CBN2.code_id = C2.code_id AND CBN2.onto_id = C2.onto_id " +
          " LEFT JOIN _ccf_names N1 ON N1.name_id = CBN1.name_id " +
          " LEFT JOIN _ccf_names N2 ON N2.name_id = CBN2.name_id " +
          " LEFT JOIN _ccf_ontos O1 ON O1.onto_id = C1.onto_id " +
          " LEFT JOIN _ccf_ontos O2 ON O2.onto_id = C2.onto_id " +
          " LEFT JOIN _ccf_spaces S1 ON S1.space_id = O1.space_id " +
          " LEFT JOIN _ccf_spaces S2 ON S2.space_id = O2.space_id " +
          " WHERE " +
          " LD.link_name = 'conceptcode' " +
          " AND N2.name = " + DB.addQuote(getLocalName()) +
          " AND S2.spaceZZ = " + DB.addQuote(getNameSpace()) +
          " AND N1.name is NOT NULL";
      ResultSet rs = getCCFModel().db.executeQuery(sql, "getCCs " + getURI());
      try {
        while (rs.next()) {
          String res = rs.getString(1);
          CCF_Concept c = new CCF_Concept(getCCFModel(), res);
          al.add(c);
        }
      } finally {
        rs.close();
      }
    } catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
      ex.printStackTrace();
    }
    Core.DBGOUT("RETURN C " + getCCFModel().backend_spec + ' ' + al);
    return al.toArray(new Concept[al.size()]);
  }

  @Override
  public String toString() {
    return ("sqldb::CCF_ConceptCode" + '{' + getURI() + ',' + lemma + '}');
  }
}
