/*
 * Fixed version and build timestamp strings that the applications print.
 */
package ralvaren

object Version{
    val projectVersion = "1.3.0";
    val mavenBuildTimestamp = "20140305-2217";
}
