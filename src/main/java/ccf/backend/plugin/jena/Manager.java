/*
 * Declares the jena package's Manager class, which has no fields or methods.
 */
package ccf.backend.plugin.jena;

public class Manager {

}
