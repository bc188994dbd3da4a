/*
 * Runs a small Swing window that shows lookup results as rows of clickable images and passes JSON
 * text to send when send is set. Each call to show clears the horizontal uiRepr panel, puts the
 * status column first, then adds one row per run of results sharing a concept and concept code,
 * with each image file shown at most once. Clicking an image sends a lookup request. gotoxy stores
 * the image scale used by later show calls and, when chMove is selected, moves the window near a
 * screen point.
 */
package ralvaren.gui

import scala.swing._
import scala.swing.event._
import ccf._
import java.io._
import java.awt.Color
import javax.swing.{ImageIcon, SwingUtilities}

import ralvaren._
import ralvaren.domain.string.{LookupStringData, LookupStringResult}
import ralvaren.settings.Settings
import org.json._

object SmallGui extends SimpleSwingApplication with AnyGui {
  /**
   * theWord is the selected word: setSelectedWord sets it directly, while pick and show copy
   * wordField into it.
   */
  var theWord = ""
  var wordField = ""
  var langInField = "en"
  var langOutField = "bliss,aras"
  override def setWord(word: String) = { wordField = word }
  override def getWord() = { wordField }
  override def setSelectedWord(word: String) = { theWord = word }
  override def setLangIn(lin: String) = { langInField = lin }
  override def setLangOut(lout: String) = { langOutField = lout }
  override def setX (x:String) = {}
  def newField = new TextField {
    text = ""
    columns = 18
  }
  
