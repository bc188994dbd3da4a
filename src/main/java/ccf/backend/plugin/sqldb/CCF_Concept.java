/*
 * Reads and writes one concept that lives in a set of SQL tables, identified by a URI split into
 * namespace and local name. Each method builds a SQL string from joins over codes, names,
 * ontologies, spaces, items, morphs, languages and links, and runs it through the model's db. It
 * then turns the rows into representation items, representation data, related concepts, a concept
 * code or a description text. Code, ontology and language ids come from the model as text and are
 * spliced into the SQL. Each result set is closed in a finally block, and link creation and
 * deletion are handed to the model.
 */
package ccf.backend.plugin.sqldb;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;
import ccf.util.Ansi;
import ccf.util.MyLogging;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A concept row seen through its model and URI; nothing read from the database is cached, so every
 * getter runs its SQL again on each call.
 */
public class CCF_Concept extends DBResource implements Concept {

  String lemma;

  public CCF_Concept(CCF_Model ccf, String uri) {
    super(ccf,uri);
  }

  /**
   * Copies another resource's model and URI into a concept view without checking that such a code
   * exists; exist() is the check for that.
   */
  public CCF_Concept(DBResource res) {
    super(res.getCCFModel(),res.getURI());
  }

  /**
   * Returns the text before the first comma, or the whole string when there is none; e.g.
   * "car,auto" gives "car", and ",x" gives an empty string.
   */
  private String firstIfComma(String str) {
    int pos = str.indexOf(',');
    if (pos == -1)
      return str;
    else
      return str.substring(0,pos);
  }

  /**
   * A null or empty list matches any set; otherwise the two strings must be equal as they stand,
   * so "en,de" does not match "de,en".
   */
  private boolean matchLang(String lang_sets,String lang_list) {
    if (lang_list==null)
      return true;
    if (lang_list.length()==0)
      return true;

    return lang_sets.equals(lang_list);
  }

  /**
   * Any failure in the model's lookup becomes null, and callers test for that before splicing the
   * id into SQL.
   */
  private String getCodeId() {
    try {
      return getCCFModel().getCodeId(this)+"";
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Unlike the code and language lookups, a failure here is logged and raised as an Error, so
   * callers never get null from it and their SQLException handlers do not catch it.
   */
  public String getOntoId() {
    try {
      return getCCFModel().getOntoId(getNameSpace())+"";
    }
    catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      throw new Error();
    }
  }

  /**
   * Any failure gives null, as in getCodeId.
   */
  public String getLangId() {
    try {
      return getCCFModel().getLangId(this)+"";
    }
    catch (Exception ex) {
      return null;
    }
  }


  /**
   * True when at least one row links a code to both this namespace's space and this local name;
   * only the first row is read. A database failure is logged and raised as an Error rather than
   * returning false.
   */
  public boolean exist() {
    try {
      String cmd =
          "SELECT S.spaceZZ,N.name "+
          "FROM  _ccf_codes C "+
          " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = C.code_id AND CBN.onto_id = C.onto_id "+
          " LEFT JOIN _ccf_names N ON N.name_id = CBN.name_id "+
          " LEFT JOIN _ccf_ontos O ON O.onto_id = C.onto_id "+
          " LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id "+
          " WHERE "+
          " S.spaceZZ = "+DB.addQuote(getNameSpace())+" AND "+
          " N.name = "+DB.addQuote(getLocalName())+"";

      ResultSet rs  =
        getCCFModel().db.executeQuery(cmd,"exist CC "+getURI());
      try {
        if (rs.next()) {
          return true;
        }
        return false;
        }
      finally {
        rs.close();
        }
      }
    catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      throw new Error();
      }
    }

  /**
   * Only the first English item counts: its data string is cut at the first comma, so data
   * "car,auto" gives lemma "car". No items, or an item without data, gives "".
   */
  public String getLemma() {
    RepresentationItem[] itms = getRepresentationItems("en");
    if (itms != null && itms.length>0) {
      RepresentationData rD = itms[0].getRepresentationData();
      return rD!=null ? firstIfComma(rD.getString()) : "";
    }
    else
      return "";
    }

