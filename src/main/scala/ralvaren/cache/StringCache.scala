/*
 * Keeps an in-memory map from combined key strings to values and persists it to one binary file.
 * After every add or remove the whole file is rewritten, and loadCache reads it back. The file
 * holds three version ints and an entry count, then for each entry a writeUTF key, a chunk count
 * and the value's chunks. If the file is missing or empty, a "D_"-prefixed sibling is copied in
 * before reading. A header other than 1.0.0 loads as an empty map.
 */
package ralvaren.cache

import java.io._
import ralvaren.u.Timer
import scala.collection.mutable.{ HashMap, ListBuffer }

/**
 * a cache for key+langIn+langOut -> string
 * e.g. 	a:en:de -> a-string-in-german
 *    	b:en:de -> another-string-in-german
 * Cache is kept in memory
 * when saving, save in file
 * when loading, read from file
 *
 * the string will be saved in the file as list of substrings (of max. 21.845 chars, which
 * writeUTF's 65535 bytes hold at 3 bytes a char)
 *
 * the cache is a Map[String,String]
 */
class StringCache(extension: String) {

  val current_version_major = 1
  val current_version_minor = 0
  val current_version_patch = 0

  /**
   * loadCache replaces this map wholesale rather than merging into it.
   */
  private var theCache = new HashMap[String, String]()

  def fullName() = "strCache-"

  def fileName(name: String) = name + extension
  def fileName(name: String, v_major: Int, v_minor: Int) = name + "-" + v_major + "." + v_minor + extension

  /**
   * Example: mkKey("a", "en", "de") gives "a:en:de", the form used both as the map key and as the
   * key written to the file.
   */
  def mkKey(key: String, langIn: String, langOut: String): String = {
    key + ":" + langIn + ":" + langOut
  }

  /**
   * Returns null, not an Option, when no entry exists for the combined key.
   */
  def get(key: String, langIn: String, langOut: String): String = {
    val key2 = mkKey(key, langIn, langOut)
    if (theCache.contains(key2)) theCache(key2) else null
  }

  /**
   * remove a cache entry
   */
  def remove(key: String, langIn: String, langOut: String): Unit = {
    val key2 = mkKey(key, langIn, langOut)
    if (theCache.contains(key2)) theCache.remove(key2)
    // Every change rewrites the entire file, so the cost of each add or remove grows with the
    // cache size.
    saveCache()
  }

  def add(key: String, langIn: String, langOut: String, value: String): Unit = {
    val key2 = mkKey(key, langIn, langOut)
    theCache += (key2 -> value)
    saveCache()
  }
  /**
   * An empty cache deletes the file instead of writing a header with a zero count.
   */
  def saveCache(): Unit =
    if (theCache.size == 0) removeDefaultCache_CurrentVersion(fullName())
    else saveDefaultCache_CurrentVersion(fullName(), theCache)

  def loadCache(): Unit = {
    theCache = loadDefaultCache(fullName())
  }

  def loadDefaultCache(name: String): HashMap[String, String] = {
    val f = new File(fileName(name))
    // A zero-length file is treated like a missing one, so the distribution copy is tried in both
    // cases.
    if (!f.exists() || f.length() == 0) {
      val existD = copyFromDistribution(f)
      if (!existD || !f.exists()) {
        println("Can't utilize the cache from file: " + fileName(name))
        return new HashMap[String, String]()
      }
    } //if

    val is = new DataInputStream(new FileInputStream(f))
    try {
      val ver_major = is.readInt()
      val ver_minor = is.readInt()
      val ver_patch = is.readInt()
      println("loading cache version: " + name + " " + ver_major + "." + ver_minor + "." + ver_patch)

      // Any header other than exactly 1.0.0 returns an empty map without reading on, and the
      // finally block still closes the stream.
      if (ver_major == current_version_major && ver_minor == current_version_minor && ver_patch == current_version_patch) loadDefaultCache_version_1_0_0(name, is, ver_major, ver_minor, ver_patch) else loadDefaultCache_versionXX(name, is, ver_major, ver_minor, ver_patch)
    } finally is.close()
  }

