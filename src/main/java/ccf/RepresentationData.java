/*
 * Representation value that callers read back as a plain string.
 */
package ccf;

public interface RepresentationData {
    public String getString();
}
