/*
 * Caches lookup results by key, input language and symbol language; load and save persist it.
 */
package ralvaren.cache

import ralvaren.domain.string._

abstract class Cache_ {

	def saveCache(): Unit
	def loadCache(): Unit

	def add(key: String, in_lang: String, sym_lang: String, lookupResult: LookupStringResult)
	def get(key: String, in_lang: String, sym_lang: String): LookupStringResult

}
