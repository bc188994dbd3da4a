/*
 * Marker type with no members; CCF_Resource only stores and returns it.
 */
package ccf;

public interface Model {
    
}
