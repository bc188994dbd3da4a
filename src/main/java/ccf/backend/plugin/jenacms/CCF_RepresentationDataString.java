/*
 * Plain-string representation data; toString wraps the value from getString in a jenacms tag.
 */
package ccf.backend.plugin.jenacms;

public class CCF_RepresentationDataString
    extends ccf.backend.plugin.jena.CCF_RepresentationDataString {
  public CCF_RepresentationDataString(String data) {
    super(data);
  }

  public String toString() {
    return "jenacms::CCF_RepresentationDataString{" + getString() + '}';
  }
}