  public RepresentationItem[] getRepresentationItems() {
    return getRepresentationItems(null);
    }

  /**
   * Linear scan using CCF_RepresentationItem.equals; each entry is cast, so the list must hold
   * only CCF_RepresentationItem objects.
   */
  private boolean notYetThere(ArrayList<RepresentationItem> al,CCF_RepresentationItem nri) {
    for (RepresentationItem ri : al) {
      if (((CCF_RepresentationItem)ri).equals(nri)) {
        return false;
        }
      }
    return true;
    }


    /**
     * Finds the items of morph number 0 that are bound to this concept's code and ontology ids and
     * groups them by language name. With a language list they come out in the requested order,
     * e.g. "de,en" gives every de item, then every en item; a requested language with no rows adds
     * nothing. With no list they follow the set of languages found. Only an SQLException yields an
     * empty array.
     */
    public RepresentationItem[] getRepresentationItems(String lang_spec) {
      // The split uses the raw argument before it is replaced by its quoted form below; these raw
      // names, trimmed, are what the map keys are compared with.
      String[] lang_specArr = lang_spec == null ? new String[0] : lang_spec.split(",");
      Set<String> gottenLangs = new HashSet<String>();
      
        // From here lang_spec holds the list form placed inside IN ( ... ), and the later null
        // test that decides whether to filter by language sees this converted value.
        lang_spec = DB.commaQuoted(lang_spec);
        try {
          HashMap<String,ArrayList<RepresentationItem>> itemsByLang = new HashMap<String,ArrayList<RepresentationItem>>();
          ArrayList<RepresentationItem> items          = new ArrayList<RepresentationItem>();



        String cid = getCodeId();//get code_id
        // An Error from getOntoId passes the SQLException handler and leaves this method.
        String oid = getOntoId();//ontology
        String sql_;
        // Starts from morphs and left-joins only the items of this code and ontology; the
        // IBN.name_id IS NOT NULL condition then drops morphs with no such named item. Column 1 is
        // the item URI, built as space + '#' + name, and column 2 is the language name.
        sql_ =
          "SELECT DISTINCT "+getCCFModel().db.concat("SI.spaceZZ","'#'","NI.name")+",NL.name,M.morf_nr "+
          " FROM _ccf_morphs M "+
          " LEFT JOIN _ccf_items I ON I.morf_id = M.morf_id "+
          " AND I.code_id = "+cid+
          " AND I.code_oi = "+oid+
          " LEFT JOIN _ccf_ontos OC ON OC.onto_id = I.code_oi "+
          " LEFT JOIN _ccf_spaces SC ON SC.space_id = OC.space_id "+
          " LEFT JOIN _ccf_items_bind_names IBN ON IBN.item_id = I.item_id AND IBN.onto_id = I.onto_id "+
          " LEFT JOIN _ccf_names NI ON NI.name_id = IBN.name_id "+
          " LEFT JOIN _ccf_ontos OI ON OI.onto_id = I.onto_id "+
          " LEFT JOIN _ccf_spaces SI ON SI.space_id = OI.space_id "+
          " LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id "+
          " LEFT JOIN _ccf_names NL ON NL.name_id = L.name_id "+
          " WHERE "+
          " IBN.name_id IS NOT NULL "
          ;

          // The morph 0 form is the one run below; the form with morph numbers above 0 is kept
          // separately.
          String sql0 = sql_ + " AND M.morf_nr = 0 ";
          String sql1 = sql_ + " AND M.morf_nr > 0 ";

          String sql="SELECT DISTINCT "+getCCFModel().db.concat("SI.spaceZZ","'#'","NI.name")+",NL.name,M.morf_nr FROM "+
            " _ccf_morphs M "+
            " LEFT JOIN _ccf_items I ON I.morf_id = M.morf_id "+
            " LEFT JOIN _ccf_ontos OC ON OC.onto_id = I.code_oi "+
            " LEFT JOIN _ccf_spaces SC ON SC.space_id = OC.space_id "+
            " LEFT JOIN _ccf_items_bind_names IBN ON IBN.item_id = I.item_id AND IBN.onto_id = I.onto_id "+
            " LEFT JOIN _ccf_names NI ON NI.name_id = IBN.name_id "+
            " LEFT JOIN _ccf_ontos OI ON OI.onto_id = I.onto_id "+
            " LEFT JOIN _ccf_spaces SI ON SI.space_id = OI.space_id "+
            " LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id "+
            " LEFT JOIN _ccf_names NL ON NL.name_id = L.name_id "+
            " WHERE "+
            " NC.name = "+DB.addQuote(getLocalName())+" AND IBN.name_id IS NOT NULL "+
            " AND M.morf_nr = 0 "+
            " "+
            "";


            sql="SELECT DISTINCT "+getCCFModel().db.concat("SI.spaceZZ","'#'","NI.name")+",NL.name,M.morf_nr FROM "+
              " _ccf_morphs M "+
              " LEFT JOIN _ccf_items I ON I.item_id = M.item_id AND I.onto_id = M.item_oi"+
              " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = I.code_id AND CBN.onto_id = I.code_oi "+
              " LEFT JOIN _ccf_names NC ON NC.name_id = CBN.name_id "+
              " LEFT JOIN _ccf_ontos OC ON OC.onto_id = I.code_oi "+
              " LEFT JOIN _ccf_spaces SC ON SC.space_id = OC.space_id "+
              " LEFT JOIN _ccf_items_bind_names IBN ON IBN.item_id = M.item_id AND IBN.onto_id = M.onto_id "+
              " LEFT JOIN _ccf_names NI ON NI.name_id = IBN.name_id "+
              " LEFT JOIN _ccf_ontos OI ON OI.onto_id = M.onto_id "+
              " LEFT JOIN _ccf_spaces SI ON SI.space_id = OI.space_id "+
              " LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id "+
              " LEFT JOIN _ccf_names NL ON NL.name_id = L.name_id "+
              " WHERE "+
              " NC.name = "+DB.addQuote(getLocalName())+" AND IBN.name_id IS NOT NULL "+
              " AND M.morf_nr > 0 "+
              " "+
              "";




          ResultSet rs;
          // Only the language-filtered query is ordered by morph number; the unfiltered one
          // returns rows in whatever order the database gives.
          if (lang_spec != null)
            rs = getCCFModel().db.executeQuery(sql0+" AND NL.name IN ( "+lang_spec+" ) ORDER BY M.morf_nr","gRIs "+getURI());
          else
            rs = getCCFModel().db.executeQuery(sql0,"gRIs "+getURI());

          try {
            while (rs.next()) {
              String u  = rs.getString(1);
              String ln = rs.getString(2);

              // group the items by language
              ArrayList<RepresentationItem> langItems = itemsByLang.get(ln);
              // The first row of a language creates its list, so every key in itemsByLang has at
              // least one item.
              if (langItems==null) {
                System.err.println("--> was null ");
                langItems = new ArrayList<RepresentationItem>();
                itemsByLang.put(ln,langItems);
                System.err.println("--> put "+ln);
                }
              System.err.println("--> add "+u+' '+ln);
              // A new item is made for every row; the DISTINCT in the query is what keeps repeated
              // rows out.
              langItems.add(new CCF_RepresentationItem(getCCFModel(),u,ln));
              gottenLangs.add(ln);
              }
            // With no requested languages, output order follows gottenLangs, a HashSet, so the
            // language order is not fixed.
            if (lang_specArr.length == 0) {
              for (String l : gottenLangs) {
                ArrayList<RepresentationItem> langItems = itemsByLang.get(l.trim());
                System.err.println("--> relist "+l+','+langItems);
                if (langItems!=null)
                  items.addAll(langItems);
              }
            }
            else {
              // keep the order of the requested languages
              for (String l : lang_specArr) {
                // Trimming lets a request such as "de, en" find the keys "de" and "en".
                ArrayList<RepresentationItem> langItems = itemsByLang.get(l.trim());
                System.err.println("--> relist "+l+','+langItems);
                if (langItems!=null)
                  items.addAll(langItems);
              }
            }
          } finally {
              rs.close();
          }
          boolean when_morph_nr_bigger = false;
          if (when_morph_nr_bigger) {
            if (lang_spec != null)
              rs = getCCFModel().db.executeQuery(sql1+" AND NL.name IN ( "+lang_spec+" ) ","gRIs2 "+getURI());
            else
              rs = getCCFModel().db.executeQuery(sql1,"gRIs2 "+getURI());

            try {
              while (rs.next()) {
                String u  = rs.getString(1);
                String ln = rs.getString(2);
                CCF_RepresentationItem nri = new CCF_RepresentationItem(getCCFModel(),u,ln);
                Core.DBGOUT(Ansi.green("Duplicate? "+itemsByLang+' '+nri));
                if (notYetThere(items,nri)) {
                  items.add(nri);
                }
                }
              } finally {
                  rs.close();
            }

          }
          // Sized from the language map, not from the result list; toArray still returns an array
          // of exactly items.size() when the hint is smaller and null-pads past the items when it
          // is larger.
          return  items.toArray(new RepresentationItem[itemsByLang.size()]);
          }
        catch (SQLException ex) {
          MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
          ex.printStackTrace();
          return new RepresentationItem[0];
          }
      }

