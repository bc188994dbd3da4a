/*
 * Maps a WordNet dictionary, reached through JWNL, onto CCF concepts and senses named by URIs.
 * Constructing the model reads the JWNL properties path and URI prefix from the back-end spec and
 * initializes JWNL, which every later Dictionary lookup needs. Word lookups return one CCF_Concept
 * per synset across four parts of speech, keyed by synset offset and a part-of-speech code. Sense
 * URIs add a code built from sense number and word position, and getSenseIndex, getPos and
 * getIndex read these fields back out of a local part such as WNS-102084071-1203.
 */
package ccf.backend.plugin.wordnet;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.Core;
import ccf.Model;
import ccf.Ontology;
import ccf.backend.BackEnd_Spec;
import ccf.util.MyLogging;

import java.io.FileInputStream;
import java.util.ArrayList;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.Word;
import net.didion.jwnl.dictionary.Dictionary;

public class CCF_Model implements Model {

    Core core;
    WordnetProxy wordnet_proxy;	//--- wordnet db acc.
    BackEnd_Spec backend_spec;
    /**
     * Default prefix; init replaces it with the spec's URI prefix before any URI is built.
     */
    String PRFX = "urn:ccf:wordnet-X.Y/";
    /**
     * Appends a section name and '#': with prefix P, getPRFX("Concept") gives PConcept#.
     */
    String getPRFX(String s) {
        return PRFX + s + '#';
    }
    public CCF_Model(BackEnd_Spec backend_spec, Core core) {
        this.core = core;
        this.backend_spec = backend_spec;

        init(backend_spec);
    }

    private void init(BackEnd_Spec backend_spec) {
        String propsFile;
        try {
            // The first five characters of the plugin argument are dropped and the rest is used as
            // the JWNL properties file path; a shorter argument throws here.
            propsFile = backend_spec.getPluginArg().substring(5);
            PRFX = backend_spec.getUriPrefix();

            Core.DBGOUT("Wordnet ccf model init... "+ PRFX+' '+ propsFile);
            MyLogging.getDefaultLogger().info("Backend_Wordnet:: Model init "+ PRFX);

            FileInputStream props = new FileInputStream(propsFile);
            // JWNL.initialize is static, so this sets up the shared Dictionary that getConcepts
            // and lookupSense reach through Dictionary.getInstance().
            JWNL.initialize(props);
            props.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a missing file, prints the trace and exits with status -1, so
            // no model exists without an initialized dictionary.
            System.exit(-1);
        }
    }

    //---general method (for mapping editor etc)

    public Concept[] getConcepts(String word,
            String lang_spec
            ) {
        // Concepts are gathered in noun, verb, adjective, adverb order, one per sense; lang_spec
        // is not consulted.
        ArrayList<Concept> al = new ArrayList<Concept>();
        try{ 
            IndexWord ixword = null; Synset[] sense; CCF_Concept c;
            // Ternary precedence makes "null == null" the inner test, which always holds, so a
            // found word yields its senses and a missing one an empty array; the next part of
            // speech is still searched.
            for(Synset sns: (sense = (ixword=Dictionary.getInstance().getIndexWord(POS.NOUN, word)) != null? ixword.getSenses():null == null ? new Synset[0]: null)) {
                // A noun synset at offset 2084071 yields PConcept#WNC-102084071-1000.
                c = new CCF_Concept(this, getPRFX("Concept")+"WNC-"+getConceptKey(sns), sns); al.add(c);
            }

            for(Synset sns: (sense = (ixword=Dictionary.getInstance().getIndexWord(POS.VERB, word)) != null? ixword.getSenses():null == null ? new Synset[0]: null)) {
                c = new CCF_Concept(this, getPRFX("Concept")+"WNC-"+getConceptKey(sns), sns); al.add(c);
            }

            for(Synset sns: (sense = (ixword=Dictionary.getInstance().getIndexWord(POS.ADJECTIVE, word)) != null? ixword.getSenses():null == null ? new Synset[0]: null)) {
                c = new CCF_Concept(this, getPRFX("Concept")+"WNC-"+getConceptKey(sns), sns); al.add(c);
            }

            for(Synset sns: (sense = (ixword=Dictionary.getInstance().getIndexWord(POS.ADVERB, word)) != null? ixword.getSenses():null == null ? new Synset[0]: null)) {
                c = new CCF_Concept(this, getPRFX("Concept")+"WNC-"+getConceptKey(sns), sns); al.add(c);
            }

        } catch(JWNLException ex) {
            // A failed lookup is logged, and the concepts gathered before it are still returned.
            MyLogging.getDefaultLogger().info("Exception: DB: "+ ex); ex.printStackTrace();
        } catch(Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: "+ ex); ex.printStackTrace();
        }

        return al.toArray(new Concept[al.size()]);
    }