  def saveDefaultCache_CurrentVersion(name: String, cache: HashMap[String, String]): Unit = {
    println("save in cache version " + current_version_major + "." + current_version_minor + "." + current_version_patch + ": " + name + " " + cache.size)
    val t = new Timer("saveCache")
    val f = new File(fileName(name))
    val os = new DataOutputStream(new FileOutputStream(f))

    os.writeInt(current_version_major)
    os.writeInt(current_version_minor)
    os.writeInt(current_version_patch)
    // The write order here must match the read order in loadDefaultCache_version_1_0_0.
    os.writeInt(cache.keySet.size)
    for (l <- cache.keySet) {
      // Keys are not split, so each key must fit writeUTF's 65535-byte limit or writeUTF throws.
      os.writeUTF(l)
      val lr = cache(l)
      val lrArr = split(lr)
      os.writeInt(lrArr.size)
      for (a <- lrArr) os.writeUTF(a)
    }
    os.close()

    println("saved " + name + " " + cache.size + " " + t.getTimeValues())
  }

  def removeDefaultCache_CurrentVersion(name: String): Unit = {
    println("erase cache version " + current_version_major + "." + current_version_minor + "." + current_version_patch + ": " + name)
    val f = new File(fileName(name))
    f.delete();
  }

  // splits the string into pieces of at most 21845 chars
  def split(s: String): ListBuffer[String] = {
    val a = new ListBuffer[String]()
    // Example: a 50000-char value becomes chunks of 21845, 21845 and 6310 chars. An empty string
    // still yields one empty chunk, so the count written is never zero.
    if (s.length() <= 21845) a += s
    else {
      val s1 = s.substring(0, 21845)
      val s2 = s.substring(21845)
      a += s1
      a ++= split(s2)
    }
    a
  }

  def loadDefaultCache_versionXX(name: String, is: DataInputStream, v_major: Int, v_minor: Int, v_patch: Int) = {
    new HashMap[String, String]()
  }

  def loadDefaultCache_version_1_0_0(name: String, is: DataInputStream, v_major: Int, v_minor: Int, v_patch: Int) = {
    val cache = new HashMap[String, String]()
    val keySize = is.readInt();
    // A count of zero makes 1 to keySize empty, giving an empty map.
    for (i <- 1 to keySize) {
      val key = is.readUTF()
      val n = is.readInt()
      val sb = new StringBuilder()
      for (i <- 1 to n) {
        val s = is.readUTF()
        sb.append(s)
      }
      // If a key repeats in the file, the later value overwrites the earlier one.
      cache(key) = sb.toString
      println("loaded cache entry " + key + " " + sb.length + " " + cache.size)
    }
    println("loaded cache " + fileName(name) + " " + cache.size)
    cache
  }

  /**
   * if the cache file is missing or empty, copy the file from the distribution ("D_" prefix)
   */
  private def copyFromDistribution(f: File) = {
    // new File with a null parent behaves like new File(name), so a bare relative name looks for
    // "D_" plus that name in the working directory.
    val df = new File(f.getParentFile(), "D_" + f.getName())
    if (df.exists()) {
      f.delete
      f.createNewFile()
      copyFile(df, f)
      true
    } else {
      println("no File: " + df)
      false
    }
  }

  private def copyFile(from: File, to: File): Boolean = {
    println("copy File: " + from + " " + to)
    try {
      val buffer = new Array[Byte](1024)
      val in = new FileInputStream(from)
      val out = new FileOutputStream(to)
      var n = in.read(buffer)
      var tot: Int = 0
      // read returns -1 at end of file, which ends the loop.
      while (n > 0) {
        out.write(buffer, 0, n)
        tot = tot + n
        print(" " + tot)
        n = in.read(buffer)
      }
      out.close
      in.close
      println("")
      true
    } catch {
      case e: Exception => {
        println("Can't copy file " + from + " " + to + " " + e)
        false
      }
    }
  }

  def hasContent() = !theCache.isEmpty

  def dump(): Unit = {
    for ((key, value) <- theCache) {
      println("dump StringCache: " + key + " " + value)
    }
  }
  /**
   * Each key handed to addString is the combined "key:langIn:langOut" string. After clearing,
   * saveCache finds the map empty and deletes the file.
   */
  def convert(l2c: Level2Cache): Unit = {
    for ((key, value) <- theCache) {
      l2c.addString(key, value)
    }

    theCache.clear()
    saveCache()
  }
}