  /**
   * Handles one non-null language only; a null or comma-separated lang_spec returns null rather
   * than an empty array, so callers must check for null.
   */
  public RepresentationData[] getRepresentationData(String lang_spec) {
    if (lang_spec != null && !lang_spec.contains(",")) {
      //only a single language is supported here
    try {
      ArrayList<RepresentationData> al = new ArrayList<RepresentationData>();

      // Selects the stored data of morphs whose item is bound to a code named by this local name;
      // the namespace is not part of the filter.
      String sql=
        "SELECT DISTINCT M.data,M.morf_nr FROM "+
        " _ccf_morphs M "+
        " LEFT JOIN _ccf_items I ON I.morf_id = M.morf_id "+
        " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = I.code_id AND CBN.onto_id = I.code_oi "+
        " LEFT JOIN _ccf_names NC ON NC.name_id = CBN.name_id "+
        " LEFT JOIN _ccf_ontos OC ON OC.onto_id = I.code_oi "+
        " LEFT JOIN _ccf_spaces SC ON SC.space_id = OC.space_id "+
        " LEFT JOIN _ccf_items_bind_names IBN ON IBN.item_id = I.item_id AND IBN.onto_id = I.onto_id "+
        " LEFT JOIN _ccf_names NI ON NI.name_id = IBN.name_id "+
        " LEFT JOIN _ccf_ontos OI ON OI.onto_id = I.onto_id "+
        " LEFT JOIN _ccf_spaces SI ON SI.space_id = OI.space_id "+
        " LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id "+
        " LEFT JOIN _ccf_names NL ON NL.name_id = L.name_id "+
        " WHERE "+
        " NC.name = "+DB.addQuote(getLocalName())+" AND IBN.name_id IS NOT NULL "+
        " "+
        "";
      // The single language is quoted as one value, so a name with a comma never reaches this
      // line.
      if (lang_spec!=null)
        sql += " AND NL.name IN ( "+DB.addQuote(lang_spec)+" ) ";

      // Ascending morph number puts morph 0 first in the returned array.
      sql += " ORDER BY M.morf_nr ASC ";

      ResultSet rs = getCCFModel().db.executeQuery(sql,"gDs-C "+getURI());

      try {
        while (rs.next()) {
          // E.g. data "img/a.png" with lang_spec "en" becomes file:representations/en/img/a.png,
          // while data starting "file:" is used unchanged; either way the resource is built
          // without a model.
          String data = rs.getString(1);
          //a file: URL is taken as is
          if (data.startsWith("file:")) {
            al.add(new CCF_RepresentationDataResource(new DBResource(null,data)));
          }
          else //otherwise the data is relative to the language's representation directory
            al.add(new CCF_RepresentationDataResource(new DBResource(null,"file:representations/"+lang_spec+'/'+data)));
        }
      } finally {
        rs.close();
      }

    return al.toArray(new RepresentationData[al.size()]);
    }
    catch (SQLException ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      return new RepresentationData[0];
      }
    }
    else {
      return null;
      }
    }

