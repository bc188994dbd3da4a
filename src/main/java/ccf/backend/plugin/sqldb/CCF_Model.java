/*
 * Implements the Model operations over a relational database whose schema is spread across _ccf_
 * tables for spaces, ontologies, names, codes, morphs, items, languages, links and samples. The
 * constructor loads a dialect-specific DB subclass by reflection from the JDBC argument and then
 * initializes it. Every later query goes through that db object, which also serves as the lock
 * around insert sequences. Small get-id helpers resolve text names to numeric ids, and the
 * matching create-id helpers call them first and insert only when they report 0 or -1. Search,
 * creation, binding and deletion methods combine these ids into hand-built SQL and wrap result
 * rows in concept, item and resource objects. Space and ontology ids are cached per instance, and
 * most failures are caught and turned into empty arrays, null, false or 0.
 */
package ccf.backend.plugin.sqldb;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Model;
import ccf.Ontology;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.ArrayUtil;
import ccf.util.MyLogging;
import ccf.util.Pair;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CCF_Model implements Model {

    /**
     * Core used to turn stored NS#name URIs back into Concept and ConceptCode objects in
     * getAllConcepts and getAllConceptCodes.
     */
    Core ccf_core;
    /**
     * Dialect helper created in init; besides running SQL it is the monitor that synchronized
     * blocks lock around read-then-insert and insert-then-read-key sequences.
     */
    DB db;
    /**
     * Spec given to the constructor; it supplies the JDBC argument, is passed to DB.initDB, gives
     * the URI prefix used in extractConceptNumber and appears in toString.
     */
    BackEnd_Spec backend_spec;

    /**
     * Builds the body of an SQL IN list from the concepts' local names, each with its quotes
     * doubled by duplicateQuote and then wrapped by addQuote, joined with ", "; an empty array
     * yields an empty string.
     */
    private String getAllLocalNamesQuoted(Concept[] concepts) {
        StringBuilder sb = new StringBuilder();
        for (Concept c : concepts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(DB.addQuote(DB.duplicateQuote(c.getLocalName())));
        }
        return sb.toString();
    }

    /**
     * Parses a search word in which a leading and/or trailing '*' marks a wildcard, keeps the word
     * with those stars removed in word_, and rewrites it with the database's own wildcard for
     * matching.
     */
    static class MyWordSelector {
        private String word,  lang;
        /**
         * Word with at most one leading and one trailing '*' removed; computed once in the
         * constructor.
         */
        private String word_;
        boolean isWild() {
            return word.indexOf('*')!=-1;
        }
        /**
         * True for words that both begin and end with '*'; a lone "*" counts too, since its first
         * and last character are the same star.
         */
        boolean isVeryWild() {
            return word.charAt(0) =='*'&& word.charAt(word.length()-1)=='*';
        }
        /**
         * Only the exact word "**"; wild() then drops the match condition and selects every morph
         * row.
         */
        boolean isVeryWildOnly() {
            return word.charAt(0) =='*'&& word.charAt(word.length()-1)=='*'&&word.length()==2;
        }
        boolean isSuffix() {
            return word.charAt(0) =='*';
        }
        boolean isPrefix() {
            return word.charAt(word.length()-1)=='*';
        }
        /**
         * The word must be non-empty after the null replacement, because getWord_ reads its first
         * character; a null word becomes "" and throws StringIndexOutOfBoundsException, so the
         * callers return early on empty words.
         */
        MyWordSelector(String word,String lang) {
            if (word==null) word = "";
            this.word=word;
            // word_ is still null at this point, so getWord_ computes the value instead of
            // returning a cached one; lang is set afterwards and is not used by it.
            this.word_ = getWord_();
            this.lang = lang;
        }
        /**
         * ix2 starts at the last index and moves one past it unless that character is '*', so
         * substring cuts off one star at each end. Example: "*cat*" gives ix1 1, ix2 4 and "cat";
         * "cat*" gives "cat"; "cat" gives ix2 3 and the whole word.
         */
        String getWord_() {
            if (word_!=null) return word_;
            int ix1 = 0;
            int ix2 = word.length()-1;
            if (word.charAt(0)=='*')ix1++;
            if (word.charAt(ix2)=='*')
                ; else ix2++;
            // a lone "*" strips to the empty word
            return word.substring(ix1,Math.max(ix1,ix2));
        }
        /**
         * Order matters: a very wild word also passes isPrefix and isSuffix, so it is tested
         * first. If getWildCard returns %, "cat*" becomes "cat%", "*cat" becomes "%cat" and
         * "*cat*" becomes "%cat%". A '*' inside the word is passed on unchanged.
         */
        String getWord(DB db) {
            if (isVeryWild()) {
                return db.getWildCard()+getWord_()+db.getWildCard();
            } else
            if (isPrefix()) {
                return getWord_() +db.getWildCard();
            } else
            if (isSuffix()) {
                return db.getWildCard()+getWord_();
            }
            return getWord_();
        }
        public String toString() {
            return "<"+word+','+word_+">";
        }

        /**
         * Marks the English pronoun I, which wild() matches case-sensitively on Derby instead of
         * through lower().
         */
        private boolean IamSpecial() {
            return "en".equals(lang) &&
                    ("I".equals(word)||"i".equals(word));
        }
    }

    /**
     * init must run before initDB, since initDB uses the db object that init creates.
     */
    public CCF_Model(BackEnd_Spec spec, Core ccf_core) {
        this.ccf_core = ccf_core;
        backend_spec = spec;
        init(spec);
        initDB();
    }

    /**
     * Returns the path_id whose path matches the given text by LIKE, so % and _ in the text act as
     * patterns; -1 when no row matches or the query throws.
     */
    int getPathId(String path) {
        System.err.println("getPathId("+path+")");
        try {
            String sql = "SELECT P.path_id FROM _ccf_paths P LEFT JOIN _ccf_langs L ON P.path_id = L.path_id" +
                    " LEFT JOIN _ccf_names N ON N.name_id = L.name_id WHERE N.name LIKE " + DB.addQuote(path) + "";
            sql = "SELECT P.path_id FROM _ccf_paths P WHERE P.path LIKE " + DB.addQuote(path) + "";
            ResultSet rs = db.executeQuery(sql, "gPI " + this);
            try {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
            finally {
                rs.close();
            }

        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Get-or-insert for _ccf_paths: inserts only when getPathId reports -1 and reads the new id
     * from the generated key; if the insert fails the result stays -1.
     */
    int createPathId(String path) {
        System.err.println("createPathId("+path+')');
        int path_id = getPathId(path);
        if (path_id == -1) {
            try {
                String sql = "INSERT INTO _ccf_paths (path)" + " VALUES(" + DB.addQuote(path) + ")";
                ResultSet rs = db.executeUpdateGenerateKey(sql, "crPI " + this);
                if (rs.next()) {
                    path_id = rs.getInt(1);
                }
                rs.close();
            } catch (Exception ex) {
                MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
                ex.printStackTrace();
            }
        }
        return path_id;
    }

    /**
     * Chooses the DB subclass from the JDBC text in the spec's plugin argument. Only the three
     * reflection exceptions are caught and logged, leaving db null; other exceptions, such as one
     * from an argument without a colon, propagate out of the constructor.
     */
    private void init(BackEnd_Spec spec) {
        MyLogging.getDefaultLogger().info("Backend_SqlDB:: Model init");
        ccf.Core.DBGOUT("sqldb: ccf model init: "+spec);
        if (db == null) {
            try {
                String jdbc = spec.getPluginArg();
                String[] jdbcArr = jdbc.split(":");
                // Second colon-separated field, the JDBC subprotocol: "jdbc:derby:x" gives "derby"
                // and so the class ccf.backend.plugin.sqldb.DB_derby.
                String dialect = jdbcArr[1];
                String db_class_name = "DB_" + dialect;
                System.err.println("->- "+this);
                System.err.println("->- " + this.getClass());
                System.err.println("->- ");
                String package_name = "ccf.backend.plugin.sqldb";
                Class<DB> clazz = (Class<DB>) Class.forName(package_name + '.' + db_class_name);
                System.err.println("--+- " + clazz);

                // Class.newInstance needs an accessible no-argument constructor in the DB
                // subclass.
                db = clazz.newInstance();
                db.initWith(spec);
            } catch (InstantiationException ex) {
                Logger.getLogger(CCF_Model.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(CCF_Model.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(CCF_Model.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Only local names containing the run of eight zeros are templates to be resolved into a
     * concrete number; all others pass through unchanged.
     */
    private String resolvTemplate(String local_name) {
        if (local_name.contains("00000000")) {
            return resolvTemplate_(local_name);
        } else {
            return local_name;
        }
    }

    /**
     * Picks the next code_id in a band chosen by the first digit of the middle part. Example:
     * "CRO-300000000-1000" gives a 3, from 390000000 and to 400000000; if the highest code_id
     * strictly between them is 390000123 the result is "CRO-390000124-1000". Names not made of
     * three dash parts, a middle part other than nine characters, and any exception return the
     * name unchanged.
     */
    private String resolvTemplate_(String local_name) {

        try {

            String[] sA = local_name.split("[-]");
            if (sA.length != 3) {
                return local_name;
            }
            if (sA[1].length() != 9) {
                return local_name;
            }
            int a = (sA[1].charAt(0) - '0');
            int from = a * 100000000 + 90000000;
            int to = (a + 1) * 100000000 + 0;
            String sql = "SELECT MAX(code_id) from _ccf_codes WHERE " + " code_id > " + from + " AND code_id < " + to + "";
            ResultSet rs = db.executeQuery(sql, "gMaxC " + this);
            try {
                if (rs.next()) {
                    int num = rs.getInt(1);
                    ccf.Core.DBGOUT("NUM " + num);
                    // MAX over no rows yields one row holding NULL, which getInt reads as 0, so
                    // this branch covers an empty band and gives from + 1, e.g.
                    // "CRO-390000001-1000"; the else below applies only if the query returns no
                    // row at all.
                    if (num != 0) {
                        return sA[0] + '-' + (num + 1) + '-' + sA[2];
                    } else {
                        return sA[0] + '-' + (from + 1) + '-' + sA[2];
                    }
                } else {
                    ccf.Core.DBGOUT("NUM " + (from + 1));
                    return sA[0] + '-' + (from + 1) + '-' + sA[2];
                }
            } finally {
                rs.close();
            }
        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
            ex.printStackTrace();
            return local_name;
        }
    }

    /**
     * Turns meta of the form "Concept:<arg>" into a resource URI in onto_uri with a resolved
     * template local name; a meta without ':' or with another prefix gives null.
     */
    CCF_Resource createResource(String onto_uri, String meta) {
        int ix = meta.indexOf(':');
        if (ix == -1) {
            return null;
        }
        String what = meta.substring(0, ix);
        String arg = meta.substring(ix + 1);
        if (!"Concept".equals(what)) {
            return null;
        }
        // With a one-character arg such as "3" this is "CRO-300000000-1000", whose middle part has
        // the nine characters resolvTemplate_ requires; longer args leave the template unresolved.
        String template = "CRO-" + arg + "00000000-1000";
        String resolved = resolvTemplate(template);
        return new CCF_Resource(this, onto_uri + '#' + resolved);
    }

    /**
     * Builds the WHERE condition on M.data for a search word by dialect: MySQL gets REGEXPZZ with
     * the rewritten word anchored by ^ and $, Derby a LIKE on lower(M.data) except for the English
     * I, and any other dialect a plain LIKE. The word "**" yields the always-true " 1 = 1 " on
     * MySQL and Derby only.
     */
    private String wild(MyWordSelector mws) {
        if (db.is("mysql")) {
            return !mws.isVeryWildOnly() ? " M.data REGEXPZZ " + DB.addQuote("^"+ mws.getWord(db) + "$") : " 1 = 1 ";
        } else if (db.is("derby")) {
            if (mws.IamSpecial()) {
                return !mws.isVeryWildOnly() ? " M.data LIKE " + DB.addQuote("" + mws.getWord(db) + "")
                        : " 1 = 1 ";
            } else {
                return !mws.isVeryWildOnly() ? " lower(M.data) LIKE " + DB.addQuote("" + mws.getWord(db) + "")
                        : " 1 = 1 ";
            }
        } else {
            return " M.data LIKE " + DB.addQuote(mws.getWord(db)) + " ";
        }
    }

    /**
     * State of the language filter: NONE when no language was asked for, NEED while one was asked
     * for but no lang_id found, HAVE after one id and MANY after two or more.
     */
    static enum LANG {
        NONE, NEED, HAVE, MANY
    }

    /**
     * Finds concepts whose morph text matches the word, returned as NS#name URIs reached through
     * items, codes, ontologies, spaces and bound names; an optional comma list of language names
     * limits the morphs. Empty or null words, and language names with no lang_id, give an empty
     * array; query errors are logged and the concepts found so far are returned.
     */
    public Concept[] getConcepts(String word, String lang_spec) {
        ArrayList<Concept> al = new ArrayList<Concept>();
        if (word == null || word.length() == 0) {
            return al.toArray(new Concept[al.size()]);
        }
        // The selector gets the trimmed raw language before quoting, because IamSpecial compares
        // it with "en".
        MyWordSelector mws = new MyWordSelector(word, lang_spec == null ? null : lang_spec.trim());
        lang_spec = DB.addQuote_keepComma(lang_spec);
        ccf.Core.DBGOUT(Ansi.green("" + word + ' ' + mws + ' ' + lang_spec));
        try {
            // Decided on the quoted text; NEED means lang_id rows must be found or the search
            // returns nothing.
            LANG islang = (lang_spec == null || lang_spec.length() <= 0) ? LANG.NONE : LANG.NEED;

            // Resolves each named language to its lang_id values through _ccf_names and
            // _ccf_langs.
            String sql_lang =
                    "SELECT L.lang_id " +
                    "FROM _ccf_langs L,_ccf_names N " +
                    "WHERE N.name IN ( " + lang_spec + " ) AND " +
                    "N.name_id = L.name_id";

            // LEFT JOINs keep a matching morph even when the item, code or name chain is missing;
            // rows whose concatenated URI comes back null are skipped below.
            final String sqlLars =
                new StringBuilder().append("SELECT DISTINCT  ")
                    .append(db.concat("S.spaceZZ", "'#'", "N.name")).append(" ")
                    .append(" FROM  _ccf_morphs AS M")
                    .append(" LEFT JOIN _ccf_items AS I ON")
                    .append(" M.onto_id   = I.morf_oi")
                    .append(" AND   M.morf_id   = I.morf_id")
                    .append(" LEFT JOIN _ccf_codes AS C ON")
                    .append(" C.code_id   = I.code_id")
                    .append(" AND   C.onto_id   = I.code_oi")
                    .append(" LEFT JOIN _ccf_ontos AS O ON")
                    .append(" O.onto_id   = C.onto_id")
                    .append(" LEFT JOIN _ccf_spaces AS S ON")
                    .append(" S.space_id  = O.space_id")
                    .append(" LEFT JOIN _ccf_codes_bind_names AS CBN ON")
                    .append(" C.code_id   = CBN.code_id")
                    .append(" AND C.onto_id   = CBN.onto_id")
                    .append(" LEFT JOIN _ccf_names AS N ON")
                    .append(" N.name_id   = CBN.name_id")
                    .append(" WHERE  ")
                    .append(wild(mws))
                    .toString();

            // join written as a plain WHERE clause; built but not used
            String sqlLarsDerby =
                "SELECT DISTINCT " + db.concat("S.spaceZZ","'#'","N.name") + " " +
                "FROM  _ccf_morphs AS M, _ccf_spaces AS S,_ccf_ontos AS O, " +
                "_ccf_names AS N, _ccf_codes_bind_names AS CBN, " +
                "_ccf_codes AS C, _ccf_items AS I " +
                " WHERE " +
                wild(mws) +

                " AND   M.onto_id   = I.morf_oi " +
                " AND   M.morf_id   = I.morf_id " +
                " AND   C.code_id   = I.code_id " +
                " AND   C.onto_id   = I.code_oi " +
                " AND S.space_id  = O.space_id " +
                " AND O.onto_id   = C.onto_id " +
                " AND C.code_id   = CBN.code_id " +
                " AND C.onto_id   = CBN.onto_id " +
                " AND N.name_id   = CBN.name_id " +
            "";

            StringBuilder sb = null;
            // Example: lang rows 3 and 7 build "3,7" and end in MANY, giving " AND lang_id IN
            // (3,7)"; a single row 3 ends in HAVE and gives " AND lang_id =3".
            if (islang != LANG.NONE) {
                ResultSet rs_lang = db.executeQuery(sql_lang, "gCsL " + this);
                try {
                    while (rs_lang.next()) {
                        String lid = rs_lang.getString(1);
                        if (sb == null) {
                            sb = new StringBuilder(lid);
                            islang = LANG.HAVE;
                            continue;
                        }
                        sb.append(",").append(lid);
                        islang = LANG.MANY;
                    }
                }
                finally {
                    rs_lang.close();
                }
            }
            String langs = "";
            switch (islang) {
                case NONE: {
                    langs = "";
                    break;
                }
                // A language was asked for but none exists, so no morph can match.
                case NEED: {
                    return new Concept[0];
                }
                case HAVE: {
                    langs = " AND lang_id =" + sb.toString();
                    break;
                }
                case MANY: {
                    langs = " AND lang_id IN (" + sb.toString() + ")";
                    break;
                }
            }
            // The language condition is appended after the wild() condition with AND, so both must
            // hold.
            String sql = sqlLars + langs;
            ResultSet rs = db.executeQuery(sql, "gCs " + this);
            try {
                while (rs.next()) {
                    String uri_s = rs.getString(1);
                    if (uri_s == null) {
                        continue;
                    }
                    CCF_Concept c = new CCF_Concept(this, uri_s);
                    al.add(c);
                }
            }
            finally {
                rs.close();
            }
        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
            ex.printStackTrace();
        }
        return al.toArray(new Concept[al.size()]);
    }

    /**
     * Same word and language handling as getConcepts, but returns the distinct matching morph
     * texts themselves, with no join to concepts and no skipping of null values.
     */
    public String[] getWordsMatchingPrefix(String word, String lang_spec) {
        ArrayList<String> list = new ArrayList<String>();
        if (word == null || word.length() == 0) {
            return list.toArray(new String[list.size()]);
        }
        MyWordSelector mws = new MyWordSelector(word, lang_spec == null ? null : lang_spec.trim());
        lang_spec = DB.addQuote_keepComma(lang_spec);
        ccf.Core.DBGOUT(Ansi.green("" + word + ' ' + mws + ' ' + lang_spec));
        try {
            LANG islang = (lang_spec == null || lang_spec.length() <= 0) ? LANG.NONE : LANG.NEED;

            String sql_lang =
                    "SELECT L.lang_id " +
                    "FROM _ccf_langs L,_ccf_names N " +
                    "WHERE N.name IN ( " + lang_spec + " ) AND " +
                    "N.name_id = L.name_id";

            StringBuilder sb = null;
            if (islang != LANG.NONE) {
                ResultSet rs_lang = db.executeQuery(sql_lang, "gCsL " + this);
                try {
                    while (rs_lang.next()) {
                        String lid = rs_lang.getString(1);
                        if (sb == null) {
                            sb = new StringBuilder(lid);
                            islang = LANG.HAVE;
                            continue;
                        }
                        sb.append(",").append(lid);
                        islang = LANG.MANY;
                    }
                }
                finally {
                    rs_lang.close();
                }
            }
            String langs = "";
            switch (islang) {
                case NONE: {
                    langs = "";
                    break;
                }
                case NEED: {
                    return new String[0];
                }
                case HAVE: {
                    langs = " AND lang_id =" + sb.toString();
                    break;
                }
                case MANY: {
                    langs = " AND lang_id IN (" + sb.toString() + ")";
                    break;
                }
            }
            // The wild() condition refers to M.data, so the morph table keeps the alias M here as
            // in getConcepts.
            final String sqlLars =
                    "SELECT DISTINCT  M.data " +
                    " FROM  _ccf_morphs AS M " +
                     "WHERE  " + wild(mws) + " ";
            String sql = sqlLars + langs;
            ResultSet rs = db.executeQuery(sql, "gCs " + this);
            try {
                while (rs.next()) {
                    String w = rs.getString(1);
                    list.add(w);
                }
            }
            finally {
                rs.close();
            }
        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
            ex.printStackTrace();
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Collects (concept, representation) pairs for morphs whose item is bound to a name and whose
     * code is bound to one of the concepts' local names, limited to the given languages and
     * ordered by morf_nr. A null lang_spec gives null and an SQLException gives an empty array.
     */
    public Pair<Concept, RepresentationData>[] getRepresentationData(Concept[] concepts, String lang_spec) {
        System.err.println("Enter getRD[] ->  []");
        if (lang_spec == null) {
            return null;
        }
        // A list such as "en,sv" is quoted item by item by commaQuoted; a single name has its
        // quotes doubled and is wrapped whole.
        if (lang_spec.contains(",")) {
            lang_spec = DB.commaQuoted(lang_spec);
        } else {
            lang_spec = DB.addQuote(DB.duplicateQuote(lang_spec));
        }
        try {
            ArrayList<Pair<Concept, RepresentationData>> al = new ArrayList<Pair<Concept, RepresentationData>>();
            String sql =
                    new StringBuilder().append("SELECT DISTINCT M.data,M.morf_nr,NC.name,NL.name")
                            .append(" FROM  _ccf_morphs M")
                            .append("  LEFT JOIN _ccf_items I ON I.morf_id = M.morf_id")
                            .append("  LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = I.code_id AND")
                            .append(" CBN.onto_id = I.code_oi")
                            .append("  LEFT JOIN _ccf_names NC ON NC.name_id = CBN.name_id")
                            .append("  LEFT JOIN _ccf_ontos OC ON OC.onto_id = I.code_oi")
                            .append("  LEFT JOIN _ccf_spaces SC ON SC.space_id = OC.space_id")
                            .append("  LEFT JOIN _ccf_items_bind_names IBN ON IBN.item_id = I.item_id AND ")
                            .append("IBN.onto_id = I.onto_id")
                            .append("  LEFT JOIN _ccf_names NI ON NI.name_id = IBN.name_id")
                            .append("  LEFT JOIN _ccf_ontos OI ON OI.onto_id = I.onto_id")
                            .append("  LEFT JOIN _ccf_spaces SI ON SI.space_id = OI.space_id")
                            .append("  LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id")
                            .append("  LEFT JOIN _ccf_names NL ON NL.name_id = L.name_id")
                            .append("  WHERE  NC.name IN ( ").append(getAllLocalNamesQuoted(concepts)).append(" ) ")
                            .append(" AND IBN.name_id IS NOT NULL ")
                            .append("  ").toString();
            // lang_spec is non-null at this point, so the NL.name filter is always appended.
            sql = (lang_spec != null) ? sql + " AND NL.name IN ( " + lang_spec + " ) " : sql;
            sql = sql + " ORDER BY M.morf_nr ASC ";
            ResultSet rs = db.executeQuery(sql, "gDs-Carr " + concepts.length);
            try {
                while (rs.next()) {
                    String data =  rs.getString(1);
                    String local_name =  rs.getString(3);
                    // Each row is compared with every concept, so concepts sharing a local name
                    // each receive the row; a row matching none adds nothing.
                    for (Concept c : concepts) {
                        if (c.getLocalName().equals(local_name)) {
                            // Stored texts already starting with file: are used as given; others
                            // are taken as file names under a per-language folder, e.g. data
                            // "cat.png" with language "en" becomes
                            // "file:representations/en/cat.png".
                            if (data.startsWith("file:")) {
                                al.add(new Pair<Concept, RepresentationData>(c, new CCF_RepresentationDataResource(
                                        new DBResource(null, data))));
                            } else {
                                al.add(new Pair<Concept, RepresentationData>(c, new CCF_RepresentationDataResource(
                                        new DBResource(null,  "file:representations/" + rs.getString(4) + '/' + data))));
                            }
                        }
                    }
                }
                return al.toArray(new Pair[al.size()]);
            }
            finally {
                rs.close();
            }
        } catch (SQLException ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
            ex.printStackTrace();
            return new Pair[0];
        }
    }

    /**
     * Creates a concept from a URI and lemma: ensures name, code and binding rows through
     * createCodeId in the ontology of the URI's namespace, then adds the lemma through the new
     * CCF_Concept. Any exception, including one for a local name extractConceptNumber rejects, is
     * printed and gives null.
     */
    public Concept createConcept(String uri_s, String lemma) {
        try {
            Q.q(lemma);
            CCF_Resource intermediate = new CCF_Resource(null, uri_s);
            ccf.Core.DBGOUT("Pdb::createConcept: uri_s " + intermediate);
            String ontology_name = intermediate.getNameSpace();
            String local_name = intermediate.getLocalName();
            ccf.Core.DBGOUT("Creating C0: " + ontology_name + ' ' + local_name);
            // An unknown namespace gives onto_id 0, and createCodeId proceeds with that value.
            int onto_id = getOntoId(ontology_name);

            int[] cr_id = createCodeId(onto_id, local_name);

            ccf.Core.DBGOUT("Pdb::createConcept: " + cr_id[0] + ' ' + cr_id[1] + ' ' + cr_id[2] + ' ' + local_name);

            CCF_Concept c = new CCF_Concept(this, ontology_name + '#' + local_name);

            c.createLemma(lemma);
            return c;

        } catch (Exception ex) {
            ex.printStackTrace();
            ccf.Core.DBGOUT("Pdb::createConcept: ex " + ex);
        }
        return null;
    }

    /**
     * Like createConcept, but returns an existing code unchanged when cc.exist() reports it, and
     * returns null for an empty local name or on any exception, without logging.
     */
    public ConceptCode createConceptCode(String uri_s, String lemma) {
        try {
            Q.q(lemma);
            CCF_Resource res = new CCF_Resource(null, uri_s);
            ccf.Core.DBGOUT("Pdb::createConceptCode: uri_s " + res);
            String ontology_name = res.getNameSpace();
            String local_name = res.getLocalName();

            int onto_id = getOntoId(ontology_name);
            CCF_ConceptCode cc;
            if (local_name.length() == 0) {
                return null;
            }

            cc = new CCF_ConceptCode(this, uri_s);
            if (cc.exist()) {
                return cc;
            }
            int[] cr_id = createCodeId(onto_id, local_name);

            ccf.Core.DBGOUT("Pdb::createConcept: " + cr_id[0] + ' ' + cr_id[1] + ' ' + cr_id[2] + ' ' + local_name);

            cc = new CCF_ConceptCode(this, ontology_name + '#' + local_name);

            cc.createLemma(lemma);
            return cc;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stores the link from concept to code under the relation name "conceptcode", which must
     * already be defined in _ccf_links_defs since insertLink only looks relation ids up.
     */
    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
        return insertLink((CCF_Concept) concept, "conceptcode", (CCF_ConceptCode) conceptcode);
    }

    /**
     * Adds a row to _ccf_codes_links from res1 to res2 under relname unless one with the same
     * relation, names and namespaces exists, in which case it returns true without writing.
     * Returns false for null resources, an unknown relation, an ontology id of 0 on either side,
     * and on exceptions.
     */
    private boolean insertLink(DBResource res1, String relname, DBResource res2) {
        if (res1 == null || res2 == null) {
            return false;
        }
        try {
            String sql =
                    "SELECT CL.code_id2 FROM _ccf_codes_links CL " + " LEFT JOIN _ccf_codes_bind_names CBN1 ON CBN1.code_id = CL.code_id1"
                    + " AND CBN1.onto_id = CL.onto_id1" + " LEFT JOIN _ccf_names AS N1 ON N1.name_id = CBN1.name_id"
                    + " LEFT JOIN _ccf_ontos O1 ON O1.onto_id = CL.onto_id1"
                    + " LEFT JOIN _ccf_spaces S1 ON S1.space_id = O1.space_id"
                    + " LEFT JOIN _ccf_codes_bind_names CBN2 ON CBN2.code_id = CL.code_id2"
                    + " AND CBN2.onto_id = CL.onto_id2" + " LEFT JOIN _ccf_names AS N2 ON N2.name_id = CBN2.name_id"
                    + " LEFT JOIN _ccf_ontos O2 ON O2.onto_id = CL.onto_id2"
                    + " LEFT JOIN _ccf_spaces S2 ON S2.space_id = O2.space_id"
                    + " LEFT JOIN _ccf_links_defs LD ON LD.link_id = CL.link_id" + " WHERE  "
                    + "    LD.link_name = " + DB.addQuote(relname) + " AND" + " N1.name = "
                    + DB.addQuote(res1.getLocalName()) + " AND" + " S1.spaceZZ = "
                    + DB.addQuote(res1.getNameSpace()) + " AND" + " N2.name = " + DB.addQuote(res2.getLocalName())
                    + " AND" + " S2.spaceZZ = " + DB.addQuote(res2.getNameSpace()) + "";

            ResultSet rs = db.executeQuery(sql, "crLi: " + res1 + ' ' + res2);
            try {
                if (rs.next()) {
                    return true;
                }
                // Code ids are found by local name alone and ontologies by namespace; unknown ones
                // come back as 0.
                int id_1 = getCodeId(res1.getLocalName());
                int onto_id1 = getOntoId(res1.getNameSpace());
                if(onto_id1==0) return false;
                int rel_id = getLinkId(relname);
                if(rel_id==0)return false;
                int id_2 = getCodeId(res2.getLocalName());
                int onto_id2 = getOntoId(res2.getNameSpace());
                if(onto_id2!=0) {
                    // The values follow code_id1, onto_id1, link_id, code_id2, onto_id2, so the
                    // table's columns must be in that order for the lookup above and deleteLink to
                    // find the row.
                    sql = "INSERT INTO _ccf_codes_links VALUES(" + id_1 + ',' + onto_id1 + ',' + rel_id + ',' + id_2
                       + ',' + onto_id2 + ")";
                synchronized (db) {
                    // The lookup result set is closed before the same connection runs the insert;
                    // the finally below then closes the new set, and closing an already closed
                    // result set has no effect.
                    rs.close();
                    rs = db.executeUpdateGenerateKey(sql, "crLink: " + res1 + ' ' + res2);
                    if (rs.next()) {
                        rs.getString(1);
                    }
                    rs.close();
                    return true;
                }
                }
                return false;
            }
            finally {
                rs.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return false;
    }

    /**
     * Deletes the link row between two resources under a relation; names that resolve to no id
     * appear as 0 in the condition. Returns true whenever the statement ran, even if nothing was
     * deleted.
     */
    private boolean deleteLink(DBResource left, String relation_name, DBResource right) {

        if(left==null||right==null)return false;

        int onto_1 = 0;
        try {
            onto_1 = getOntoId(left.getNameSpace());
            int onto_2 = getOntoId(right.getNameSpace());
            int code_1 = getCodeId(left.getLocalName());
            int code_2 = getCodeId(right.getLocalName());
            int link_id = getLinkId(relation_name);
            String sql = "DELETE FROM _ccf_codes_links " +
                    "WHERE code_id1 = " + DB.addQuote(code_1)
                    + " AND onto_id1 = " + DB.addQuote(onto_1)
                    + " AND link_id = " + DB.addQuote(link_id)
                    + " AND code_id2 = " + DB.addQuote(code_2)
                    + " AND onto_id2 = " + DB.addQuote(onto_2);
            db.executeUpdate(sql, "delLk " + left + ' ' + right);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return false;
    }

    /**
     * Argument order is swapped to put the concept first, the same direction
     * bindConceptCodeAndConcept uses when it inserts.
     */
    private boolean deleteLink(CCF_ConceptCode conceptcode, CCF_Concept concept, String relname) {
        return deleteLink(concept, relname, conceptcode);
    }

    /**
     * Incoming links come first in the joined array, then outgoing ones.
     */
    public Concept[] getAllLinksWith(Concept concept) {
        return ArrayUtil.join(getAllLinksTo(concept), getAllLinksFrom(concept));
    }

    /**
     * The concept is matched on side 1 of _ccf_codes_links, so the other ends of its outgoing
     * links are returned; relation names are dropped.
     */
    public Concept[] getAllLinksFrom(Concept concept) {
        Pair<String, Concept>[] sc = getAllLinks(concept, "1", "2");
        if (sc == null) {
            return null;
        }
        Concept[] ca = new Concept[sc.length];
        int ix = 0;
        for (Pair<String, Concept> p : sc) {
            ca[ix++] = p.snd();

        }
        return ca;
    }

    public Concept[] getAllLinksTo(Concept concept) {
        // Side 2 this time: the sources of links that point at the concept.
        Pair<String, Concept>[] sc = getAllLinks(concept, "2", "1");
        if (sc == null) {
            return null;
        }
        Concept[] ca = new Concept[sc.length];
        int ix = 0;
        for (Pair<String, Concept> p : sc) {
            ca[ix++] = p.snd();

        }
        return ca;
    }

    /**
     * concept_end and other_end are "1" or "2" and are pasted into the aliases N1/N2 and S1/S2,
     * choosing which side of the link row is matched against the concept and which side is
     * returned as NS#name. Rows whose concatenated value is null are skipped; a null concept or an
     * exception gives an empty array.
     */
    private Pair<String, Concept>[] getAllLinks(Concept concept, String concept_end, String other_end) {
        List<Pair<String, Concept>> li = new ArrayList();
        if (concept != null) {
            try {
                String uric_s = concept.getURI();
                CCF_Resource.splitURL(uric_s);
                String sql =
                        new StringBuilder().append("SELECT LD.link_name,").append(
                                db.concat("S" + other_end + ".spaceZZ", "'#'", "N" + other_end + ".name")).append(" AS res FROM ")
                                .append("           _ccf_codes_links        CL ").append(
                                " LEFT JOIN _ccf_links_defs         LD   ON   CL.link_id = LD.link_id ").append(
                                " LEFT JOIN _ccf_ontos              O1   ON   O1.onto_id = CL.onto_id1 ").append(
                                " LEFT JOIN _ccf_spaces             S1   ON  S1.space_id = O1.space_id ").append(
                                " LEFT JOIN _ccf_ontos              O2   ON   O2.onto_id = CL.onto_id2 ").append(
                                " LEFT JOIN _ccf_spaces             S2   ON  S2.space_id = O2.space_id ").append(
                                " LEFT JOIN _ccf_codes_bind_names IBN1   ON IBN1.code_id = CL.code_id1 AND IBN1.onto_id = CL.onto_id1 ")
                                .append(" LEFT JOIN _ccf_names              N1   ON   N1.name_id = IBN1.name_id ")
                                .append(" LEFT JOIN _ccf_codes_bind_names IBN2   ON IBN2.code_id = CL.code_id2 AND IBN2.onto_id = CL.onto_id2 ")
                                .append(" LEFT JOIN _ccf_names              N2   ON   N2.name_id = IBN2.name_id ")
                                .append(" WHERE ").append("     N").append(concept_end).append(".name = ").append(
                                DB.addQuote(concept.getLocalName())).append(" AND S").append(concept_end).append(
                                ".spaceZZ = ").append(DB.addQuote(concept.getNameSpace())).append("").toString();

                ResultSet rs = db.executeQuery(sql, "gALk " + concept);
                try {
                    while (rs.next()) {
                        String rel = rs.getString(1);
                        String res = rs.getString(2);
                        if (res == null) {
                            continue;
                        }
                        CCF_Concept c = new CCF_Concept(this, res);
                        li.add(new Pair<String, Concept>(rel, c));
                    }
                }
                finally {
                    rs.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        // Generic arrays cannot be created directly, so a raw Pair array of the right size is made
        // by reflection for toArray.
        Pair<String, Concept>[] aa = (Pair<String, Concept>[]) Array.newInstance(Pair.class, li.size());
        return li.toArray(aa);
    }

    /**
     * Makes sure a space row exists for the URI's namespace and an ontology row for that space
     * with the local name as prefix. It returns null in every case and swallows exceptions.
     */
    public Ontology createOntology(String uri_s) {
        System.err.println("createOntology: " + uri_s);
        try {
            CCF_Resource res = new CCF_Resource(null, uri_s);
            String space = res.getNameSpace();
            int space_id = createSpaceId(space);
            String name = res.getLocalName();
            createOntoId(space_id, space, name);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Registers the URI's local name as a language of the ontology named by the URI and returns a
     * type object for it; lang_lang is only logged. Exceptions give null.
     */
    public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang) {
        try {
            ccf.Core.DBGOUT("CreateReprType: " + uri_s + ' ' + Arrays.toString(lang_lang));
            CCF_Ontology onto = new CCF_Ontology(this, uri_s);
            CCF_Resource res = new CCF_Resource(this, uri_s);
            onto.createLang(res.getLocalName());
            return new CCF_RepresentationType(this, uri_s);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Morph text to store: for plain text a comma list split into trimmed parts, for file
     * representations a single part holding the whole text. Example: "dog , hound" gives ["dog",
     * "hound"].
     */
    private static class RI_Data {

        String data;
        /**
         * True when the text names a file; no comma splitting happens then, so a file name
         * containing commas stays one part.
         */
        boolean isFileRepr;
        String[] dataArr;

        RI_Data(String text) {
            this.data = text;
            this.dataArr = splitAndTrim(text);
        }

        RI_Data(String text, boolean isFileRepr) {
            this.data = text;
            this.isFileRepr = isFileRepr;
            if (isFileRepr) {
                String[] dA = new String[1];
                dA[0] = text;
                this.dataArr = dA;
            } else {
                this.dataArr = splitAndTrim(text);
            }
        }

        private String[] splitAndTrim(String s) {
            String[] sA = s.split(",");
            for (int i = 0; i < sA.length; i++) {
                sA[i] = sA[i].trim();
            }
            return sA;
        }

        public String toString() {
            return data + ':' + isFileRepr + ':' + Arrays.toString(dataArr);
        }
    }

    /**
     * Stores a representation: finds or creates the morph rows for the data in the type's
     * language, inserts an item and its name, then points the morph rows at the item. Any
     * exception gives null without logging.
     */
    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data) {

        RI_Data ri_data;

        // The prefix is 21 characters long. Example: "file:representations/en/cat.png" leaves
        // "en/cat.png" and then "cat.png", the reverse of the path getRepresentationData builds.
        if (data.startsWith("file:representations/")) {
            // strip the prefix and the language directory
            String d = data.substring(21);
            d = d.substring((d.indexOf('/') + 1));
            ri_data = new RI_Data(d, true);
        } else if (data.toLowerCase().endsWith(".jpg") || data.toLowerCase().endsWith(".png")) {
            ri_data = new RI_Data(data, true);
        } else {
            ri_data = new RI_Data(data);
        }

        try {
            CCF_Resource res = new CCF_Resource(null, uri_s);
            String onto_ns = res.getNameSpace();
            int onto_id = getOntoId(onto_ns);
            ccf.Core.DBGOUT("Pdb::insertItem: s " + uri_s + ' ' + type + " (" + data + ") " + ri_data);
            String sql;
            ResultSet rs;
            String lang = type.getLocalName();

            int morf_id = 0;
            int lang_id = 0;
            // Looks up lang_id for the type's local name; without a row it stays 0 and the morphs
            // are stored with lang_id 0.
            sql = "SELECT L.lang_id FROM _ccf_names N " + " LEFT JOIN _ccf_langs L ON L.name_id = N.name_id "
                    + " WHERE N.name = " + DB.addQuote(type.getLocalName());
            synchronized (db) {
                rs = db.executeQuery(sql, "crRIgL ' " + type);
                try {
                    if (rs.next()) {
                        lang_id = rs.getInt(1);
                    }
                }
                finally {
                    rs.close();
                }
            }

            // morf_id goes in as 0 and comes back either reused or newly generated.
            morf_id = creuseMorph(onto_id, lang, ri_data, morf_id, lang_id);
            ccf.Core.DBGOUT("morf_id:> " + morf_id);

            // One-element array used as an out parameter: createItem writes the generated item_id
            // into it while returning the item object.
            int[] item_id = {0};

            final RepresentationItem nri = createItem(onto_ns, onto_id, morf_id, item_id, type, uri_s, lang);

            ccf.Core.DBGOUT("new Item " + nri + ' ' + item_id[0]);

            // Runs after createItem because it needs the item_id that only exists once the item
            // row is inserted.
            updateMorphWithItem(morf_id, onto_id, item_id[0]);

            return nri;

        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Points morph rows at the item, but the morf_nr > 0 condition limits it to the second and
     * later parts, leaving the row numbered 0 as inserted; errors are only logged.
     */
    private void updateMorphWithItem(int morf_id, int onto_id, int item_id) {
        String sql;
        try {
            ccf.Core.DBGOUT("updateWItem " + morf_id + ' ' + onto_id + ' ' + item_id);
            sql = "UPDATE _ccf_morphs " + " SET " + " item_id = " + item_id + ", item_oi = " + onto_id
                    + " WHERE morf_id = " + morf_id +
                    " AND morf_nr > 0";
            synchronized (db) {
                db.executeUpdate(sql, "crMRI ' " + morf_id + ' ' + item_id);
            }
        } catch (Exception ex) {
            ccf.Core.DBGOUT("Pdb::insertItem: ex " + ex);
        }

    }

    /**
     * Inserts the item row with code_id 0, binds it to a generated name and returns the item
     * object, writing the new item_id into item_id[0]. Returns null when a generated key is
     * missing.
     */
    private RepresentationItem createItem(String onto_ns, int onto_id, int morf_id, int[] item_id,
            RepresentationType type, String uri_s, String lang) throws SQLException {
        // The text after the last '-' of the URI, or "1001" when there is none; it must have at
        // least two characters for the reads below.
        String suffix_numbers = "1001";
        int ix = uri_s.lastIndexOf('-');
        if (ix != -1) {
            suffix_numbers = uri_s.substring(ix + 1);
        }
        suffix_numbers.charAt(0);
        // The second character becomes show_id and the rest rank_id. Example: suffix "1203" gives
        // show_id 2 and rank_id written as 03; the default "1001" gives 0 and 01.
        char synonym_nr = suffix_numbers.charAt(1);
        String sense_nr = suffix_numbers.substring(2);
        String sql = new StringBuilder()
                .append(
                "INSERT INTO _ccf_items (onto_id, morf_id, morf_oi, code_id, code_oi, rank_id, ranking, show_id, showing, lex_id, tag_count) VALUES ( ")
                .append(onto_id).append(", ").append(morf_id).append(", ").append(onto_id). // morf_oi
                append(", ").append(0). // code_id
                append(", ").append(0). // code_oi
                append(", ").append(sense_nr). // rank_id
                append(", ").append(0). // ranking
                append(", ").append(synonym_nr). // show_id
                append(", ").append(0). // showing
                append(", ").append(0). // lex_id
                append(", ").append(0). // tag_count
                append(")").toString();
        // Locks db so the insert, the key reads and the further inserts run as one unit against
        // other code that locks db.
        synchronized (db) {
            ResultSet rs = db.executeUpdateGenerateKey(sql, "crRI: " + morf_id);
            try {
                if (!rs.next()) {
                    ccf.Core.DBGOUT("No generated key");
                    return null;
                }
                item_id[0] = rs.getInt(1);
                // Example: type "en", item_id 42 and suffix "1203" name the item "EN-42-1203".
                String name = type.getLocalName().toUpperCase() + '-' + item_id[0] + '-' + suffix_numbers;
                ccf.Core.DBGOUT("Pdb::insertItem: last " + item_id[0]);
                String sql_2 = "INSERT INTO _ccf_names (name) VALUES ( " + DB.addQuote(name) + ")";

                // The first key result set is closed before the connection is reused; the finally
                // closes the second.
                rs.close();
                rs = db.executeUpdateGenerateKey(sql_2, "crRI: " + name);
                if (!rs.next()) {
                    return null;
                }
                int name_id = rs.getInt(1);

                // Positional values item_id, onto_id, name_id for _ccf_items_bind_names.
                String sql_3 = "INSERT INTO _ccf_items_bind_names VALUES (  " + item_id[0] + ", " + onto_id + ", "
                        + name_id + ")";
                db.executeUpdate(sql_3, "crRI '4' ");
                return new CCF_RepresentationItem(this, onto_ns + '#' + name, lang);
            }
            finally {
                rs.close();
            }
        }
    }

    /**
     * Finds or creates the morph rows for the text and returns their morf_id. Single-part text
     * reuses an existing morph with the same data, language and ontology; otherwise each part
     * becomes a row, all sharing the generated morf_id of part 0 and numbered by morf_nr 0, 1, 2
     * and so on. Multi-part text is always inserted anew.
     */
    private int creuseMorph(int onto_id, String lang, RI_Data ri_data, int morf_id, int lang_id) throws SQLException {
        ccf.Core.DBGOUT("creuse MORF: " + lang + ' ' + ri_data);
        if (ri_data.dataArr.length == 1) {
            String sql = new StringBuilder().append("SELECT morf_id, morf_nr").append(" FROM  _ccf_morphs M")
                    .append(" LEFT JOIN _ccf_langs L ON L.lang_id = M.lang_id")
                    .append(" LEFT JOIN _ccf_names N ON N.name_id = L.name_id").append(" WHERE  ")
                    .append(" N.name = ").append(DB.addQuote(lang)).append(" ")
                    .append(" AND M.onto_id = ").append(onto_id).append(" AND M.data = ?")
                    .toString();
            ResultSet rs;
            synchronized (db) {
                // The data is bound as a parameter instead of being pasted into the SQL, so quotes
                // in it need no escaping.
                rs = prepared(sql, false, ri_data.data);
            }
            try {
                if (rs.next()) {
                    morf_id = rs.getInt(1);
                    int morf_nr = rs.getInt(2);
                    ccf.Core.DBGOUT("Pdb::insertItem: morph already there: " + ri_data.data + ' ' + morf_id + ' ' + morf_nr);
                    return morf_id;
                }
            }
            finally {
                rs.close();
            }
        }
        ResultSet rs;
        // Example: "dog, hound" inserts morf_nr 0 with a generated morf_id, say 57, then morf_nr 1
        // with morf_id 57.
        for (int mn = 0; mn < ri_data.dataArr.length; mn++) {
            int morf_nr = mn;

            ccf.Core.DBGOUT("creuse MORF++: " + mn + ' ' + morf_nr + ' ' + ri_data.dataArr[mn]);
            String data_part = ri_data.dataArr[mn];

            if (mn == 0) {
                // first part gets a new generated morf_id
                String sql_2 = new StringBuilder().append(
                                "INSERT INTO _ccf_morphs (onto_id, morf_nr, item_id, item_oi, lang_id, data) VALUES ( ")
                                .append(onto_id).append("").append(", ").append(morf_nr)
                                .append(" ").append(", ").append(0). // item_id
                                append(", ").append(0). // item_oi
                                append(", ").append(lang_id).
                                append(", ?)")
                                .toString();
                // If no key comes back, morf_id keeps its earlier value, 0 on first entry, and
                // later parts are stored under it.
                synchronized (db) {
                    rs = prepared(sql_2, true, data_part);
                    if (rs.next()) {
                        morf_id = rs.getInt(1);

                        ccf.Core.DBGOUT("Pdb::insertItem: last morf_id " + morf_id);
                        rs.close();
                    }
                }
            } else {
                // further parts share the morf_id of the first one
                String item_id = "0";
                String item_oi = "0";
                String sql_3 =
                        "INSERT INTO _ccf_morphs (morf_id, onto_id, morf_nr, item_id, item_oi, lang_id, data) VALUES (  "
                                + morf_id + ", " +
                        onto_id + ", " + morf_nr + ", " + item_id + ", " + item_oi + ", " + lang_id + ", "
                                + "?)";
                synchronized (db) {
                    // An insert that requests no keys gets null back from prepared, so there is
                    // nothing to read or close.
                    prepared(sql_3, false, data_part);
                }
            }
        }
        return morf_id;
    }

    /**
     * Runs sql, patched for the dialect, with its ? bound to the texts: the rows of a query, the
     * generated keys of an update when keys is set, else null (the statement is then closed).
     */
    private ResultSet prepared(String sql, boolean keys, String... texts) throws SQLException {
        PreparedStatement ps = db.con.prepareStatement(db.patch(sql),
                keys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
        // as in DB's queries, the statement closes with the result set handed out
        ps.closeOnCompletion();
        for (int i = 0; i < texts.length; i++) {
            ps.setString(i + 1, texts[i]);
        }
        // execute returns true only for statements that produce a result set, such as the SELECT
        // in creuseMorph.
        if (ps.execute()) {
            return ps.getResultSet();
        }
        // closeOnCompletion closes the statement once the returned key set is closed, so callers
        // must close that set.
        if (keys) {
            return ps.getGeneratedKeys();
        }
        // With no result set handed out, closeOnCompletion would never fire, so the statement is
        // closed here.
        ps.close();
        return null;
    }

    /**
     * Sets the item's code_id and code_oi to the concept's ids; item and code are found by local
     * name, ontologies by namespace. Returns the same item, or null after an exception.
     */
    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {
        try {
            ccf.Core.DBGOUT("Pdb::bindIC: s " + item + ' ' + concept);
            int item_id = (getItemId(item.getLocalName()));
            String sql = "UPDATE _ccf_items SET code_id = " + getCodeId(concept.getLocalName())
                    + " , code_oi = " + getOntoId(concept.getNameSpace()) + " WHERE item_id = " + item_id
                    + " AND onto_id = " + getOntoId(item.getNameSpace());

            db.executeUpdate(sql, "bRIC " + item + ' ' + concept);
            return item;

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Deletes the _ccf_items row only; its bound name and morph rows are not touched here. Errors
     * are printed.
     */
    public void deleteRepresentationItem(RepresentationItem rep_item) {
          try {
              String sql = "DELETE FROM _ccf_items  WHERE item_id = " + getItemId(rep_item.getLocalName()) +
                      " AND onto_id = " + getOntoId(rep_item.getNameSpace());
              db.executeUpdate(sql, "delRI " + rep_item);
          } catch (Exception ex) {
              ex.printStackTrace(System.err);
          }
    }

    /**
     * Deletes the concept's representation items first, fetching them before any of the concept's
     * own rows go, then its rows in six tables. Each delete has its own try, so one failing
     * statement does not stop the others; links are removed only where the concept is on side 1.
     */
    public void deleteConcept(Concept concept) {
        try {
            // rows are deleted by code_id and onto_id
            int code_id = getCodeId(concept.getLocalName());
            int onto_id = getOntoId(concept.getNameSpace());
            RepresentationItem[] ritems = concept.getRepresentationItems();
            for (RepresentationItem ri : ritems) {
                deleteRepresentationItem(ri);
            }
            try{
                String sql = new StringBuilder().append("DELETE from _ccf_codes WHERE code_id = ")
                 .append("").append(code_id).append("").append(" AND onto_id = ")
                        .append(onto_id).append("")
                  .append("").toString();
                db.executeUpdate(sql, "delC_codes " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}
            try{
                String sql = new StringBuilder().append("DELETE from _ccf_codes_bind_names WHERE code_id = ")
                 .append("").append(code_id).append("").append(" AND onto_id = ").append(onto_id).append("")
                  .append("").toString();
                db.executeUpdate(sql, "delC_cbn  " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}

              try{
                String sql = new StringBuilder().append("DELETE from _ccf_codes_descs WHERE code_id = ")
                 .append("").append(code_id).append("").append(" AND onto_id = ").append(onto_id).append("")
                  .append("").toString();
                db.executeUpdate(sql, "delC_cdesc  " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}
            try{
                String sql = new StringBuilder().append("DELETE from _ccf_codes_links WHERE code_id1 = ")
                 .append("").append(code_id).append("").append(" AND onto_id1 = ").append(onto_id).append("")
                  .append("").toString();
                db.executeUpdate(sql, "delC_clnks  " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}
                 try{
                String sql = new StringBuilder().append("DELETE from _ccf_samples WHERE ")
                 .append("     code_id = ").append("").append(code_id).append("").append(" AND onto_id = ").append(onto_id).append("")
                 .toString();
                db.executeUpdate(sql, "delC_smpl  " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}
            try{
                String sql = new StringBuilder().append("DELETE from _ccf_items WHERE ")
                 .append("     code_id = ").append("").append(code_id).append("").append(" AND code_oi = ").append(onto_id).append("")
                 .toString();
                db.executeUpdate(sql, "delC_itm  " + concept);
            } catch (Exception ex) { ex.printStackTrace(System.err);}
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Deletes the code row and every link touching the code on either side.
     */
    public void deleteConceptCode(ConceptCode concept_code) {
        try {
            int cc_id = getCodeId(concept_code.getLocalName());
            String sql = new StringBuilder().append("DELETE from _ccf_codes WHERE code_id = ")
                    .append("").append(cc_id).append("").
                              append(" AND onto_id = ").append(getOntoId(concept_code.getNameSpace())).append("").
                append("").toString();
                    db.executeUpdate(sql, "delCC ' " + concept_code);
            // AND binds tighter than OR, so this reads (code_id1 = x AND onto_id1 = y) OR
            // (code_id2 = x AND onto_id2 = y).
            sql = new StringBuilder().append("DELETE from _ccf_codes_links WHERE code_id1 = ")
                    .append("").append(cc_id).append("").
                              append(" AND onto_id1 = ").append(getOntoId(concept_code.getNameSpace())).append("").
                     append(" OR ").append(" code_id2 = ")
                    .append("").append(cc_id).append("").
                              append(" AND onto_id2 = ").append(getOntoId(concept_code.getNameSpace())).append("").
                append("").toString();
                    db.executeUpdate(sql, "delCC ''' " + concept_code);

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Public form for links between two resources; both must be DBResource instances or the casts
     * throw.
     */
    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        return deleteLink((DBResource) res, link_type, (DBResource) res_to);
    }

    /**
     * Deletes samples stored for the resource under the link name: all of them when property is
     * null, otherwise only those whose sample equals property. Returns true unless an exception
     * occurs.
     */
    private boolean deleteProperty(DBResource res, String link_name, String property) {
        String lname = res.getLocalName();
        String sname = res.getNameSpace();
        try {
            String sql = new StringBuilder()
                    .append("DELETE FROM  _ccf_samples ")
                    .append(" WHERE code_id = ").append(DB.addQuote(getCodeId(lname))).append(" AND onto_id = ")
                    .append(getOntoId(sname)).append("")
                    .append(" AND sample_id = ").append(getLinkId(link_name))
                    .append(property == null ? "" : " AND sample = ?")
                    .toString();
            // With a null property the SQL has no placeholder, so no values are bound.
            synchronized (db) {
                prepared(sql, false, property == null ? new String[0] : new String[]{property});
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return false;
    }

    /**
     * This variant removes one stored value; the two-argument one below removes every value of
     * that link.
     */
    public boolean deleteLink(Resource res, String link_type, String uri) {
        return deleteProperty((DBResource) res, link_type, uri);
    }

    public boolean deleteLink(Resource res, String link_type) {
        return deleteProperty((DBResource) res, link_type, null);
    }

    /**
     * Concept targets go to _ccf_codes_links through insertLink; plain strings go to _ccf_samples
     * in the overload below.
     */
    public boolean createLink(DBResource dbres, String link_name, Concept uri_to) {
        return insertLink(dbres, link_name, (CCF_Concept) uri_to);
    }

    /**
     * Stores uri as a sample of the resource under link_name, defining the link name if needed.
     * There is no existence check, so repeating the call adds another row unless the table forbids
     * it.
     */
    public boolean createLink(DBResource dbres, String link_name, String uri) {
        try {
            CCF_Resource res = dbres;
            ccf.Core.DBGOUT("Pdb::getL " + res);
            int link_id = getOrCreateLinkId(link_name);
            int onto_id = getOntoId(res.getNameSpace());
            int code_id = getCodeId(res.getLocalName());
            // Positional values: code_id, onto_id, link id, 0 and the quoted text; the third
            // column must be the one getLinks and deleteProperty compare as sample_id and the
            // fifth the one they read as sample.
            final String sql = new StringBuilder().append("INSERT INTO _ccf_samples ").append(
                    "VALUES (").append(code_id).append(", ").append(onto_id).
                    append(", ").append(link_id).
                    append("").append(", ").append(0).
                    append(", ").append(DB.addQuote(uri)).
                    append(")").toString();
            db.executeUpdate(sql, "crLk+ ''' " + dbres);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            return false;
        }
    }

    /**
     * Returns the sample texts stored for the resource, found by local name and the namespace's
     * onto_id, for one link name or for all when link_name is null. The link name of each row is
     * fetched but not returned; errors give the texts read so far.
     */
    public String[] getLinks(DBResource dbres, String link_name) {
        ccf.Core.DBGOUT("Pdb::getL c => " + dbres + ' ' + link_name);
        List<String> li = new ArrayList();
        try {
            String uric_s = dbres.getURI();
            CCF_Resource.splitURL(uric_s);
            String sql = "SELECT sample,LD.link_name " + "FROM  _ccf_samples SA "
                    + " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = SA.code_id AND CBN.onto_id = SA.onto_id"
                    + " LEFT JOIN _ccf_names N ON N.name_id = CBN.name_id"
                    + " LEFT JOIN _ccf_links_defs LD ON SA.sample_id = LD.link_id"
                    + " WHERE        N.name   = "
                    + DB.addQuote(dbres.getLocalName()) + " AND"
                    + " SA.onto_id = " + getOntoId(dbres.getNameSpace())
                    + (link_name == null ? "" : "  AND LD.link_name = " + DB.addQuote(link_name)) + "";

            ResultSet rs = db.executeQuery(sql, "gLk " + link_name + ' ' + dbres);
            try {
                while (rs.next()) {
                    String uri = rs.getString(1);
                    String link_type = rs.getString(2);
                    li.add(uri);
                }
            }
            finally {
                rs.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return li.toArray(new String[li.size()]);
    }

    /**
     * The LEFT JOIN from spaces lists every stored namespace, including those with no ontology
     * row; on an error the result is an empty array.
     */
    public Ontology[] getAllOntologies() {
        List<String> li = new ArrayList();
        try {
            String sql = "SELECT DISTINCT S.spaceZZ FROM _ccf_spaces S "
                    + " LEFT JOIN _ccf_ontos O ON S.space_id = O.space_id";
            li = db.getStringArray(sql,"");
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        Ontology[] ontArr = new Ontology[li.size()];
        int ix = 0;
        for (String ont_s : li) {
            ontArr[ix] = new CCF_Ontology(this, ont_s);
            ix++;
        }
        return ontArr;
    }

    /**
     * Lists the NS#name URIs of the codes in the namespace and keeps those the core resolves to a
     * Concept; unresolvable ones are dropped.
     */
    public Concept[] getAllConcepts(String c_onto_uri) {
        List<Concept> li = new ArrayList();
        try {
            String sql =
                    new StringBuilder().append("SELECT ").append(db.concat("S.spaceZZ", "'#'", "N.name")).append(" FROM") // NS#name
                            .append("           _ccf_codes C ")
                            .append(" LEFT JOIN _ccf_codes_bind_names CBN ON C.code_id = CBN.code_id")
                            .append(" AND C.onto_id = CBN.onto_id ").append(" LEFT JOIN _ccf_names N ON CBN.name_id = N.name_id ")
                            .append(" LEFT JOIN _ccf_ontos O ON O.onto_id = C.onto_id ")
                            .append(" LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id ").append(" WHERE ").append(" S.spaceZZ = ")
                            .append(DB.addQuote(c_onto_uri)).append(" ").toString();
            List<String> lis = db.getStringArray(sql,"gC: " + c_onto_uri);
            for (String uri : lis) {
                Concept c = ccf_core.getConcept(uri);
                if (c != null) {
                    li.add(c);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return li.toArray(new Concept[li.size()]);
    }

    /**
     * Same as getAllConcepts but for concept codes, and codes without a bound name are filtered
     * out in SQL.
     */
    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
        List<ConceptCode> li = new ArrayList();
        try {
            String sql =
                    new StringBuilder().append("SELECT ").append(db.concat("S.spaceZZ", "'#'", "N.name")).append(" FROM")
                    .append(" _ccf_codes C ")
                    .append(" LEFT JOIN _ccf_codes_bind_names CBN ON CBN.code_id = C.code_id").append(" AND CBN.onto_id = C.onto_id ")
                    .append(" LEFT JOIN _ccf_names N ON N.name_id = CBN.name_id ")
                    .append(" LEFT JOIN _ccf_ontos O ON O.onto_id = C.onto_id ")
                    .append(" LEFT JOIN _ccf_spaces S ON S.space_id = O.space_id ")
                    .append(" WHERE S.spaceZZ = ").append(DB.addQuote(ccd_onto_uri)).append(" ")
                    .append(" AND N.name is NOT NULL ")
                     .toString();
            List<String> lis = db.getStringArray(sql,"" + ccd_onto_uri);
            for (String uri : lis) {
                ConceptCode cc = ccf_core.getConceptCode(uri);
                if (cc != null) {
                    li.add(cc);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return li.toArray(new ConceptCode[li.size()]);
    }

    /**
     * Returns the id of an existing link name or defines a new one; 0 if the insert changed no
     * row.
     */
    int getOrCreateLinkId(String link_name) throws SQLException {
        int link_id = getLinkId(link_name);
        if (link_id > 0) {
            return link_id;
        }
        // The lock keeps the MAX read and the insert together against other code in this process
        // that locks db, so two such callers cannot take the same next id. Example: a highest
        // link_id of 12 gives 13.
        synchronized (db) {
            // link_id is no identity (the shipped names have theirs by hand): the next one follows the highest
            String sql =
                "INSERT INTO _ccf_links_defs (link_id, code_id, onto_id, link_name, link_next) VALUES ("
                + (db.getInt("SELECT MAX(link_id) FROM _ccf_links_defs", 0, "crLiId") + 1) + ", 0, 0, " + DB.addQuote(link_name)
                + ", 'N')";
            int n = db.executeUpdate(sql, "crLiNa " + link_name);
            // Instead of a generated key, the new id is read back by name.
            if (n> 0) {
                link_id = getLinkId(link_name);
            }
        }
        return link_id;
    }

    /**
     * Callers treat 0 as an undefined link name.
     */
    int getLinkId(String link_name) throws SQLException {
        String sql = "SELECT link_id FROM _ccf_links_defs WHERE link_name = " + DB.addQuote(link_name);
        return db.getInt(sql,0,"linkId");
    }

    /**
     * Namespace to space_id cache for this model; only non-zero ids are stored, so unknown spaces
     * are queried again each time.
     */
    private HashMap<String,Integer> space_cache = new HashMap<String, Integer>();

    int getSpaceId(String space) throws SQLException {
        int space_id = 0;
        try {
            // A miss returns null, and unboxing it into an int throws NullPointerException, which
            // the empty catch turns into the database lookup below.
            space_id = space_cache.get(space);
            return space_id;
        } catch (Exception ex) { }
        String sql = "SELECT space_id FROM _ccf_spaces WHERE spaceZZ = " + DB.addQuote(space) + "";
        space_id = db.getInt(sql,0,"spaceId");

        if(space_id!=0) space_cache.put(space,space_id);
        return space_id;
    }

    /**
     * Get-or-insert for a space row; the insert and key read run under the db lock.
     */
    int createSpaceId(String space_name) throws SQLException {
        int space_id = getSpaceId(space_name);
        if (space_id == 0 ) {
            ResultSet rs;
            String sql = "INSERT INTO _ccf_spaces (spaceZZ) VALUES (" + DB.addQuote(space_name) + ")";
            synchronized (db) {
                rs = db.executeUpdateGenerateKey(sql, "cLn " + space_name);
                if(rs.next()){
                    space_id = rs.getInt(1);
                    ccf.Core.DBGOUT("createSpaceId:"+space_id);
                }
                rs.close();
            }
        }
        return space_id;
    }

    /**
     * Callers treat 0 as an absent name.
     */
    int getNameId(String local_name) throws SQLException {
        String sql = "SELECT name_id FROM _ccf_names WHERE name = " + DB.addQuote(local_name);
        return db.getInt(sql,0,"nameId");
    }

    /**
     * Matches by local name only, without regard to ontology; callers treat 0 as no code.
     */
    int getCodeId(String local_name) throws SQLException {
        String sql = "SELECT CBN.code_id FROM  _ccf_names N "
            + " LEFT JOIN _ccf_codes_bind_names CBN ON CBN.name_id = N.name_id WHERE name = "
            + DB.addQuote(local_name) + "";

        return db.getInt(sql,0,"codeId: "+local_name);
    }

    /**
     * Unlike the String overload, requires the code to lie in the resource's own ontology; gives
     * null when there is none and turns any exception into an Error.
     */
    public Integer getCodeId(CCF_Resource res) {
        try {
            int onto_id = getOntoId(res.getNameSpace());
            String sql =
                    new StringBuilder().append("SELECT C.code_id" + " FROM  _ccf_names AS N,").append(
                            " _ccf_codes_bind_names as CBN, _ccf_codes as C" + " WHERE N.name = ").append(
                            DB.addQuote(DB.duplicateQuote(res.getLocalName()))).append(" AND N.name_id = CBN.name_id ").append(
                            " AND CBN.code_id = C.code_id ").append(" AND CBN.onto_id = C.onto_id").append(
                            " AND C.onto_id = ").append(onto_id).toString();
            ResultSet rs = db.executeQuery(sql, "getCodeId: " + res);
            try {
                if (!rs.next()) {
                    return null;
                }
                return rs.getInt(1);
            }
            finally {
                rs.close();
            }
        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: "+ex);
            ex.printStackTrace();
            throw new Error();
        }
    }

    /**
     * Get-or-insert for a name row; stays 0 if neither the lookup nor the insert yields an id.
     */
    int createNameId(String local_name) throws SQLException {
        int name_id = getNameId(local_name);
        if (name_id==0) {
            ResultSet rs;
            String sql = "INSERT INTO _ccf_names (name) VALUES (" + DB.addQuote(local_name) + ")";
            synchronized(db) {
                rs = db.executeUpdateGenerateKey(sql, "cLn " + local_name);
                if (rs.next()) {
                    name_id = rs.getInt(1);
                    ccf.Core.DBGOUT("createNameId:"+name_id);
                }
                rs.close();
            }
        }
        return name_id;
    }

    /**
     * Maps an ontology's tag to its space's namespace; the default null comes back when no tag
     * matches.
     */
    String getOntologyNameSpaceFromShortID(String sid) throws SQLException {
        String sql =
                "SELECT spaceZZ FROM _ccf_spaces S LEFT JOIN _ccf_ontos O ON O.space_id = S.space_id WHERE O.tag = " + DB.addQuote(sid);
        return db.getString(sql,null,"space short:"+sid);
    }

    /**
     * Existence check for one binding row; an exception counts as absent.
     */
    boolean isCodesBindNames(int code_id,int onto_id, int name_id) {
        String sql = "SELECT code_id,onto_id,name_id FROM _ccf_codes_bind_names WHERE"+" code_id = "+code_id +" AND onto_id ="+onto_id+" AND name_id="+name_id+"";
        try {
            ResultSet rs = db.executeQuery(sql,"isCodesBindNames:"+code_id+","+onto_id+","+name_id);
            try {
                if (rs.next()) {
                    return true;
                }
            } finally { rs.close(); }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Makes sure the local name has a name row, a code row and a binding between them in onto_id,
     * and returns {name_id, code_id, onto_id}. An existing code found by name is reused; otherwise
     * the code_id is either generated by the database or taken from the number inside the local
     * name.
     */
    int[] createCodeId(int onto_id, String local_name) throws SQLException {
        int code_id;
        int name_id = getNameId(local_name);
        if (name_id == 0) {
            name_id = createNameId(local_name);
        }
        code_id = getCodeId(local_name);

        if (code_id == 0) {
            ResultSet rs;
            // Throws IllegalArgumentException for a name with fewer than two '-' outside the
            // code-definitions ontology, before any code row is inserted.
            String concept_number = extractConceptNumber(onto_id,local_name);
            // A null number, from the code-definitions ontology, or one not starting with a digit
            // gets a generated key through DEFAULT. Example: "CRO-390000124-1000" gives
            // "390000124", which is inserted as the code_id itself.
            if(concept_number == null || Character.isDigit(concept_number.charAt(0)) == false) {
                String sql;
                String genCodeId = "DEFAULT";
                sql = "INSERT INTO _ccf_codes (code_id, onto_id) VALUES (" +
                        genCodeId + "," + onto_id + ")";
                synchronized (db) {
                    rs = db.executeUpdateGenerateKey(sql, "cCc " + local_name + ' ' + name_id);
                    ccf.Core.DBGOUT("createCodeId: "+rs);
                    if(rs.next()){
                        code_id = rs.getInt(1);
                        ccf.Core.DBGOUT("createCodeId:" + code_id);
                    }
                    rs.close();
                }
            } else {
                // An SQLException from this insert is only logged, and code_id then stays 0 for
                // the binding below.
                try {
                    String sql_2 = "INSERT INTO _ccf_codes (code_id, onto_id ) VALUES( " + concept_number + ", " + onto_id + ")";
                     db.executeUpdate(sql_2, "cCc " + local_name + ' ' + name_id);
                     code_id = Integer.parseInt(concept_number);
                } catch (java.sql.SQLException e) {
                  ccf.Core.DBGOUT("REPLACE:"+code_id);
                }
            }
        }

        // The binding is added only when missing, so repeated calls for the same name and ontology
        // leave one row.
        if(isCodesBindNames(code_id, onto_id,name_id) == false) {
        String sql_3 =
                "INSERT INTO _ccf_codes_bind_names VALUES ( " + code_id + "," + onto_id +
                "," + name_id + ")";
        synchronized (db) {
                db.executeUpdate(sql_3, "cCBNc " + local_name);
        }
        }
        return new int[]{
                name_id, code_id, onto_id};
    }

    /**
     * Existence check for an ontology-language link; errors count as absent.
     */
    boolean isOntosLinkLang(int onto_id,int lang_id) {
        String sql =      "SELECT onto_id,lang_id FROM _ccf_ontos_link_langs WHERE onto_id ="+ onto_id+" AND lang_id="+lang_id+"";
        try {
            ResultSet rs = db.executeQuery(sql,"isOntosLinkLang:"+onto_id+","+lang_id);
            try {
                if (rs.next()) return true;
            } finally { rs.close();}
        } catch (Exception ex) {}
        return false;
    }

    /**
     * Adds the link only when missing; a failing insert is logged and not rethrown.
     */
    void createOntosLinkLang(int onto_id,int lang_id) throws SQLException
    {
        if(isOntosLinkLang(onto_id,lang_id) == true) return;
        String sql_2 ="INSERT INTO _ccf_ontos_link_langs VALUES( " + onto_id + "," + lang_id + ")";
        synchronized(db){
            try{
            db.executeUpdate(sql_2, "cOnLL " + onto_id + ' ' + lang_id); }
            catch(java.sql.SQLException e){ccf.Core.DBGOUT(Ansi.red(""+e));}
        }
    }

    /**
     * Finds or inserts the language row for name and path, then links it to the ontology; the link
     * step runs even when the language already existed.
     */
    int createLangId(int onto_id,int name_id, int path_id) throws SQLException
    {
        ccf.Core.DBGOUT("CREAT LANG: "+onto_id+' '+name_id+' '+path_id);
        int lang_id = getLangId(name_id, path_id);
        if(lang_id == 0) {
            final String sql = "INSERT INTO _ccf_langs (name_id, path_id) VALUES(" + name_id + ',' + path_id + ")";
            synchronized(db){
                try{
                    ResultSet rs = db.executeUpdateGenerateKey(sql, "cLaId " + lang_id + ' ' + path_id);
                    if (rs.next()) lang_id = rs.getInt(1);
                    rs.close();
                }catch(java.sql.SQLException e){ccf.Core.DBGOUT(Ansi.red(""+e));}
            }
        }
        createOntosLinkLang(onto_id,lang_id);
        return lang_id;
    }

    /**
     * Returns the first language linked to the resource's ontology, or 0 when there is none.
     */
    int getLangId(CCF_Resource res) throws SQLException {
        int onto_id = getOntoId(res.getNameSpace());
        int lang_id = 0;
        String sql = "SELECT L.lang_id FROM _ccf_langs L, _ccf_ontos_link_langs OL WHERE L.lang_id = OL.lang_id AND " +
                " OL.onto_id = " + onto_id + "";
        ResultSet rs = db.executeQuery(sql, "gLaId "+onto_id);
        try {
            if (rs.next()) {
                lang_id = rs.getInt(1);
            }
            return lang_id;
        }
        finally {
            rs.close();
        }
    }

    int getLangId(int name_id, int path_id) throws SQLException {
        int lang_id = 0;
        final String sql = "SELECT lang_id FROM _ccf_langs  WHERE name_id = " + name_id + " AND path_id = " + path_id;
        final ResultSet rs = db.executeQuery(sql, "gLaId "+name_id+' '+path_id);
        try {
            if (rs.next()) {
                lang_id = rs.getInt(1);
            }
            return lang_id;
        }
        finally {
            rs.close();
        }
    }

    /**
     * Namespace to onto_id cache, filled like space_cache with non-zero ids only.
     */
    private HashMap<String,Integer> onto_cache = new HashMap<String, Integer>();

    int getOntoId(String name_space) throws SQLException {

        Integer cached_id = onto_cache.get(name_space);
        if( cached_id != null) {
            System.err.println("getOntoId(" + name_space + ")=" + cached_id);
            return cached_id;
        }

        // Takes the ontology row of the namespace's space; an unknown namespace reaches this query
        // with space_id 0.
        String sql = "SELECT onto_id FROM _ccf_ontos WHERE space_id = " + getSpaceId(name_space);
        int onto_id = db.getInt(sql,0,"ontoId");

        if (onto_id != 0) {
            onto_cache.put(name_space,onto_id);
        }

        return onto_id;
    }

    /**
     * Get-or-insert keyed by namespace; the insert records space_id and prefix, and the new id
     * enters the cache only on the next getOntoId call.
     */
    int createOntoId(int space_id, String namespace , String prefix ) throws SQLException {
        int onto_id = getOntoId(namespace);
        if (onto_id == 0) {
            ResultSet rs;
            String sql = "INSERT INTO _ccf_ontos (space_id, prefix) VALUES ( " + space_id
                    + "," + DB.addQuote(prefix) + ")";
            rs = db.executeUpdateGenerateKey(sql, "crOI: " + prefix);
            if(rs.next()) {
                onto_id = rs.getInt(1);
            }
            rs.close();
        }
        return onto_id;
    }

    /**
     * Appears in the tags passed with queries, such as "gPI " + this.
     */
    public String toString() {
        return "SQL_Model{" + backend_spec + "}";
    }

    /**
     * Item id found through _ccf_items_bind_names by name alone, without the ontology.
     */
    public int getItemId(String name) throws SQLException {
        String sql = "SELECT item_id FROM _ccf_names N " + " LEFT JOIN _ccf_items_bind_names IBN ON IBN.name_id = N.name_id " + " WHERE N.name = " + DB.addQuote(name);
        return db.getInt(sql,0,"itemId: "+name);
    }

    /**
     * Returns the text between the first and last '-' of the local name, or null for the
     * code-definitions ontology so that createCodeId uses a generated id. Example:
     * "CRO-390000124-1000" gives "390000124". Failures, such as a name with fewer than two dashes,
     * become IllegalArgumentException.
     */
    private String extractConceptNumber(int onto_id, String local_name) {
        try {
            ccf.Core.DBGOUT(Ansi.cyan("extract: "+onto_id+' '+local_name));
            final String PRFX = backend_spec.getUriPrefix();
            if(onto_id == getOntoId(PRFX+"ConceptCodeDefinitions")) {
                return null;
            }
            // number between the first and the last '-'
            final int ix = local_name.indexOf('-');
            final int ixl = local_name.lastIndexOf('-');
            final String num = local_name.substring(ix + 1, ixl);
            ccf.Core.DBGOUT("USED NUMBER " + num);
            return num;
        }
        catch (Exception ex) {
            throw new IllegalArgumentException("Bad local name: " + local_name);

        }

    }

    /**
     * Hands the spec to the db created by init; the constructor calls this second.
     */
    private void initDB() {
        db.initDB(backend_spec);
    }

    int genStart = 700000000;
    /**
     * Inserts an empty row into ccf_codes_genKey7m and returns its generated key, or 0 when none
     * comes back.
     */
    private int genTable() throws SQLException {
        String sql = "INSERT INTO ccf_codes_genKey7m VALUES()";
        ResultSet rs = db.executeUpdateGenerateKey(sql, "genKey ");
        try {
            if (!rs.next()) {
                return 0;
            }
            return rs.getInt(1);
        }
        finally {
            rs.close();
        }
    }
    public BackEnd_Spec getBackEnd_Spec() { return backend_spec; }
}
