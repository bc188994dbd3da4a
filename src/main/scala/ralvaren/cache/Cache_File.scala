/*
 * Persists a map from key strings to lookup results in a versioned binary file, named by appending
 * the constructor's extension to a base name. Loading first copies a "D_"-prefixed distribution
 * file into place when the file is missing. It then reads a three-int version header and hands the
 * stream to the matching reader, or returns an empty map for unknown versions. Saving always
 * writes the 1.0.1 layout. Load, copy and the write step lock this instance, so they don't
 * interleave on one object.
 */
package ralvaren.cache

import java.io._
import scala.collection.mutable._

import ralvaren.domain.string._
import ralvaren.u._

abstract class Cache_File(extension: String) extends Cache_ {

	val current_version_major = 1
	val current_version_minor = 0
	val current_version_patch = 1

	def fileName(name: String): String = {
		name + extension
	}
	/**
	 * Example: "words", 1, 0 with extension ".bin" gives "words-1.0.bin".
	 */
	def fileName(name: String, v_major: Int, v_minor: Int): String = {
		name + "-" + v_major + "." + v_minor + extension
	}
	/**
	 * Example: ("cat", "en", "de") gives "cat:en:de".
	 */
	def mkKey(word: String, langIn: String, langOut: String) = {
		word + ":" + langIn + ":" + langOut
	}
	def loadDefaultCache(name: String): HashMap[String, LookupStringResult] = synchronized {
		val f = new File(fileName(name))
		// A failed copy only prints, so control still reaches the open below.
		if (!f.exists()) {
			copyFromDistribution(f)
			if (!f.exists()) println("Can't utilize the cache from file: " + fileName(name))
		}
		val is = new DataInputStream(new FileInputStream(f))
		try {
		var ver_major = is.readInt
		var ver_minor = is.readInt
		var ver_patch = is.readInt
		println("loading cache version: " + name + " " + ver_major + "." + ver_minor + "." + ver_patch)

		// Dispatch on the exact header: 1.0.1 uses the full reader, 1.0.0 the reader without
		// reprURI, and any other triple, such as 2.0.0, returns an empty map.
		if (ver_major == current_version_major && ver_minor == current_version_minor && ver_patch == current_version_patch) {
			loadDefaultCache_version_1_0_1(name, is, ver_major, ver_minor, ver_patch)
		} else if (ver_major == current_version_major && ver_minor == current_version_minor && ver_patch == 0) {
			loadDefaultCache_version_1_0_0(name, is, ver_major, ver_minor, ver_patch)
		} else {
			loadDefaultCache_versionXX(name, is, ver_major, ver_minor, ver_patch)
		}
		} finally is.close
	}

	def saveDefaultCache(name: String, cache: HashMap[String, LookupStringResult]) = {
		saveDefaultCache_CurrentVersion(name, cache)
	}

	/**
	 * Layout: version ints, key count, then per key: key, spare, entry count, and per entry lang,
	 * imName, hitCount, reprURI, conceptCodeURI, conceptURI, description. Readers must consume
	 * fields in exactly this order; writeUTF limits each string to 65535 encoded bytes.
	 */
	def saveDefaultCache_CurrentVersion(name: String, cache: HashMap[String, LookupStringResult]) = {
		println("save in cache version " + current_version_major + "." + current_version_minor + "." + current_version_patch + ": " + name + " " + cache.size)
		val t = new Timer("saveCache")
		val f = new File(fileName(name))
		// Takes the same monitor as loadDefaultCache, so a save never overlaps a load.
		this.synchronized{
		val os = new DataOutputStream(new FileOutputStream(f))
		os.writeInt(current_version_major)
		os.writeInt(current_version_minor)
		os.writeInt(current_version_patch)
		os.writeInt(cache.keySet.size)
		for (l <- cache.keySet) {
			os.writeUTF(l)
			val lr = cache(l)
			os.writeUTF(lr.spare)
			os.writeInt(lr.list.size)
			for (lsd <- lr.list) {
				os.writeUTF(lsd.lang)
				os.writeUTF(lsd.imName)
				os.writeInt(lsd.hitCount)
				// writeUTF rejects null, so a null reprURI, as 1.0.0 loads produce, is stored as
				// "" and reloads as "" rather than null.
				var s = lsd.reprURI
				if (s == null) {
					s = ""
				}
				os.writeUTF(s)
				os.writeUTF(lsd.conceptCodeURI)
				os.writeUTF(lsd.conceptURI)
				os.writeUTF(lsd.description)
			}
			println("==== saved " + l)
		}
		os.close
		println("saved " + name + " " + cache.size + " " + t.getTimeValues)
		}
	}