    public Iterator listSuperConcepts() {
      return null;
      }

   /**
    * Follows 'hypernym' links from this concept, on side 1 and matched by local name and
    * namespace, to the code on side 2, and turns each target URI into a Concept through
    * ccf_core.getConcept. A SQL failure is logged and whatever was gathered so far is returned.
    */
   public Concept[] getAllHypernyms() {
     ArrayList<Concept> al = new ArrayList<Concept>();
     try {
       String sql =
         "SELECT "+getCCFModel().db.concat("S2.spaceZZ","'#'","N2.name")+",S2.*,N2.* FROM "+
         " _ccf_codes_links CL "+
         " LEFT JOIN _ccf_codes C1 ON C1.code_id = CL.code_id1 AND C1.onto_id = CL.onto_id1 "+
         " LEFT JOIN _ccf_codes C2 ON C2.code_id = CL.code_id2 AND C2.onto_id = CL.onto_id2 "+
         " LEFT JOIN _ccf_links_defs LD ON LD.link_id = CL.link_id "+
         " LEFT JOIN _ccf_codes_bind_names CBN1 ON CBN1.code_id = C1.code_id AND CBN1.onto_id = C1.onto_id "+
         " LEFT JOIN _ccf_codes_bind_names CBN2 ON CBN2.code_id = C2.code_id AND CBN2.onto_id = C2.onto_id "+
         " LEFT JOIN _ccf_names N1 ON N1.name_id = CBN1.name_id "+
         " LEFT JOIN _ccf_names N2 ON N2.name_id = CBN2.name_id "+
         " LEFT JOIN _ccf_ontos O1 ON O1.onto_id = C1.onto_id "+
         " LEFT JOIN _ccf_ontos O2 ON O2.onto_id = C2.onto_id "+
         " LEFT JOIN _ccf_spaces S1 ON S1.space_id = O1.space_id "+
         " LEFT JOIN _ccf_spaces S2 ON S2.space_id = O2.space_id "+
         " WHERE "+
         " LD.link_name = 'hypernym' "+
         " AND N1.name = "+DB.addQuote(getLocalName())+" AND S1.spaceZZ = "+DB.addQuote(getNameSpace())+" AND N2.name is NOT NULL"+
         "";
       ResultSet rs = getCCFModel().db.executeQuery(sql,"gHypos "+getURI());
       try {
         while (rs.next()) {
           String res = rs.getString(1);
           Concept c = getCCFModel().ccf_core.getConcept(res);
           al.add(c);
           }
         }
       finally {
         rs.close();
         }
       }
     catch (SQLException ex) {
       MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
       ex.printStackTrace();
       }

     return al.toArray(new Concept[al.size()]);
     }