  lazy val uiConcepts = new BoxPanel(Orientation.Vertical) {
  }
  lazy val uiResult = new FlowPanel() {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  lazy val uiRepr = new BoxPanel(Orientation.Horizontal)  {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  lazy val uiStatusW = new BoxPanel(Orientation.Vertical)  {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  lazy val uiStatus = new FlowPanel()  {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  // uiRepr is the only child of uiConcepts, which is the frame's content, so everything show
  // builds appears through it.
  uiConcepts.contents += uiRepr
  
  def getImageLabel(imName:String, conceptURI:String, conceptCodeURI:String, cU:String, ccU:String) : Button = {
    val l = new Button("") {
      val icon0 = new ImageIcon(imName)
      val img = icon0.getImage
      val w = img.getWidth(null)
      val h = img.getHeight(null)
      println("image size "+w+" "+h)
      // Sizes scale by Constants.imScale, which gotoxy sets; with scale 0.5 a 120x80 image becomes
      // 60x40.
      val ww = (w*Constants.imScale).toInt
      val hh = (h*Constants.imScale).toInt
      println("image size "+ww+" "+hh)
      // ImageIcon reports -1 for width and height when the image could not be loaded, so scaling
      // is skipped then and the unscaled image is used.
      val img1 = if ((w > 0 && h > 0))
        img.getScaledInstance(ww, hh, java.awt.Image.SCALE_SMOOTH)
      else
        img
      icon = new ImageIcon(img1)
      reactions += {
        case e: ButtonClicked  =>
          println("BUTTON CLICKED "+cU+" "+ccU)
          try {
            // The request carries the raw concept and concept code URIs plus the image path
            // rewritten by fixReprPrefix; an IOException is only printed.
            if (send != null) {
              val j = new JSONObject()
              j.put("SR", "lookup")
              j.put("c", cU)
              j.put("cc",ccU)
              j.put("repr",fixReprPrefix(imName))
              send(j.toString)
            }
          } catch {
            case ioe: IOException =>
              println("Can't write pw: " + ioe)
          }
      }
    }
    // Reactions only fire for publishers the component listens to, so the button must listen to
    // itself for the click handler above to run.
    l.listenTo(l)
    l
  }

  /**
   * Cuts the path at the first occurrence of representations and prefixes the URN; for example
   * /opt/x/representations/a/b.png becomes urn:ccf:repr:representations/a/b.png, and a path
   * without that word is returned unchanged.
   */
  def fixReprPrefix(s:String) : String = {
    val reprPrefix = "urn:ccf:repr:"
    val r = "representations"
    val ix = s.indexOf(r)
   if (reprPrefix == null || ix == -1) {
     println("fixWithConfig keep: "+s+" "+ix+" "+reprPrefix) 
     s
   } else {
     val ss = s.substring(ix)
     println("fixWithConfig "+s+" "+ix+" "+reprPrefix+" -> "+ (reprPrefix+ss))
     reprPrefix+ss
   }
  }
  
    // Sends a closed notice with SR set to ralvaren.closed; nothing is sent when send is null.
    def whenClosing() = {
      try {
        println("WHEN CLOSED "+send)
        if (send != null) {
          val j = new JSONObject()
          j.put("SR", "ralvaren.closed")
          send(j.toString)
        }
      } catch {
        case ioe: IOException =>
          println("Can't write pw: " + ioe)
      }
    }
  
  def getLeftLabel(text: String): Label = {
    new Label(text) {
      horizontalAlignment = Alignment.Left
    }
  }

  def top = new MainFrame {
    title = "Ccf-SymbolServer (ver " + 
        ralvaren.Version.mavenBuildTimestamp +
        ", port:" + Constants.port + 
        ", propaganda port: "+ Settings.propagandaPort  +")"
    contents = uiConcepts
    peer.setAlwaysOnTop(Settings.onTop)
    pack()
    
    println("peer: "+peer)
  }

  def pick {
    theWord = wordField
  }
  
  
  
   // Rebuilds every panel from scratch on each result, so rows from an earlier result never
   // linger.
   override def show(lookupStringResult : LookupStringResult) = {
    theWord = wordField
    uiStatus.contents.clear()
    uiStatus.contents += SmallGui.theMode
    // The move check box is only offered when the window is on top; gotoxy only moves the window
    // while it is selected.
    if (Settings.onTop)
      uiStatus.contents += chMove
    uiStatus.contents += chMatchBlank
    // A spare string containing B marks the blank-matching box as selected.
    if (lookupStringResult.spare.contains("B"))
      chMatchBlank.selected = true
    uiStatusW.contents.clear()
    uiStatusW.contents += SmallGui.theStatus
    uiStatusW.contents += uiStatus
    uiRepr.contents.clear()
    uiRepr.contents += uiStatusW

    var conceptURI:String = null
    var conceptCodeURI:String = null
    var ccd:ConceptCode = null
    var uiReprC:BoxPanel = null
    var lastCCC = ""
    var latestDescription = ""
    // Image names already shown in this result, across all rows, so a repeated image adds no
    // second button.
    val imSet = new java.util.HashSet[String]
    for (lsr <- lookupStringResult.list) {
      // A new row starts whenever the concept and concept-code pair differs from the previous
      // item's, so a pair that reappears after another pair gets a fresh row.
      if (lastCCC != (lsr.conceptURI + ":" + lsr.conceptCodeURI)) {
        lastCCC = lsr.conceptURI + ":" + lsr.conceptCodeURI
        conceptURI = "<font color=gray>" + getNS(lsr.conceptURI) + "</font>#<font color=black>" + getLN(lsr.conceptURI) + "</font>"
        // A description equal to the last one shown becomes the ditto mark -''-, while
        // latestDescription keeps the real text so the next row compares against it.
        val description = {
           if (latestDescription  == lsr.description) "-''-"
           else lsr.description
        }
        latestDescription = if (latestDescription  == lsr.description) latestDescription else description
        println("Concept: " + conceptURI)
        conceptCodeURI = "<font color=lsr" + getNS(lsr.conceptCodeURI) + "</font>#<font color=glsr" + getLN(lsr.conceptCodeURI) + "</font>"
        println("ConceptCode: " + conceptCodeURI)
        uiReprC = new BoxPanel(Orientation.Horizontal) {
          border = Swing.EmptyBorder(2, 2, 2, 2)
        }
        uiRepr.contents += uiReprC
        val uiConceptText = getLeftLabel("<HTML><font color=blue>" + description + "</font></HTML>")
      }
          // Runs for every item, adding its image to the current row.
          val imName = fixUrl(lsr.imName)
          if (!imSet.contains(imName)) {
            println("Repr: " + imName+" "+lsr.imName)
            val w = getImageLabel(imName, conceptURI, conceptCodeURI,lsr.conceptURI, lsr.conceptCodeURI)
            uiReprC.contents += w
            imSet.add(imName)
          }
         
    }
    
    SwingUtilities.getWindowAncestor(uiConcepts.peer).pack()
  }

   override def showBusy(busy: Boolean, word: String) =
    SmallGui.showBusy(SmallGui.theStatus, busy, word, "busy\u2026", false, Color.BLACK)

   override def showOn(on: Boolean) =
    SmallGui.showBusy(SmallGui.theOnStatus, on, "off", "on", true, Color.BLACK)

   override def showMode(mode: String) = {
    if (mode.startsWith("I"))
      SmallGui.showBusy(SmallGui.theMode, true, mode, mode, true, Color.RED)
    else if (mode.startsWith("V"))
      SmallGui.showBusy(SmallGui.theMode, true, mode, mode, true, Color.BLUE)
    else
      SmallGui.showBusy(SmallGui.theMode, true, mode, mode, true, Color.BLACK)
  }

 /**
  * The scale is stored even when the window is not moved, and affects images built by the next
  * show.
  */
 override def gotoxy(x: Int, y: Int, scale: Double) = {
   Constants.imScale = scale;
   if (chMove.selected == true) {
    val screen: java.awt.Dimension = java.awt.Toolkit.getDefaultToolkit().getScreenSize()
    val (sw, sh) = (screen.width, screen.height)
    val p: java.awt.Window = javax.swing.SwingUtilities.getWindowAncestor(uiConcepts.peer)
    val h = p.getHeight
    val w = p.getWidth
    // place the window above and slightly left of the given point, kept on screen
    val offs_x = -100
    val offs_y = -h-160;
    var xx = x + offs_x
    var yy = y + offs_y
    
    if (xx < 0) xx = 0; 
    if (yy < 0) yy = 0;
    // Only the right edge is pushed back on screen; with x 1800, a 400-wide window and a 1920
    // screen, xx goes from 1700 to 1520, while x 50 and y 300 with height 200 give -50 and -60,
    // both clamped to 0.
    if (xx+w > sw) xx = xx - (xx+w-sw)
    p.move(xx, yy)
    }
  }


  def getConceptList(word: String, langIn: String): Array[Concept] = {
    println("lookup: " + word + " " + langIn)
    lookupL(word, langIn)
  }

  // Compares image names with equals in a linear scan; an empty list gives false.
  def containsIt(s: String, list: List[LookupStringData]): Boolean = {
    for (l <- list) {
     if (l.imName.equals(s)) return true
    }
    false
  }
  
  // With CCF_HOME set to /opt/ccf, file:representations/a.png and representations/a.png both
  // become /opt/ccf/representations/a.png; other urls pass through unchanged.
  def fixUrl(url: String): String = {
    println("fix url " + url + " " + Constants.getEnv("CCF_HOME"))
    if (url.startsWith("file:") )
      Constants.getEnv("CCF_HOME") + "/" + ( url.substring(5))
    else { 
   if ( url.startsWith("representations") )
      Constants.getEnv("CCF_HOME") + "/" + url
   else url
    }
  }

  // Returns the first concept found for the word in English as namespace#localName; an empty
  // result makes co(0) throw.
  def lookup(word: String): String = {
    val core = Core.getDefaultCore()
    val timer = new u.Timer("lookup")
    val co = core.getConcepts(word, "en");
    println("time: " + timer.getTimeValues())
    co(0).getNameSpace + '#' + co(0).getLocalName
  }

  // Same query as lookup but with the input language given and the whole array returned.
  def lookupL(word: String, langIn: String): Array[Concept] = {
    val core = Core.getDefaultCore()
    val timer = new u.Timer("lookup")
    val co = core.getConcepts(word, langIn);
    println("time: " + timer.getTimeValues())
    co
  }

  def getRepresentations(c: Concept, lang: String): Array[RepresentationItem] = {
    val core = Core.getDefaultCore()
    core.getRepresentationItems(c, lang)
  }
  
  // Starts the Swing application with no arguments, as main does without its log line.
  override def materialize() =  super.main(Array())


  override def main(args: Array[String]) {
    println("started SmallGui")
    super.main(args)
  }
}
