/*
 * Declares the jenacms package's Manager class, which has no fields or methods.
 */
package ccf.backend.plugin.jenacms;

public class Manager {

}