    /**
     * Keys a synset by offset and part-of-speech label only, with sense and word index left at 0.
     */
    public static String getConceptKey(Synset synset) {
        return getConceptKey(String.valueOf(synset.getOffset()), synset.getPOS().getLabel());
    }

    public static String getConceptKey(String offset, String pos) {
        // With both indexes 0 the suffix is just the part-of-speech base: offset "2084071" and pos
        // "noun" give 102084071-1000.
        return convertOffset(offset) + "-" + convertSense(
                pos.toUpperCase(),
                0,
                0
                );
    }
    // left-pads the offset into a nine digit code starting with '1'
    static String convertOffset(String offset) {
        String basecode = "100000000";
        // A 7-digit offset keeps "10" and appends the offset; a 9-digit offset is returned
        // unchanged, and a longer one makes substring throw.
        basecode = basecode.substring(0, basecode.length() - offset.length());
        return (basecode += offset);
    }
    // code = POS base (1000..4000, 9000 otherwise) + showid * 100 + sense_ix
    static String convertSense(String pos, //NOUN // ADJECTIVE
            int sense_ix,
            int showid) 		//lemma ix
    {
        pos = pos.toUpperCase();

        // Labels are matched exactly after uppercasing; any other label falls to 9000.
        int senseBase = pos.compareTo("NOUN") == 0 ? 1000 : pos.compareTo("VERB") == 0 ? 2000 : pos.compareTo("ADJECTIVE") == 0 ? 3000 : pos.compareTo("ADVERB") == 0 ? 4000 : 9000;

        // ADJECTIVE with sense_ix 3 and showid 2 gives 3000 + 200 + 3 = "3203"; a sense_ix of 100
        // or more carries into the hundreds digit.
        return "" + (senseBase + showid * 100 + sense_ix);
    }
    /**
     * Reads the third '-' field: for WNS-102084071-1203 it drops the leading digit, strips zeros
     * from "203" and returns 203, that is showid * 100 + sense_ix; "1000" gives 0. Fewer than
     * three fields throw.
     */
    int getSenseIndex(String local_part) {
        String[] parts = local_part.split("-");
        String sns = parts[2];
        String seq = sns.substring(1).replaceAll("^0*", "");
        if (seq.length() == 0) {
            seq = "0";
        }
        return Integer.parseInt(seq);
    }
    /**
     * The first digit of the third field picks the part of speech: "1203" gives NOUN, and any
     * digit outside 1 to 4, including the 9 for unknown labels, gives null.
     */
    POS getPos(String local_part) {
        String[] parts = local_part.split("-");
        String sns = parts[2];
        String seq = sns.substring(1).replaceAll("^0*", "");
        if (seq.length() == 0) {
            seq = "0";
        }
        switch (sns.charAt(0)) {
            case '1':
                return POS.NOUN;
            case '2':
                return POS.VERB;
            case '3':
                return POS.ADJECTIVE;
            case '4':
                return POS.ADVERB;
        }
        return null;
    }

    /**
     * Drops the leading '1' and zeros of the second field, undoing convertOffset: 102084071 gives
     * 2084071; an all-zero remainder leaves an empty string and parseLong throws.
     */
    long getIndex(String local_part) {
        String[] parts = local_part.split("-");
        String indx = parts[1];
        String seq = indx.substring(1).replaceAll("^0*", "");
        return Long.parseLong(seq);
    }

