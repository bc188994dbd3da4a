/*
 * Literal representation data whose toString passes its string through Ansi.blue inside a
 * jenacms::rdL tag.
 */
package ccf.backend.plugin.jenacms;

import ccf.util.Ansi;

public class CCF_RepresentationDataLiteral
    extends ccf.backend.plugin.jena.CCF_RepresentationDataLiteral {
  public CCF_RepresentationDataLiteral(String value) {
    super(value);
  }

  public String toString() {
    return "jenacms::rdL{" + Ansi.blue(getString()) + '}';
  }
}
