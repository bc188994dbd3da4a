/*
 * Empty class with no fields or methods of its own.
 */
package ccf.backend.plugin.files;

public class Config
{
} // Config
