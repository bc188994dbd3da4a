/*
 * Shared settings: a fixed port, an image scale, and a home directory read from the environment.
 */
package ralvaren

object Constants {
  val port = 12345
  
  var done = false
  var altHome: String = null
  
  /**
   * After the first non-null lookup, every call returns that value, whatever variable is named; a
   * missing variable gives "." and is looked up again next time.
   */
  def getEnv(env: String): String =
    if (altHome == null) {
      val ccf_home = System.getenv(env)
      if (!done && ccf_home != null) {
        println("ccf_home is: " + ccf_home)
        altHome = ccf_home
        done = true
      }
      if (ccf_home == null) "."
      else ccf_home
    } else
      altHome
  
  var imScale = 1d
}