  /**
   * The same 'hypernym' link read the other way: this concept must be side 2, and each side 1 code
   * is returned. A SQL failure is logged and the partial list is returned.
   */
  public Concept[] getAllHyponyms() {
    ArrayList<Concept> al = new ArrayList<Concept>();
    try {
      String sql =
        "SELECT "+getCCFModel().db.concat("S1.spaceZZ","'#'","N1.name")+",S1.*,N1.* FROM "+
        " _ccf_codes_links CL "+
        " LEFT JOIN _ccf_codes C1 ON C1.code_id = CL.code_id1 AND C1.onto_id = CL.onto_id1 "+
        " LEFT JOIN _ccf_codes C2 ON C2.code_id = CL.code_id2 AND C2.onto_id = CL.onto_id2 "+
        " LEFT JOIN _ccf_links_defs LD ON LD.link_id = CL.link_id "+
        " LEFT JOIN _ccf_codes_bind_names CBN1 ON CBN1.code_id = C1.code_id AND CBN1.onto_id = C1.onto_id "+
        " LEFT JOIN _ccf_codes_bind_names CBN2 ON CBN2.code_id = C2.code_id AND CBN2.onto_id = C2.onto_id "+
        " LEFT JOIN _ccf_names N1 ON N1.name_id = CBN1.name_id "+
        " LEFT JOIN _ccf_names N2 ON N2.name_id = CBN2.name_id "+
        " LEFT JOIN _ccf_ontos O1 ON O1.onto_id = C1.onto_id "+
        " LEFT JOIN _ccf_ontos O2 ON O2.onto_id = C2.onto_id "+
        " LEFT JOIN _ccf_spaces S1 ON S1.space_id = O1.space_id "+
        " LEFT JOIN _ccf_spaces S2 ON S2.space_id = O2.space_id "+
        " WHERE "+
        " LD.link_name = 'hypernym' "+
        " AND N2.name = "+DB.addQuote(getLocalName())+" AND S2.spaceZZ = "+DB.addQuote(getNameSpace())+" AND N1.name is NOT NULL"+
        "";
      ResultSet rs = getCCFModel().db.executeQuery(sql,"getHyper "+getURI());
      try {
        while (rs.next()) {
          String res = rs.getString(1);
            al.add(getCCFModel().ccf_core.getConcept(res));
          }
        }
      finally {
        rs.close();
        }
      }
    catch (SQLException ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      }

    return al.toArray(new Concept[al.size()]);
    }

