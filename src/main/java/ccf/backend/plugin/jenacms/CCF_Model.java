/*
 * Jena model subclass whose toString reports only whether the underlying Jena model is null or
 * present, printing an asterisk when present.
 */
package ccf.backend.plugin.jenacms;

import ccf.CCF_Resource;
import ccf.Core;
import ccf.backend.BackEnd_Spec;

public class CCF_Model
    extends ccf.backend.plugin.jena.CCF_Model {
  public CCF_Model(BackEnd_Spec spec, Core core) {
    super(spec, core);
  }

  public String toString() {
    return "JenaCMS::CCF_Model{" + (getModel() == null ? "NULL" : "*") + "...}";
  }

  CCF_Resource createResource(String onto_uri, String meta) {
    return null;
  }
}
