/*
 * Cache base whose load and save do nothing and whose version is 0.0.0; subclasses supply add and
 * get.
 */
package ralvaren.cache

abstract class Cache_DB extends Cache_ {

	val     current_version_major = 0
	val     current_version_minor = 0
	val     current_version_patch = 0

	@Deprecated
	def mkKey(word: String, langIn: String, langOut: String) = {
		word + ":" + langIn + ":" + langOut
	}

	override def loadCache(): Unit = {

	}

	override def saveCache(): Unit = {

	}

}
