/*
 * Command-line tool that runs one maintenance operation against a BigCacheService cache named
 * "white", or "black" with -b. Flags are checked in a fixed order: help, then version, then a bare
 * -l that dumps the cache's languages. Otherwise the comma-separated -l list is walked inside one
 * transaction, and the same operation runs for each language. The operation is archive copy,
 * archive erase, language erase, a word dump or a JSON dump.
 */
package ralvaren.appl

import scala.collection.mutable.HashSet;
import scala.collection.mutable.ListBuffer;

import ralvaren.Version;
import eltatix.p.service.BigCacheService;
import eltatix.p.service.PersistingService.TransactionJob;
import eltatix.p.service.PersistingService.TransactionJobException;

import ralvaren.domain.string.LookupStringData;
import ralvaren.domain.string.LookupStringResult;

import ralvaren.data.Context;
import ralvaren.data.JContext;

object WhiteCacheUtil extends Appl {
    def main(args : Array[String]) {
	System.err.println("started from main(args:Array[String]): "+this.getClass().getName());

	val (flags, argl) = parseArgs(args);

	if (flags.contains("?")) {
	    println("$0 -l=en,sv ARG");
	    println("");
	    println("-E         -> erase cache (but not archive)");
	    println("-Ae        -> erase archive");
	    println("-Af        -> copy from archive");
	    println("-At        -> copy to archive");
	    println("-Dw        -> dump all words");
	    println("-Dc(=#)    -> dump all cache width indent");
	    println("-v         -> print version and exit");
	    println("-l         -> dump lang");
	    println("-l=<lang>  -> set lang list (sv,en)");
	    println("-b         -> do it on black cache");
	    println("-?         -> this help info");
	    println("");
	    return;
	}

	val cacheName = if (flags.contains("b")) {
	    "black";
	} else {
	    "white";
	}

	if (flags.contains("v")) {
	    println("version: "+Version.projectVersion+" "+Version.mavenBuildTimestamp);
	    return;
	}

	// A bare -l with no value only lists languages and returns, so it never reaches the
	// per-language branch below.
	if ( (flags.contains("l")) && (flags("l").length == 0) ) {
	    //Start services (any error is fatal)
	    try{
		val cacheService = new BigCacheService(cacheName);

		cacheService.withTransaction(new TransactionJob[Boolean](){
		    override def perform():Boolean={
			println(""+cacheService.dumpLangs);
			true;
		    }
		});
		return;
	    }catch{
		case e:TransactionJobException => {
		    println("Can't DB: "+e);
		    return;
		}
	    } //try
	}

	if (flags.contains("l")) {
	    val lang=flags("l");
	
	    //Start services (any error is fatal)
	    try{
		val cacheService = new BigCacheService(cacheName);

		// For example, -l=en,sv gives two elements, and every element is handled in the same
		// transaction.
		val lA = lang.split(",");

		cacheService.withTransaction(new TransactionJob[Boolean](){
		    override def perform():Boolean={

			for(l <- lA) {
			    var n = 0;
                            // A new set per language, so duplicate words are suppressed only
                            // within one language.
                            var set = new HashSet[String];

			    // Only the first flag present runs, in the order Af, At, Ae, E, Dw, Dc; with none
			    // of them, n stays 0.
			    if (flags.contains("Af")) {
				n += cacheService.copyFromArchive(l);
			    } else if (flags.contains("At")) {
				n += cacheService.copyToArchive(l);
			    } else if (flags.contains("Ae")) {
				n += cacheService.removeArchive(l);
			    } else if (flags.contains("E")) {
				// An empty element, as the middle one of "en,,sv", is skipped rather than passed
				// to removeLang.
				if (l.length == 0) {
				    println("lang empty ");
				    n = 0;
				} else {
				    println("lang "+l);
				    n += cacheService.removeLang(l);
				}
			    } else if (flags.contains("Dw")) {
				val list = cacheService.dumpCache(l);
				for (i <- 0 to list.size-1) {
				    val c = list.get(i);
				    var w = c.getWord();
				    // "_I_" is printed as "I", and deduplication uses this mapped form.
				    if (w=="_I_") {
					w = "I";
				    }
				    if (!set.contains(w)) {
					println(""+c.getLang+' '+w);
					n = n+1;
					set += w;
				    }
				}
			    } else if (flags.contains("Dc")) {
				val indent = flags("Dc");
				// "-Dc" alone indents by 2; a non-numeric value throws NumberFormatException,
				// which the catch below does not handle.
				val ix = if (indent.length>0) {
				    Integer.parseInt(indent)
				} else {
				    2
				}
				val list = cacheService.dumpCache(l);
				for (i <- 0 to list.size-1) {
				    val c = list.get(i);
				    var w = c.getWord();
				    if (w=="_I_") {
					w = "I";
				    }
				    val barr = c.getAvalueAsByteArray();
				    val listLSD=ListBuffer[LookupStringData]();
                                    // Starts from an empty result and merges in what was parsed
                                    // from the stored bytes; the merged result is what gets
                                    // rendered.
                                    var lsr2=new LookupStringResult("", listLSD.toList);
                                    val lsr3:LookupStringResult=lsr2.parse(barr);
                                    lsr2=lsr2.merge(lsr3);

				    val co = new Context();
				    co.setting += ("reprPrefix" -> "urn:ccf:repr:");
				    val jC = new JContext();
				    println(""+c.getLang+' '+w+' '+c.getExtra+" -> "+lsr2.toJSON(co, w, jC, ix));
				    n = n+1;
				}
			    }
			    // n is the service's returned count for copy and erase, or the number of lines
			    // printed for dumps.
			    System.err.println("update: "+l+' '+n);
			}
			true
		    };
		});
		return;
	    }catch{
		case e:TransactionJobException => {
		    System.err.println("Can't DB: "+e);
		    return;
		}
	    } //try
	} else {
	    // Without -l nothing is done, whatever other flags are given.
	    println("no lang");
	    return;
	}
    }
}
