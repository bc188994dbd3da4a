/*
 * Holds four named Level2Cache instances. During construction it migrates old repr and store
 * StringCache contents into their Level2Cache counterparts, dumping each non-empty one first.
 */
package ralvaren.engine

import ralvaren.cache.Level2Cache
import ralvaren.cache.StringCache

class CacheEngine(parent: Engine) extends Engine("CacheEngine", parent) {
   // Global cache
   val blackCache = new Level2Cache("black")

   val whiteCache = new Level2Cache("white")

   val reprCache = new Level2Cache("repr")

   val storeCache = new Level2Cache("store")

   /**
    * Checked only during construction, so changing it later has no effect.
    */
   var oldLegacy = true                      // convert from old stringCache

   if (oldLegacy) {
      val reprStringCache = new StringCache("repr")
      val storeStringCache = new StringCache("store")

      reprStringCache.loadCache
      storeStringCache.loadCache

      if (reprStringCache.hasContent) {
	 reprStringCache.dump
	 reprStringCache.convert(reprCache)
      } else {
	 println("====== repr is empty")
      }
      if (storeStringCache.hasContent) {
	 storeStringCache.dump
	 storeStringCache.convert(storeCache)
      } else {
	 println("====== store is empty")
      }
   }

}
