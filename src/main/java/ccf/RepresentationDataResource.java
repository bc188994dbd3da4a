/*
 * Marker subtype of RepresentationData that declares no members of its own.
 */
package ccf;

public interface RepresentationDataResource extends RepresentationData {

}