  /**
   * Calls CCF_Mapping.createMappingFromConcept for this URI on every call, then reads the target
   * of a 'conceptcode' link from this concept. Only the first row is used; no link, or any
   * exception, gives null.
   */
  public ConceptCode getConceptCode() {
    CCF_Mapping.createMappingFromConcept(getCCFModel(),getURI());
    try {
      String sql =
        "SELECT "+getCCFModel().db.concat("S2.spaceZZ","'#'","N2.name")+" FROM "+
        " _ccf_codes_links CL "+
        " LEFT JOIN _ccf_codes C1 ON C1.code_id = CL.code_id1 AND C1.onto_id = CL.onto_id1 "+
        " LEFT JOIN _ccf_codes C2 ON C2.code_id = CL.code_id2 AND C2.onto_id = CL.onto_id2 "+
        " LEFT JOIN _ccf_links_defs LD ON LD.link_id = CL.link_id "+
        " LEFT JOIN _ccf_codes_bind_names CBN1 ON CBN1.code_id = C1.code_id AND CBN1.onto_id = C1.onto_id "+
        " LEFT JOIN _ccf_codes_bind_names CBN2 ON CBN2.code_id = C2.code_id AND CBN2.onto_id = C2.onto_id "+
        " LEFT JOIN _ccf_names N1 ON N1.name_id = CBN1.name_id "+
        " LEFT JOIN _ccf_names N2 ON N2.name_id = CBN2.name_id "+
        " LEFT JOIN _ccf_ontos O1 ON O1.onto_id = C1.onto_id "+
        " LEFT JOIN _ccf_ontos O2 ON O2.onto_id = C2.onto_id "+
        " LEFT JOIN _ccf_spaces S1 ON S1.space_id = O1.space_id "+
        " LEFT JOIN _ccf_spaces S2 ON S2.space_id = O2.space_id "+
        " WHERE "+
        " LD.link_name = 'conceptcode' "+
        " AND N1.name = "+DB.addQuote(getLocalName())+" AND S1.spaceZZ = "+DB.addQuote(getNameSpace())+" AND N2.name is NOT NULL"+
        "";
      ResultSet rs = getCCFModel().db.executeQuery(sql,"gCC "+getURI());
      //return the ConceptCode linked via 'conceptcode', if there is one
      try {
        if (rs.next()) {
          String res = rs.getString(1);
          CCF_ConceptCode cc = new CCF_ConceptCode(getCCFModel(),res);
          Core.DBGOUT(Ansi.blue("cc: "+cc));
          return cc;
          }
        }
      finally {
        rs.close();
        }
      }
    catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      return null;
      }
    return null;
    }

  /**
   * Link creation and deletion, by concept, URI or resource, are all handed to the model with this
   * concept as the source.
   */
  public boolean createLink(String link_type,Concept linkto_concept) {
    return getCCFModel().createLink(this,link_type,linkto_concept);
    }

  public boolean createLink(String link_type,String uri) {
    return getCCFModel().createLink(this,link_type,uri);
    }

  public String[] getLinks(String linkname) {
    return getCCFModel().getLinks(this,linkname);
    }

  //an empty description deletes the stored one
   public boolean setDescription(String desc) {
     // A null desc throws NullPointerException here. The delete removes every description row for
     // this code and ontology, whatever its language or description id.
     if (desc.length() == 0) {
       try {
         String code_id = getCodeId();
         String onto_id = getOntoId();
    
          if (code_id == null || onto_id == null)
            return false;
    
          // Ids go into the SQL unquoted as they came from the model; a null code id returns false
          // above before this point.
          String sql2 =
            "DELETE FROM  _ccf_codes_descs "+
            " WHERE "+
            "     code_id = "+code_id+" AND onto_id = "+onto_id+" ";
          getCCFModel().db.executeUpdate(sql2,"dDe "+getURI());
          return true;
       }
       catch (Exception ex) {
         MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
         ex.printStackTrace();
         return false;
       }
     }
       try {
         String code_id = getCodeId();
         String onto_id = getOntoId();
         String lang_id = getLangId();
    
          if (code_id == null || onto_id == null)
            return false;
    
          // Values are listed by position: code id, ontology id, language id, description id 0 and
          // the text. Single quotes in the text become double quotes before quoting, so "it's" is
          // stored as it"s. REPLACE overwrites a row that clashes on a unique key instead of
          // failing.
          String sql=
            "REPLACE INTO  _ccf_codes_descs  "+
            "VALUES ( "+
                code_id+", "+
                onto_id+", "+
                lang_id+", 0"+", "+//desc id 0
                DB.addQuote(desc.replace('\'','"'))+")";
          getCCFModel().db.executeUpdate(sql,"sDe "+getURI()+' '+desc);
        return true;
        }
      catch (SQLException ex) {
        ex.printStackTrace();
        return false;
        }
    }

  /**
   * Reads the text with description id 0 for this code and ontology in any language. A missing
   * row, a failed code id lookup or any exception gives "".
   */
  public String getDescription() {
    try {
      String code_id = getCodeId();
      String onto_id = getOntoId();
      String sql1 =
        "SELECT description FROM  _ccf_codes_descs "+
        " WHERE "+
        "     code_id = "+code_id+" AND onto_id = "+onto_id+" AND desc_id = 0"+" ";

      // getOntoId never gives null (it raises Error); only a failed code id lookup returns "".
      if (code_id == null || onto_id == null)
        return "";

      ResultSet rs = getCCFModel().db.executeQuery(sql1,"gDe "+getURI());
      try {
        if (rs.next()) {
          return rs.getString(1);
          }
        }
      finally {
        rs.close();
        }
      }
    catch (Exception ex) {
      MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
      ex.printStackTrace();
      return "";
      }
    return "";
    }

  @Override
  public String toString() {
    try {
      // Falls back to a form without the lemma if building the first string throws.
      return "sqldb::Concept{"+getURI()+','+lemma+"}";
    }
    catch (Exception ex) {
      return "sqldb::Concept{"+getURI()+"}";
    }
  }

  public boolean deleteLink(String linkname,String linkto_uri) {
    return getCCFModel().deleteLink(this,linkname,linkto_uri);
    }

  public boolean deleteLink(String linkname,Resource res) {
    return getCCFModel().deleteLink(this,linkname,res);
    }

  void createLemma(String lemma) {

    }

  }
