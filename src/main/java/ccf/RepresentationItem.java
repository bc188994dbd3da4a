/*
 * Resource holding one representation datum in a language, tied to one or more concepts, with an
 * editable example.
 */
package ccf;

public interface RepresentationItem extends Resource {

    public RepresentationData getRepresentationData();
    public String getLang();
    public Concept[] getConcepts();
    public Concept getConcept();
    public String getExample();
    public void setExample(String example);
    public String getURI();
}
