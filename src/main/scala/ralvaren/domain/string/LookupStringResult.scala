/*
 * Holds the entries found for one looked-up word and renders them either as numbered plain-text
 * lines or as JSON. Every rendering raises each entry's hit count by one. The narrowing and
 * merging methods each return a new result with an empty spare string and leave this one as it is.
 * extern and parse write and read a binary form that both must lay out in the same field order.
 * Image names are rewritten through fixReprPrefix using the context's reprPrefix setting before
 * they are sent.
 */
package ralvaren.domain.string

import scala.collection.mutable.ListBuffer

import java.io._

import org.json._

import ralvaren.data._

class LookupStringResult(val spare:String, val list:List[LookupStringData]) {
  val current_version_major = 0
  val current_version_minor = 0
  val current_version_patch = 0
  
  /**
   * A null jC selects the plain-text form, where entry keys are numbered from 0, for example
   * "0.word". Otherwise a JSON object is built with an "arr" array whose "ord" values start at 1.
   * In both forms the hit count is increased before it is written, so an entry stored with 0 hits
   * shows 1.
   */
  def sendResponse(context:Context,word:String,send:(String)=>Unit,jC:JContext):Unit =
	if (jC == null) {
	  val sb = new StringBuilder
	  sb.append("size: " + list.size + "\n")
	  var ord = 0
	  list.foreach(l=>{
	    l.hitCount += 1
	    sb.append(ord + ".word: " + word + "\n")
	    sb.append(ord + ".c: " + l.conceptURI + "\n")
	    sb.append(ord + ".ccd: " + l.conceptCodeURI + "\n")
	    if (l.reprURI != null) sb.append(ord + ".r: " + l.reprURI + "\n")
	    sb.append(ord + ".lang: " + l.lang + "\n")
	    sb.append(ord + ".repr: " + fixReprPrefix(context,l.imName) + "\n")
	    sb.append(ord + ".descr: " + l.description + "\n")
	    sb.append(ord + ".hit: " + l.hitCount + "\n")
	    ord += 1
	    })
	  println("send: " + sb.toString)
	  send(sb.toString)
	} else {
	  val j = jC.createJSONObject
	  j.put("size", list.size)
	  
	  val ja = new JSONArray
	  var ord = 1
	  list.foreach(l=>{
	    val jj = new JSONObject
	    l.hitCount += 1
	    jj.put("word", word)
	    jj.put("c", l.conceptURI)
	    jj.put("ccd", l.conceptCodeURI)
	    jj.put("lang", l.lang)
	    if (l.reprURI != null) jj.put("r", l.reprURI)
	    jj.put("repr", fixReprPrefix(context,l.imName))
	    jj.put("descr", l.description)
	    jj.put("hit", l.hitCount)
	    jj.put("ord", ord)
	    ord += 1
	    ja.put(jj)
	    })
	  j.put("arr", ja)
	  send(j.toString)
	}
  
  // Everything up to and including the first "file:" is replaced by the prefix. For example, "x
  // file:/a.png" with prefix "img" becomes "img/a.png". The name is returned unchanged if there is
  // no "file:" or no prefix setting.
  def fixReprPrefix(context:Context,s:String):String = {
    val ix = s.indexOf("file:")
    val reprPrefix = context.setting("reprPrefix")
    if (reprPrefix == null || ix == -1) { println("fixWithConfig keep: " + s + " " + ix + " " + reprPrefix); s;}
    else {
      val ss = s.substring(ix + "file:".size)
      reprPrefix + ss
    }
  }
  
  def keepSymLang(l:String):LookupStringResult = 
    new LookupStringResult("",list.filter(lsd=>lsd.lang == l))
  // The counter makes the filter keep only the first element, and an empty list stays empty.
  def keepOne():LookupStringResult = {
    var ix = 0
    new LookupStringResult("",list.filter(lsd=>{ix += 1; ix == 1}))
  }
  // A null argument yields a copy of this list, and otherwise the other result's entries are
  // appended after this one's.
  def merge(more:LookupStringResult):LookupStringResult = 
    if (more == null) new LookupStringResult("",list)
    else new LookupStringResult("",list ::: more.list)
    
  def langSet():scala.collection.mutable.Set[String] = {
    val set = scala.collection.mutable.Set.empty[String] 
    list.foreach(l=>set += l.lang)
    set
  }
  
  // Builds the same JSON as sendResponse and also raises hit counts. It returns the text instead
  // of sending it: compact when ix is -1, otherwise indented by ix spaces.
  def toJSON(context:Context,word:String,jC:JContext,ix:Int):String = {
    val j = jC.createJSONObject
	  j.put("size", list.size)
	  
	  val ja = new JSONArray
	  var ord = 1
	  list.foreach(l=>{
	    val jj = new JSONObject
	    l.hitCount += 1
	    jj.put("word", word)
	    jj.put("c", l.conceptURI)
	    jj.put("ccd", l.conceptCodeURI)
	    jj.put("lang", l.lang)
	    if (l.reprURI != null) jj.put("r", l.reprURI)
	    jj.put("repr", fixReprPrefix(context,l.imName))
	    jj.put("descr", l.description)
	    jj.put("hit", l.hitCount)
	    jj.put("ord", ord)
	    ord += 1
	    ja.put(jj)
	    })
	  j.put("arr", ja)
	  if (ix == -1) j.toString else j.toString(ix)
  } 
  
  override def toString():String =
    "" + list
    
  // The write order here must match the read order in parse. A null reprURI is written as an empty
  // string, so after parse it comes back as "" rather than null.
  def extern():Array[Byte] = {
    val b = new ByteArrayOutputStream
    val os = new DataOutputStream(b)
    
    os.writeInt(current_version_major)
    os.writeInt(current_version_minor)
    os.writeInt(current_version_patch)
    
    os.writeUTF(spare)
    os.writeInt(list.size)
    list.foreach(sd=>{
      os.writeUTF(sd.lang)
      os.writeUTF(sd.imName)
      os.writeInt(sd.hitCount)
      val s = if (sd.reprURI == null) "" else sd.reprURI
      os.writeUTF(s)
      os.writeUTF(sd.conceptCodeURI)
      os.writeUTF(sd.conceptURI)
      os.writeUTF(sd.description)
    })
    os.close
    println("extern " + b.toByteArray.size)
    b.toByteArray
  }
  // Reads only from barr and never uses this instance's state. The hit count is restored after
  // construction because the constructor does not take it.
  def parse(barr:Array[Byte]):LookupStringResult = {
    val b = new ByteArrayInputStream(barr)
    val is = new DataInputStream(b)
    
    // version fields are read but not checked
    val major = is.readInt
    val minor = is.readInt
    val patch = is.readInt
    
    val spare = is.readUTF
    val listSize = is.readInt
    val list = ListBuffer[LookupStringData]()
    
    (1 to listSize).foreach(i=>{
      val lang = is.readUTF
      val imName = is.readUTF
      val hitCount = is.readInt
      val reprURI = is.readUTF
      val conceptCodeURI = is.readUTF
      val conceptURI = is.readUTF
      val description = is.readUTF
      val lsd = new LookupStringData(reprURI, imName, lang, conceptURI, conceptCodeURI, description)
      lsd.hitCount = hitCount
      list += lsd
    })
    
    new LookupStringResult(spare,list.toList)
  }  
}
