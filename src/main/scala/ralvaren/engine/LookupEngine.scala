/*
 * Serves word lookups in three steps. It first checks a black cache of lookups that found nothing,
 * then the white cache for each requested output language, and it asks the ccf engine only about
 * languages still missing. Results are merged, cached, shown in the ccf engine's GUI and, unless
 * only showing, sent back through the given send function. Separate helpers send cached
 * representations for single keys, and copy white-cache entries to or from an archive inside a
 * database transaction. Two atomic counters are reported by status.
 */
package ralvaren.engine

import ralvaren.Constants
import ralvaren.data.Context
import ralvaren.data.JContext
import ralvaren.data.LookupData
import ralvaren.domain.ccf.LookupCcfResult
import ralvaren.domain.string.LookupStringResult

class LookupEngine(subname: String, parent: Engine) extends Engine("LookupEngine." + subname, parent) {

  /**
   * Incremented once at the end of each emitLookup_ call that gets past the cache checks, on both
   * the black-cache and the white-cache path.
   */
  val lookupCacheCount = new java.util.concurrent.atomic.AtomicInteger()
  val lookupCount = new java.util.concurrent.atomic.AtomicInteger()

  /**
   * The level argument is ignored; both counters are printed at every level.
   */
  override def status(level: Int): String = {
    "lookupCount=" + lookupCount.get + ",lookupCacheCount=" + lookupCacheCount.get
  }

  val ccfEngine = Engines.ccfEngine

  /**
   * Returns its argument unchanged; every white-cache hit passes through it.
   */
  def fixPath(rslt: LookupStringResult): LookupStringResult = {
    rslt
  }

  /**
   * Looks up a single output language per call and returns null on a miss.
   */
  def findLookupStringResultInCache_white(word: String, langIn: String, langOut: String): LookupStringResult = {
    val word_ = if (word == "I" && langIn == "en") "_I_" else word // the English "I" is cached under a special key
    println("Try to find from cache: " + word_ + ' ' + Engines.cacheEngine.whiteCache)
    val rslt = Engines.cacheEngine.whiteCache.get(word_, langIn, langOut)
    if (rslt == null) null
    else {
      fixPath(rslt)
    }
  }

  /**
   * A hit here means an earlier lookup for the same word and language list came back empty, so
   * emitLookup_ skips the concept engine entirely.
   */
  def findLookupStringResultInCache_black(word: String, langIn: String, langOut: String): LookupStringResult = {
    println("Try to find from black cache: " + word + ' ' + Engines.cacheEngine.blackCache)
    Engines.cacheEngine.blackCache.get(word, langIn, langOut)
  }

  def tellOn(on: Boolean) = {
    ccfEngine.gui.showOn(on)
  }

  def tellMode(mode: String) = {
    ccfEngine.gui.showMode(mode)
  }
  /**
   * Only the exact string "true" turns the display on; any other value, null included, turns it
   * off.
   */
  def setOn(on_ : String) = {
    val on = if (on_ == "true") true else false
    tellOn(on)
  }
  /**
   * Reads the representation cache under the key c + "::" + lang, so c "x" with lang "en" reads
   * "x::en". A miss sends nothing and any exception is dropped.
   */
  def emitLookupC_(context: Context, send: String => Unit, jC:JContext, c: String, lang:String): Unit = {
    try {
      val rslt2 = Engines.cacheEngine.reprCache.getString(c+"::"+lang)
      if (rslt2 != null) {
        println("emitLookupC2: " + rslt2)
        send(jC.putJContextStdKeys(rslt2))
      }
    } catch {
      case e: Exception =>
    }
  }
  /**
   * Same as emitLookup_C_ but keyed by cc instead of c.
   */
  def emitLookupCC_(context: Context, send: String => Unit, jC:JContext, cc: String, lang:String): Unit = {
    try {
      val rslt2 = Engines.cacheEngine.reprCache.getString(cc+"::"+lang)
      if (rslt2 != null) {
        println("emitLookupC2: " + rslt2)
        send(jC.putJContextStdKeys(rslt2))
      }
    } catch {
      case e: Exception =>
    }
  }

