/*
 * Declares an empty configuration class with no fields or methods.
 */
package ccf.backend.plugin.wordnet;

public class Config
	{
}
