/*
 * Keeps lookup results and plain text as rows in a database through BigCacheService, keyed by
 * word, language and an extra field. Each public method builds a fresh service for id and runs its
 * reads or writes inside one withTransaction job. A TransactionJobException is caught and printed,
 * and the methods that return a value then return null. The add and get methods split sym_lang on
 * commas and handle one row per listed language: add writes them and get merges them back. String
 * entries use empty lang and extra.
 */
package ralvaren.cache

import java.io.File
import eltatix.entity.BigCache
import eltatix.p.service.PersistingService
import eltatix.p.service.BigCacheService
import ralvaren.domain.string.LookupStringData
import ralvaren.domain.string.LookupStringResult

/**
 * Level-2 cache
 *	serialized objects in derby-db
 */
class Level2Cache(id:String) extends Cache_DB {
  /**
   * Returns the lowercased first character when it is a letter a to z, otherwise '_'; for example
   * "Apple" gives 'a', while "9x", "" and null give '_'.
   */
  def charKey(s:String):Char = {
    if(s==null || s.length==0) return '_'
    val k = s.charAt(0).toLower
    if(k>='a' && k<='z') k else '_'
  }
  def add(word:String,in_lang:String,sym_lang:String,lookupResult:LookupStringResult):Unit={
    try {
      val cacheService = new BigCacheService(id)
	  // For example "en, de" splits to "en" and " de"; each part is trimmed before use, so the
	  // stored extra values are "en" and "de".
	  val lA = sym_lang.split(",")
      cacheService.withTransaction(
	new PersistingService.TransactionJob[Boolean]() {
	  def perform():Boolean = {
	      
	      for(l<-lA){
		  val lookupResult1 = lookupResult keepSymLang l.trim
		  val (lang,extra) = (in_lang,l.trim)
		  
		  // Removing before saving makes a repeated add overwrite the row for this key rather than
		  // add a second one.
		  if(cacheService.entryExist(word, lang, extra)) 	// if old value exist - update it
		      cacheService.removeEntry(word, lang, extra)		      
		  val ca = new BigCache
		  ca.setWord(word)
		  ca.setLang(lang)
		  ca.setExtra(extra)
		  // The stored value is the extern form of the result after keepSymLang has been applied
		  // for this one language.
		  ca.setAvalue(lookupResult1.extern)
		  cacheService.saveCache(ca)
		  println("Saved in derby " + ca)
	      }
	      true
	  }
      })
    }catch {
	case tje:PersistingService.TransactionJobException => 
	  println("Can't DB: " + tje)
    }
  }

  def get(word:String,in_lang:String,sym_lang:String):LookupStringResult = {
      try {
	val cacheService = new BigCacheService(id)
	val lA = sym_lang.split(",")
	cacheService.withTransaction(
	  new PersistingService.TransactionJob[LookupStringResult]() {
	    def perform():LookupStringResult = {
		// The list stays empty; it only seeds the first result that the parsed rows are merged
		// into.
		var list = collection.mutable.ListBuffer[LookupStringData]()
		var lsr2:LookupStringResult = null
	 	for(l<-lA){
		    val (lang,extra) =  (in_lang,l.trim)
		    val result = cacheService.entryExist(word, lang, extra)
		    if(result) {		// process only cached
			val ca = cacheService.getCache(word, lang, extra)
			val barr = ca.getAvalueAsByteArray()
			// The seed is created only on the first cached row, so the method returns null when no
			// listed language has a row; with "en,de" and only de cached, one row is parsed and
			// merged into the empty seed.
			if(lsr2==null) lsr2 = new LookupStringResult("",list.toList)
			var lsr3 = lsr2.parse(barr)
			lsr2 = lsr2.merge(lsr3)
			  
			  println("Got from derby " + lsr3)
		    }
		}
		lsr2
	    }
	})
      }catch {
	  case tje:PersistingService.TransactionJobException => 
	      println("Can't DB: " + tje)
	      // A transaction failure returns null, which looks the same to the caller as a cache
	      // miss.
	      null
      }    
  }  
  def addString(word:String,text:String):Unit = {
      try {
	val cacheService = new BigCacheService(id)
	cacheService.withTransaction(
	  new PersistingService.TransactionJob[Boolean]() {
	    def perform():Boolean = {
	      // Empty lang and extra keep these text rows apart from lookup rows, whose extra is a
	      // language code.
	      val (lang,extra) = ("","")
	      if(cacheService.entryExist(word, lang, extra)) 	// if old value exist - update it
		cacheService.removeEntry(word, lang, extra)
	      val ca = new BigCache
	      ca.setWord(word)
	      ca.setLang(lang)
	      ca.setExtra(extra)
	      ca.setAvalue(text)
	      cacheService.saveCache(ca)
	      println("Saved in derby " + ca)
	      true
	      }       
	})
      }catch {
	  case tje:PersistingService.TransactionJobException => 
	      println("Can't DB: " + tje)
      }
    
  }
  def getString(word:String):String = {
      try {
	val cacheService = new BigCacheService(id)
	cacheService.withTransaction(
	  new PersistingService.TransactionJob[String]() {
	    def perform():String = {
	      val (lang,extra) =  ("","")
	      val result = cacheService.entryExist(word, lang, extra)
	      // A missing row returns null instead of an empty string.
	      if(result) {		// process only cached
		val ca = cacheService.getCache(word, lang, extra)
		val text = ca.getAvalue()
		println("Got from derby text length " + text.length)
		text
	      } else null
	    }
	})
      }catch {
	  case tje:PersistingService.TransactionJobException => 
	      println("Can't DB: " + tje)
	      null
      }    
  }  
    
  // stub: always returns 0
  def importFrom(f:File):Int = {
	return 0
  }

  // stub: always returns 0
  def exportTo(f:File):Int = {
	return 0
  }
  def listKeys(matchRE:String):collection.mutable.ListBuffer[String] = {
      val mock = 1
      if(mock!=0) {
	  try {
	    val cacheService = new BigCacheService(id)
	    cacheService.withTransaction(
	      new PersistingService.TransactionJob[collection.mutable.ListBuffer[String]]() {
		def perform():collection.mutable.ListBuffer[String] = {
		  var (lang,extra) =  ("","")
		  // Collects the word of every row that dumpCache returns for the empty lang, printing
		  // each stored value as it goes.
		  val list = cacheService.dumpCache(lang)
		  val lb = new collection.mutable.ListBuffer[String]
		  for(i<-0 to list.size()-1){
		    val c = list.get(i);
		    val w = c.getWord
		    val barr = c.getAvalue()
		    println(w + " -> " + barr)
		    lb+=w
		  }
		  lb
		}
	     })
          }catch {
	  case tje:PersistingService.TransactionJobException => 
	      println("Can't DB: " + tje)
	      null
	  }
      } else
	new collection.mutable.ListBuffer[String]	// empty
  }  
}