	/**
	 * Leaves the stream unread; the caller gets no entries.
	 */
	def loadDefaultCache_versionXX(name: String, is: DataInputStream, v_major: Int, v_minor: Int, v_patch: Int): HashMap[String, LookupStringResult] = {
		new HashMap[String, LookupStringResult]()
	}

	// version 1.0.0 records carry no reprURI
	def loadDefaultCache_version_1_0_0(name: String, is: DataInputStream, v_major: Int, v_minor: Int, v_patch: Int): HashMap[String, LookupStringResult] = {
		val cache = new HashMap[String, LookupStringResult]()
		val keySize = is.readInt
		for (keyIndex <- 1 to keySize) {
			var key = is.readUTF
			val spare = is.readUTF
			val listSize = is.readInt
			var list = ListBuffer[LookupStringData]()
			for (listIndex <- 1 to listSize) {
				val lang = is.readUTF
				val imName = is.readUTF
				val hitCount = is.readInt
				// Left null; the next field read is conceptCodeURI.
				var reprURI: String = null
				var conceptCodeURI = is.readUTF
				var conceptURI = is.readUTF
				var description = is.readUTF
				// Argument order differs from file order: conceptURI precedes conceptCodeURI here.
				var lsd = new LookupStringData(reprURI, imName, lang, conceptURI, conceptCodeURI, description)
				lsd.hitCount = hitCount
				list += lsd
				print(" " + key + " " +keyIndex + ":" + listIndex)
			}
			println("")
			var lsr = new LookupStringResult(spare, list.toList)
			cache(key) = lsr
		}
		cache
	}

	/**
	 * Reads what saveDefaultCache_CurrentVersion writes; a key count of 0 gives an empty map, and
	 * a repeated key keeps its last record.
	 */
	def loadDefaultCache_version_1_0_1(name: String, is: DataInputStream, v_major: Int, v_minor: Int, v_patch: Int): HashMap[String, LookupStringResult] = {
		val cache = new HashMap[String, LookupStringResult]()
		val keySize = is.readInt
		for (keyIndex <- 1 to keySize) {
			var key = is.readUTF
			val spare = is.readUTF
			val listSize = is.readInt
			var list = ListBuffer[LookupStringData]()
			for (listIndex <- 1 to listSize) {
				val lang = is.readUTF
				val imName = is.readUTF
				val hitCount = is.readInt
				var reprURI = is.readUTF
				var conceptCodeURI = is.readUTF
				var conceptURI = is.readUTF
				var description = is.readUTF
				var lsd = new LookupStringData(reprURI, imName, lang, conceptURI, conceptCodeURI, description)
				lsd.hitCount = hitCount
				list += lsd
				print(" " + key + " " +keyIndex + ":" + listIndex)
			}
			var lsr = new LookupStringResult(spare, list.toList)
			cache(key) = lsr
			print(" " + key + " " + lsr.toString)
		}
		cache
	}

	// replaces the cache file with the distributed "D_" copy next to it
	private def copyFromDistribution(f: File) = synchronized {
		// For cache/words.bin the source is cache/D_words.bin.
		val df = new File(f.getParentFile, "D_" + f.getName)
		// If copyFile fails it prints and removes the emptied file, so the open in loadDefaultCache
		// throws FileNotFoundException and the next load tries the copy again.
		f.delete
		f.createNewFile
		copyFile(df, f)
	}

	/**
	 * Copies 1024-byte chunks until read signals end of stream, printing the running total; any
	 * Exception is printed and the target deleted.
	 */
	private def copyFile(from: File, to: File) = {
		println("copy File: " + from + " " + to)
		try {
			var buffer = new Array[Byte](1024)
			val in = new FileInputStream(from)
			val out = new FileOutputStream(to)

			var n = in.read(buffer)
			var tot = 0
			while (n > 0) {
				out.write(buffer, 0, n)
				tot = tot + n
				print(" " + tot)
				n = in.read(buffer)
			}
			out.close
			in.close
			println("")
		} catch {
			case e: Exception => println("Can't copy file " + from + " " + to + " " + e); to.delete
		}
	}
}
