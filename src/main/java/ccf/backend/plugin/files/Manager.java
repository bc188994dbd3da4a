/*
 * Declares an empty public class with no fields or methods.
 */
package ccf.backend.plugin.files;

public class Manager {
}