  def emitLookup_(context: Context, send: String => Unit, lookupData: LookupData, showOnly: Boolean, jC:JContext): Unit = {
    try {
      val word = lookupData.word
      if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.showBusy(true, "")
      val langIn = lookupData.langIn
      val langOut = lookupData.langOut
      println("emitLookup: arg: " + langIn + ' ' + langOut)
      println("          :(context is: " + context + ")")

      val cachedLookupResult_black = findLookupStringResultInCache_black(word, langIn, langOut)
      if (cachedLookupResult_black == null) {
        // black cache no hit

        var lookupResult = new LookupStringResult("", List())
        // Collects the output languages with no white-cache hit as a comma list: for langOut
        // "sv,de,fr" with only sv cached it ends as "de,fr".
        val remainLangSB = new StringBuilder
        val langArr = langOut.split(",")
        for (langOut1 <- langArr) {
          val cachedLookupResult = findLookupStringResultInCache_white(word, langIn, langOut1)
          if (cachedLookupResult == null) {
            if (remainLangSB.length > 0) remainLangSB.append(",")
            remainLangSB.append(langOut1)
          }
          else {
            lookupResult = lookupResult.merge(cachedLookupResult)
          }
        }

        if (remainLangSB.length > 0) {
          val remainLang = remainLangSB.toString
          // Locks on Constants so the GUI word and language settings and the concept lookup are
          // not interleaved with another caller's.
          Constants.synchronized({
            println("using settings: " +context.setting)
            if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setWord(lookupData.wordOrig)
            if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangIn(langIn)
            if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangOut(langOut)
            val lookupCcfResult = ccfEngine.lookupConcept(word, langIn, remainLang)
            println("find lookupCcfResult " + langIn + ' ' + remainLang)
            val foundLookupResult = ccfEngine.gui.convertToStringResult(lookupCcfResult)
            // This key must stay the same as the one read in findLookupStringResultInCache_white, or
            // stored results are never found.
            val word_ = if (word == "I" && langIn == "en") "_I_" else word  // the English "I" is cached under a special key
            // Stored under the whole remaining list as one language key, e.g. "de,fr", while the
            // reads above use one language each.
            Engines.cacheEngine.whiteCache.add(word_, langIn, remainLang, foundLookupResult)

            println("found lookupStringResult (merge) " + foundLookupResult)
            lookupResult = lookupResult.merge(foundLookupResult)
          })
        }
        // An empty merged result is recorded in the black cache under the full langOut list, so a
        // repeat of the same request goes straight to the black-cache branch.
        if (lookupResult.list.size == 0) {
          Engines.cacheEngine.blackCache.add(word, langIn, langOut, lookupResult)
        }

        // show the result in GUI
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.show(lookupResult)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setWord(lookupData.wordOrig)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangIn(langIn)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangOut(langOut)
        // Only this branch hands send to the GUI.
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.send = send
        // With showOnly the GUI is updated but no response is sent.
        if (!showOnly) {
          lookupResult.sendResponse(context, lookupData.wordOrig, send, jC)
        }
        lookupCacheCount.addAndGet(1)
      } else {
        // from black cache
        println("from black cache: " + cachedLookupResult_black)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.show(cachedLookupResult_black)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setWord(lookupData.wordOrig)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangIn(langIn)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.setLangOut(langOut)
        if (!showOnly) {
          cachedLookupResult_black.sendResponse(context, lookupData.wordOrig, send, jC)
        }
        lookupCacheCount.addAndGet(1)
        if (ccfEngine != null && ccfEngine.gui != null) ccfEngine.gui.showBusy(false, word)
      }
    } finally {
      try {
        // Clears the busy indicator on every exit; the NullPointerException catch covers a missing
        // ccf engine or GUI.
        ccfEngine.gui.showBusy(false, lookupData.wordOrig)
      } catch {
        case e: NullPointerException =>
      }
    }
  }

  /**
   * Splits lang on commas, archives each language inside one transaction and returns the summed
   * counts, e.g. 3 and 5 give 8; a TransactionJobException yields 0.
   */
  def copyToArchive(lang: String): Int = {
    try {
      val cacheService = new eltatix.p.service.BigCacheService("white")
      val lA = lang.split(",")
      cacheService.withTransaction(new eltatix.p.service.PersistingService.TransactionJob[Int]() {
        @Override
        def perform: Int = {
          var r = 0
          for (l <- lA) {
            val result = cacheService.copyToArchive(l)
            println("copyToArchive " + l + ' ' + result)
            r += result
          }
          r
        }
      })
    } catch {
      case e: eltatix.p.service.PersistingService.TransactionJobException =>
        println("Can't DB: " + e)
        0
    }
  }

  /**
   * Mirrors copyToArchive, restoring each comma-separated language from the archive in one
   * transaction and summing the counts.
   */
  def copyFromArchive(lang: String): Int = {
    try {
      val cacheService = new eltatix.p.service.BigCacheService("white")
      val lA = lang.split(",")
      cacheService.withTransaction(new eltatix.p.service.PersistingService.TransactionJob[Int]() {
        @Override
        def perform: Int = {
          var r = 0
          for (l <- lA) {
            val result = cacheService.copyFromArchive(l)
            println("copyToArchive " + l + ' ' + result)
            r += result
          }
          r
        }
      })
    } catch {
      case e: eltatix.p.service.PersistingService.TransactionJobException =>
        println("Can't DB: " + e)
        0
    }
  }

}