    void lookupGloss(Synset synset) {
        String gloss = synset.getGloss();
        String[] tokens = gloss.split("; \"");
        String main = tokens[0].toLowerCase();
        String example = "";
        if (tokens.length > 1) {
            example = tokens[1].substring(0, tokens[1].indexOf("\"")).toLowerCase();
        }
    }

    /**
     * Returns one entry per word of the synset in word order; an entry is null where lookupSense
     * finds no match or fails.
     */
    ArrayList<WnSense> lookupInstances(Synset synset) {
        ArrayList<WnSense> al = new ArrayList<WnSense>();

        Core.DBGOUT("======================\n found Synset " + synset);
        Core.DBGOUT(getPRFX("Concept")+"WNC-" + getConceptKey(synset));

        Word words[];
        for (int i = 0; i < synset.getWordsSize(); i++) {
            String gloss = synset.getGloss();
            String lemma = (words = (synset.getWords())	)[i].getLemma().toLowerCase();
            String pos = synset.getPOS().getLabel();

            int rankid = words[i].getIndex() + 1;
            // 1-based word position in the synset; it becomes the hundreds part of the sense code.
            int showid = i + 1;
            WnSense wn_sense = lookupSense(lemma, pos, synset.getOffset(), gloss, rankid, showid);
            al.add(wn_sense);
        }

        return al;
    }

    /**
     * Finds which sense of the lemma is this synset by offset and identical gloss; k + 1 becomes
     * the sense number. Every exception, including a missing index word, is logged and gives null.
     */
    private WnSense lookupSense(String lemma, String pos, long offset, String gloss, int synset_index, int showid) {
        try {
            Synset[] sense;
            IndexWord index = Dictionary.getInstance().lookupIndexWord(
                    POS.getPOSForLabel(pos), lemma);

            sense = index.getSenses();

            Core.DBGOUT("-----------------\n" + "lookup " + lemma + ' ' + sense.length);
            for (int k = 0; k < sense.length; k++) {
                // Both offset and gloss must match; k is the 0-based position of this synset among
                // the lemma's senses.
                if ((sense[k].getOffset() == offset && sense[k].getGloss().compareTo(gloss) == 0)) {
                    String suffix = convertSense(pos.toUpperCase(),
                            k + 1,
                            showid    //lemma ix
                            );
                    Core.DBGOUT("got sense " + k + ' ' + sense[k].getOffset() + ' ' + sense[k].getGloss() + " | " + offset + ' ' + gloss + ' ' + suffix);

                    // Adding 100000000 gives the same nine-digit form as convertOffset for offsets
                    // below 100000000, e.g. PSense#WNS-102084071-1203.
                    return new WnSense(getPRFX("Sense")+"WNS-" + (100000000 + offset) + '-' + suffix, sense[k], lemma);
                }
            }
        } catch (Exception ex) {
            MyLogging.getDefaultLogger().info("Exception: DB: "+ ex);
        }
        // Reached both when no sense matches and after an exception.
        return null;
    }

    public String[] getLinks(CCF_Concept concept,
            String link_type) {
        // Only hypernym and hyponym are answered, as the URIs of the concepts the concept returns;
        // any other type, or null, gives null.
        if ("hypernym".equals(link_type)) {
            Concept[] cA = concept.getAllHypernyms();
            String[] sA = new String[cA.length];
            for (int i = 0; i < cA.length; i++) {
                sA[i] = cA[i].getURI();
            }
            return sA;
        } else if ("hyponym".equals(link_type)) {
            Concept[] cA = concept.getAllHyponyms();
            String[] sA = new String[cA.length];
            for (int i = 0; i < cA.length; i++) {
                sA[i] = cA[i].getURI();
            }
            return sA;
        }

        return null;
    }

    public Ontology[] getAllOntologies() {

        // A single ontology whose URI is the spec's URI prefix.
        return new Ontology[]{
                    new CCF_Ontology(this,
                    backend_spec.getUriPrefix() + "")
                };
    }

    @Override
    public String toString() {
        return "Wordnet_Model{" + (wordnet_proxy == null ? "NULL" : "*") + "...}";
    }

    CCF_Resource createResource(String onto_uri, String meta) {
        return null;
    }
}
