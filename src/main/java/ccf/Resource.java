/*
 * Shared URI view of every resource: full URI, base or namespace, local name, model.
 */
package ccf;

public interface Resource {

    String getBase();

    String getNameSpace();

    String getLocalName();

    Model getModel();

    String getURI();
}
