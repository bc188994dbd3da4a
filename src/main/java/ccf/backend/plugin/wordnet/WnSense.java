/*
 * Holds one WordNet sense as its URI, source synset and lemma.
 */
package ccf.backend.plugin.wordnet;

import net.didion.jwnl.data.Synset;

public class WnSense {

    String uri;
    Synset synset;
    String lemma;

    public WnSense(String uri, Synset synset, String lemma) {
        this.uri = uri;
        this.synset = synset;
        this.lemma = lemma;
    }
}
