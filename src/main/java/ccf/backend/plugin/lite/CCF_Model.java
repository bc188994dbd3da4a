package ccf.backend.plugin.lite;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Model;
import ccf.Ontology;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.ArrayUtil;
import ccf.util.MyLogging;
import ccf.util.Pair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CCF_Model implements Model {

    public CCF_Model(BackEnd_Spec spec, Core ccf_core) {
        this.ccf_core = ccf_core;
        this.backend_spec = spec;
        init(spec);
    }

    private void init(BackEnd_Spec spec) {
        MyLogging.getDefaultLogger().info("Backend_PapuDB:: Model init");
    }

    Core ccf_core;
    BackEnd_Spec backend_spec;

 

   CCF_Resource createResource(String onto_uri, String meta) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

   /**
    * Parses a search word in which '*' marks a wildcard at the start, the end, or both.
    */
   class MyWordSelector {

       private String word;
       private String word_;

       MyWordSelector(String word) {
           this.word = word;
           // Runs while word_ is still null, so the cache check inside getWord_ is skipped on this
           // first call.
           word_ = getWord_();
       }

       boolean isWild() {
           return word.indexOf('*') != -1;
       }

       boolean isVeryWild() {
           return word.charAt(0) == '*'
                   && word.charAt(word.length()-1) == '*';
       }

       /**
        * True only for the exact two-character word "**".
        */
       boolean isVeryWildOnly() {
           return word.charAt(0) == '*'
                   && word.charAt(word.length()-1) == '*'
                   && word.length() == 2;
       }

       boolean isSuffix() {
           return word.charAt(0) == '*';
       }
       boolean isPrefix() {
           return word.charAt(word.length() - 1) == '*';
       }

       /**
        * return without stars
        */
       String getWord_() {
           if (word_ != null) {
               return word_;
           }
            int  ix1 = 0;
            // ix2 begins on the last character and moves past it when that character is not '*'.
            // So "*ab*" gives "ab" and "ab" gives "ab". A lone "*" and "" give "".
            int ix2 = word.length()-1;
           if (word.startsWith("*")) {
               ix1 ++;
           }
           if (!word.endsWith("*")) {
               ix2 ++;
           }
           return word.substring(ix1, Math.max(ix1, ix2));
       }

       /**
        * adjusted to regular expressions,
        * stars become ".*"
        */
       String getWord() {
           // The text is returned without escaping, so characters such as '.' still act as
           // regular-expression syntax.
           if (isVeryWild()) {
               return ".*" + getWord_() +".*";
           }
           if (isPrefix()) {
               return getWord_() +".*";
           }
           if (isSuffix()) {
               return ".*" + getWord_();
           }
           return getWord_();
       }

       @Override
       public String toString() {
           return "<" + word + ',' + word_ + '>';
       }
   }
       
    public Concept[] getConcepts(String word, String lang_spec) {
        MyWordSelector mws = new MyWordSelector(word);
        Core.DBGOUT(Ansi.green("Lite: " + word+' '+mws));
        ArrayList<Concept> al = new ArrayList<Concept>();
        try {
            // A word without '*' must be equal; one with '*' is matched by its regular expression.
            // A failure in the lookup is printed, and the matches found so far are returned.
            for (String w : LiteBase.getHm(LiteBase.wEn).keySet()) {
                if (word.equals(w) || mws.isWild() && w.matches(mws.getWord())) {
                    Core.DBGOUT("W1 "+w);
                    String cid = LiteBase.getHm(LiteBase.wEn).get(w);
                    Core.DBGOUT("W2 "+cid);
                    String c_s = LiteBase.getHm(LiteBase.C).get(cid);
                    Core.DBGOUT("W3 "+c_s);
                    // Table 4 also maps each concept id back to its words; such a key names no
                    // concept in table 2 and is passed over.
                    if (c_s == null) continue;
                    // Table 4 maps the word to a concept id and table 2 maps that id to a local
                    // name; encodeURI joins them.
                    al.add( new CCF_Concept(this,
                            encodeURI(cid, c_s)));
                }
            }
        } catch (Exception ex) {
           ex.printStackTrace(System.err);
        }
         Core.DBGOUT(Ansi.green("Lite: " + word+' '+al));

        return al.toArray(new Concept[al.size()]);
    }

    /**
     * no cache here
     */
    public Concept createConcept(String uri_s, String lemma) {
        try {
            CCF_Concept c = 
            new CCF_Concept(this,
                    (uri_s));
            c.createLemma(lemma);
            return c;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * no cache here
     */
    public ConceptCode createConceptCode(String uri_s, String lemma) {
        try {
            CCF_ConceptCode cc =
                    new CCF_ConceptCode(this,(uri_s));
            cc.createLemma(lemma);
            return cc;
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
        // The casts throw ClassCastException for any implementation outside this backend.
        return insertLink((CCF_Concept) concept, "conceptcode", (CCF_ConceptCode) conceptcode);
    }


    private boolean insertLink(LiteResource res1, String relname, LiteResource res2) {

   Core.DBGOUT("lite::insertLink: 1-2 => " +res1+' '+relname+' '+res2);
        // Stores nothing; it only reports whether both ends are non-null.
        if (res1 != null && res2 != null) {
            return true;
        }
        return false;
    }

 private boolean deleteLink(LiteResource left, String relation_name, LiteResource right) {

        if (left != null && right != null) {
            return true;
        }

        return false;
    }

    private boolean deleteLink(CCF_ConceptCode conceptcode, CCF_Concept concept, String relname) {

        return deleteLink(concept, relname, conceptcode);
    }


    public Concept[] getAllLinksWith(Concept concept) {
        // ArrayUtil.join receives null if either side returns null.
        return ArrayUtil.join(getAllLinksTo(concept), getAllLinksFrom(concept));
    }

    public Concept[] getAllLinksFrom(Concept concept) {
        Pair<String,Concept>[] sc =  getAllLinks(concept, "1", "2");
        if (sc == null) {
            return null;
        }
        Concept [] ca = new Concept[sc.length];
        int ix = 0;
        for (Pair<String, Concept> p : sc) {
            ca[ix++] = p.snd();
        }
        return ca;
    }


    public Concept[] getAllLinksTo(Concept concept) {
       Pair<String,Concept>[] sc =  getAllLinks(concept, "2", "1");
        if (sc == null) {
            return null;
        }
        Concept [] ca = new Concept[sc.length];
        int ix = 0;
        for (Pair<String, Concept> p : sc) {
            ca[ix++] = p.snd();
        }
        return ca;
    }

    /**
     * returns pairs of link-relationships and the other end points as concepts
     * who: 1-2 or 2-1
     */
    private Pair<String,Concept>[] getAllLinks(Concept concept, String who, String what) {
        List<Pair<String, Concept>> li = new ArrayList<Pair<String, Concept>>();
        // The unchecked generic array is needed because Java cannot create a
        // Pair<String,Concept>[] directly.
        Pair<String, Concept> [] aa = new Pair[li.size()];
        return li.toArray(aa);
    }

    /**
     * Ontology creation is not supported here, returns null
     */
    public Ontology createOntology(String uri_s) {
            return null;
    }

    /**
     * creates "empty (virtual)" RepresentationType.
     * the RepresentationOntology must exist within the model
     */
    public RepresentationType createRepresentationType(String uri_s, String [][] lang_lang) {
          try {
                 // The ontology is created from the type URI with its fragment split off, so the
                 // type's local name becomes the language name.
                 CCF_Ontology onto = new CCF_Ontology(this, uri_s);

                 CCF_Resource res = new CCF_Resource(this, uri_s);

                onto.createLang( res.getLocalName() );

                return new CCF_RepresentationType(this,uri_s);
            } catch (Exception ex) {
                return null;
            }
    }


    /**
     * returns the RepresentationItem, may return null.
     * the data atoms are separated by ','.
     */
    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data) {

        // The split uses the full data string, before the "file:representations/" prefix is
        // removed below.
        String dataArr [] = data.split(",");



        // Removes the 21-character prefix and then the next path segment:
        // "file:representations/x/a.png" gives "a.png".
        if (data.startsWith("file:representations/")) {
            data =  data.substring(21);
            data = data.substring(data.indexOf('/')+1);
        }
        try {          
            // Only the namespace of uri_s is needed, so no model is passed in.
            CCF_Resource res = new CCF_Resource(null, uri_s);
            String onto_ns = res.getNameSpace();
            // getOntoId gives 0 for a namespace missing from the cache.
            int onto_id = getOntoId(onto_ns);
           Core.DBGOUT("Pdb::insertItem: s " + uri_s + ' ' + type + ' ' + data + ' '+Arrays.toString(dataArr));
            
            String lang = type.getLocalName();

           int morf_id = 0;
            int lang_id = 0;


            morf_id = creuseMorph(onto_id, lang, data, dataArr, morf_id, lang_id);
            int item_id = 0;


            return createItem(onto_ns, onto_id, morf_id, item_id, type, uri_s, lang);


        } catch (Exception ex) {
            return null;
        }
    }

    private CCF_RepresentationItem createItem(String onto_ns, int onto_id, int morf_id, int item_id, RepresentationType type, String uri_s, String lang) throws SQLException {
        String suffix_numbers = "1001";
        // The last dash-separated part of the URI must have at least two characters, read as
        // language digit, prefix digit and root. For "...-1001" that gives 1, 0 and "01". A
        // shorter part throws.
        int ix = uri_s.lastIndexOf('-');
        if (ix != -1) {
            suffix_numbers = uri_s.substring(ix+1);
        }
        String lang_digit = Character.toString(suffix_numbers.charAt(0));
        String prefix_digit = Character.toString(suffix_numbers.charAt(1));
        String root_digit = suffix_numbers.substring(2);

        return null;

    }

    private int creuseMorph(int onto_id, String lang, String data, String[] dataArr, int morf_id, int lang_id) throws SQLException {
        return 0;
    }

    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {

        try {
            Core.DBGOUT("Pdb::bindIC: s "+item +' '+concept);
            int item_id = getItemId(item.getLocalName());
            
            return item;
        } catch (Exception ex) {
            return null;
        }
    }

    public void deleteRepresentationItem(RepresentationItem rep_item) {

    }

    public void deleteConcept(Concept concept) {
        try {
            int code_id = getCodeId(concept.getLocalName());
            int name_id = getOntoId(concept.getNameSpace());
            RepresentationItem[] ritems = concept.getRepresentationItems();
            for(RepresentationItem ri : ritems) {
                deleteRepresentationItem(ri);
            }
        } catch (Exception ex) {
           ex.printStackTrace(System.err);
        }

    }

    public void deleteConceptCode(ConceptCode concept_code) {

    }


    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        return deleteLink((LiteResource)res, link_type, (LiteResource)res_to);
    }

    private boolean deleteProperty(LiteResource res, String link_name, String property) {
        return false;
    }

    public boolean deleteLink(Resource res, String link_type, String uri) {
        return deleteProperty((LiteResource) res, link_type, uri);
    }

    /**
     * same as part of createConcept.. and countpart of getLinks and delete link
     */
    public boolean deleteLink(Resource res, String link_type) {
        return deleteProperty((LiteResource) res, link_type, null);
    }

    public boolean createLink(LiteResource dbres, String link_name, Concept linkto_concept) {

        return insertLink(dbres, link_name, (CCF_Concept) linkto_concept);
    }

    public boolean createLink(LiteResource dbres, String link_name, String uri) {
        return true;
    }
    /**
     * return all linked URIs as Strings
     */
    public String [] getLinks(LiteResource dbres, String link_name) {

        List<String> li = new ArrayList<String>();
       
        return li.toArray(new String[li.size()]);
    }

    public Ontology[] getAllOntologies() {
        List<String> li = new ArrayList<String>();
        li.add(backend_spec.getUriPrefix() + "#zzz");
            Core.DBGOUT("Lite: "+backend_spec+' ' + li);
    
        Ontology [] ontArr = new Ontology[li.size()];
        int ix = 0;
        for (String ont_s : li)  {
            ontArr [ix] = new CCF_Ontology(this, ont_s);
            ix ++;
        }
        return ontArr;
    }
    
    public Concept[] getAllConcepts(String c_onto_uri)  {
        List<Concept>  li = new ArrayList<Concept>();
        return li.toArray(new Concept[li.size()]);
    }

    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
        List<ConceptCode> li = new ArrayList<ConceptCode>();

            return li.toArray(new ConceptCode[li.size()]);
        
    }

    /**
     * returns the id of the link name
     * @param link_name link name
     * @return link id
     * @throws java.sql.SQLException database exception
     */
    int getOrCreateLinkId(String link_name) throws SQLException {
        int link_id = getLinkId(link_name);
        if (link_id > 0) {
            return link_id;
        }

        return link_id;
    }

    /**
     * get id of link name
     * @param link_name -
     * @return link id
     * @throws java.sql.SQLException -
     */
    int getLinkId(String link_name) throws SQLException {
        return 123456;
    }


    private HashMap<String,Integer> space_cache = new HashMap<String,Integer>();

    int getSpaceId(String space) throws SQLException {

 int space_id = 0;
        try {
            // A missing space unboxes null, and the catch turns that into 0.
            space_id = space_cache.get(space).intValue();
            return space_id;
        } catch (Exception ex) {
            return space_id;
        }

    }
    

    /**
     * Lite: returns the name id of the local name
     * @param local_name - local name
     * @return name_id of the element
     * @throws java.sql.SQLException on SQL failure
     */
    int getNameId(String local_name) throws SQLException {
        return 123456;
    }

    int getCodeId(String local_name) throws SQLException {
        return 0;
    }

    /**
     * forward to get
     * @param local_name the local name to add
     * @return the new ID
     * @throws java.sql.SQLException on SQL failure
     */
    int createNameId(String local_name) throws SQLException {
        return getNameId(local_name);
    }

    String getOntologyNameSpaceFromShortID(String sid) throws SQLException {
        return "?space?";
    }



    /**
     * return array
     * new code id, concept id, onto id
     */
    int[] createCodeId(int onto_id, String local_name) throws SQLException {
        return new int[]{111, 222, 333};
    }

    /**
     * returns the lang id within our Lite system. 
     * 0 means, the language to the ontology was not yet created.
     * @param onto_id opntology id
     * @param name_id name id
     * @return the new lang id
     * @throws java.sql.SQLException on SQL failure
     */
    int createLangId(int onto_id, int name_id, int path_id) throws SQLException {
        return getLangId(name_id, path_id);
    }

    int getLangId(int name_id, int path_id) throws SQLException {
        return 0;
    }
    private HashMap<String, Integer> onto_cache = new HashMap<String, Integer>();

    int getOntoId(String name_space) throws SQLException {
         // An uncached namespace gives 0, as getSpaceId does.
         Integer onto_Id = onto_cache.get(name_space);
         return onto_Id == null ? 0 : onto_Id;
    }

    @Override
    public String toString() {
        return "Lite_Model{"+backend_spec+"}";
    }

    private int getItemId(String name) throws SQLException {
        return 987654321;
    }

   private String extractConceptNumber(int onto_id, String local_name) {
           try {
           // Codes in the definitions ontology carry no number and give null. Other names give the
           // text between the first and last dash: "c-42-x" gives "42".
           if (onto_id == getOntoId("http://www.conceptcoding.org/ontologies/2005/05/01/ConceptCodeDefinitions")){
               return null;
           } else {
               int ix = local_name.indexOf('-');
               int ixl = local_name.lastIndexOf('-');
               String num = local_name.substring(ix+1, ixl);
               Core.DBGOUT("USED NUMBER "+num);
               return num;
           }
       } catch (Exception ex) {
           // Any failure is reported as a bad local name.
           throw new IllegalArgumentException("Bad local name: "+local_name);
       }
   }

    /**
     * CCFLite: translate short ontology id and local name to URI
     */
    public String encodeURI(String sid, String nid) {
        // The first character of sid is a digit selecting the ontology in LiteBase table 0. The
        // rest must parse as an integer or this throws NumberFormatException. For example, "3123"
        // selects ontology 3.
        int oid = sid.charAt(0)-'0';
        int sss = Integer.parseInt(sid.substring(1));

        String onto = LiteBase.get(LiteBase.O,  ""+oid);
       
        // Builds the URI as namespace + '#' + local name.
        return onto + '#'+nid;
    }

}
