/*
 * Runs a Swing window where a typed word is sent as a lookup request to a server on localhost, and
 * results are shown as rows of clickable images grouped by concept and concept-code pair. Enter or
 * Space in the word field calls pickAlt, which does the socket work on a background thread.
 * Results come back through show, which rebuilds uiStatus and uiRepr and repacks the window.
 * Clicking an image sends a JSON lookup message through send. gotoxy and the showBusy variants
 * place the window and update its status labels, and main starts everything through materialize.
 */
package ralvaren.gui

import javax.swing.{ImageIcon}

import scala.swing.event.{EditDone, Key, KeyPressed}
import scala.swing._
import scala.swing.event.ButtonClicked

import ccf.{Core}
import ccf.RepresentationItem
import ccf.Concept
import ccf.ConceptCode

import org.json.JSONObject

import java.io._
import java.net._
import javax.swing.SwingUtilities
import ralvaren.Version
import ralvaren.Constants

import ralvaren.u.Timer
import ralvaren.domain.string.LookupStringResult
import ralvaren.domain.string.LookupStringData
import ralvaren.settings.Settings

object DefaultGui extends SimpleSwingApplication with ralvaren.gui.AnyGui { 

    override def setWord(word : String) : Unit = {
	wordField.text=word
    }

    override def getWord() : String = {
	wordField.text
    }

    override def setSelectedWord(word : String) : Unit = {
	theWord.text=word
    }
    override def setLangIn(lin : String) : Unit = {
	langInField.text = lin
    }
    override def setLangOut(lout : String) : Unit = {
	langOutField.text = lout
    }

    override def setX(x : String) : Unit = {
    }


    // Each call builds a separate empty field 18 columns wide, so wordField, langInField and
    // langOutField never share state.
    def  newField : TextField = {
        new TextField {
            text = ""
            columns = 18
        }
    }

    // This panel is lazy and is first built at the contents additions below, which make it the
    // frame's whole content.
    lazy val uiConcepts = new BoxPanel(Orientation.Vertical) {
        new Label("…2")
    }

    lazy val uiState= new BoxPanel(Orientation.Horizontal) {
        new Label("…")
    }

    // The blank text gives the label a width before any word has been shown.
    val theWord = new Label("                             ")

    val wordField = newField
 
    val langInField = newField
    // pickAlt reads this default input language afresh at every lookup.
    langInField.text = "en"
 
    val langOutField = newField
    langOutField.text = "bliss,aras"
 
    // The button's action only runs pick, which copies the field into theWord and starts no
    // lookup.
    val searchButton = new Button("Search") {
        action = Action("Search"){pick}
    }

    lazy val uiRepr = new BoxPanel(Orientation.Vertical) { 
        border = Swing.EmptyBorder(2, 2, 2, 2)
    }
    lazy val uiStatus = new FlowPanel {
        border = Swing.EmptyBorder(2, 2, 2, 2)
    }

    listenTo(wordField)
    // KeyPressed events come only from the field's keys publisher, so both listenTo calls are
    // needed.
    listenTo(wordField.keys)
    reactions += {
        case EditDone(`wordField`) =>
        case ke: KeyPressed 
                if (ke.source == wordField) && ((Key.Enter == ke.key) ||
                  (Key.Space == ke.key))  =>

            // The word is captured before the field is cleared. theWord keeps showing it until the
            // lookup thread clears it.
            val w = wordField.text
            theWord.text = w

            println("Textfield KeyPress: Enter " + ke.modifiers + " " + ke.location)
            pickAlt(w)
            wordField.text = ""
    }

    uiConcepts.contents += wordField // a word typed here and Enter is looked up
    uiConcepts.contents += uiStatus
    uiConcepts.contents += uiRepr

    // Scales the image by Constants.imScale when its size is known. For example, a 100x80 image at
    // scale 0.5 becomes 50x40. If either dimension is not positive, the image is used unscaled.
    // The raw cU and ccU URIs go into the click message.
    def getImageLabel(imName : String, conceptURI: String, conceptCodeURI: String, cU: String, ccU: String) : Button = {
        val l: Button = new Button("") {
            val icon0 = new ImageIcon(imName)
            val img = icon0.getImage()
            val w = img.getWidth(null) 
            val h = img.getHeight(null)
            val img1 = 
                if (w > 0 && h > 0) 
                    img.getScaledInstance((w * Constants.imScale).toInt, 
                        (h * Constants.imScale).toInt, java.awt.Image.SCALE_SMOOTH)
                else img
            icon = new ImageIcon(img1)

            reactions += {
                case ButtonClicked(_) =>
                    println("BUTTON CLICKED " + cU + " " + ccU)

                    try {
                        // Nothing is sent while send is null. An IOException is logged and
                        // swallowed, so a failed send leaves the window working.
                        if (send != null) { 
                            val j = new JSONObject()
                            j.put("SR", "lookup")
                            j.put("c", cU)
                            j.put("cc", ccU)
                            j.put("repr", fixReprPrefix(imName))
                            send(j.toString)
                        }
                    } catch {
                        case e: IOException =>
                            println("Can't write pw: " + e)
                    }

            }
        }
        // The button has to listen to itself for ButtonClicked to reach its own reactions.
        l.listenTo(l)
        l
    }

    // Uses the first occurrence of "representations". For example, "/h/representations/a.png"
    // becomes "urn:ccf:repr:representations/a.png", and a path without that word is returned
    // unchanged.
    def fixReprPrefix(s: String) : String = {
        val reprPrefix = "urn:ccf:repr:"
        val r = "representations"
        val ix = s.indexOf(r)
        if ((reprPrefix != null) && (ix != -1)) {
            val ss = s.substring(ix) 
            println("fixWithConfig " + s + " " + ix + " " + reprPrefix + " -> " + reprPrefix + ss)
            reprPrefix + ss
        } else { 
            println("fixWithConfig keep: " + s + " " + ix + " " + reprPrefix)
            s
        }
    }

    def whenClosing() {
        // pw is read once into a local, so the null check and the writes use the same writer.
        val grabbed_pw = pw
        println("WHEN CLOSED " + grabbed_pw)
        try {

            if (grabbed_pw != null) {       
                grabbed_pw.println("!.server.closed: ")
                grabbed_pw.flush
           }
        } catch {
            case e: IOException =>
                println("Can't write pw: " + e)
        }
    }

    def  getLeftLabel(text :String) = {
        new Label(text) {
            horizontalAlignment = Alignment.Left
        }
    }

    // The title shows version and ports. pack sizes the frame to uiConcepts.
    def top = new MainFrame {
        title = "Ccf-SymbolServer (ver " + Version.mavenBuildTimestamp + 
                ", port:" + Constants.port + 
                ", propaganda port: " + Settings.propagandaPort + ")"
        contents = uiConcepts
        peer.setAlwaysOnTop(Settings.onTop)
        pack()

        println("peer: "+peer)
    }

    def pick = {theWord.text = wordField.text}

    def pickAlt(w : String) = {
        // The language fields are read on the calling thread, before the worker starts, so the
        // worker only sees plain strings.
        val langIn = langInField.text
        val langOut = langOutField.text

        // Connects, sends and waits in its own thread, so a slow or absent server does not hold up
        // the window; the connection is closed however the lookup ends.
        val t = new Thread {
            override def run {
                var s : Socket = null
                try {
                    s = new Socket("localhost", Constants.port)
                    val in = s.getInputStream
                    val out = s.getOutputStream
                    val br = new BufferedReader(new InputStreamReader(in))
                    val pw = new PrintWriter(
                                new OutputStreamWriter(
                                    new BufferedOutputStream(out)))

                    // Sends one line, for example "lookup:dog en bliss,aras" followed by a
                    // newline.
                    pw.write("lookup:" + w + " " + langIn + " " + langOut + "\n")
                    pw.flush()

                    // Waits until the server answers (a first byte) or hangs up (-1), at most a minute
                    s.setSoTimeout(60000)
                    // The byte is only logged. -1 means the server closed the connection, and a
                    // timeout raises an IOException that the catch below handles.
                    val n = in.read()
                    println("-------=------> n " + n)
                } catch {
                    case e: IOException =>
                        println("Can't look up " + w + ": " + e)
                } finally {
                    // Runs on success, failure or timeout. The label is cleared on the event
                    // thread because Swing components must not be touched from this worker.
                    if (s != null) s.close()
                    Swing.onEDT { theWord.text = "" }
                }
            }
        }
        t.start()
    }

override def show(lookupStringResult: LookupStringResult) : Unit = { 
        theWord.text = wordField.text
        println("Enter show")

    // The status row is rebuilt on each call. chMove appears only when the window is set to stay
    // on top.
    uiStatus.contents.clear()
    uiStatus.contents += theStatus
    uiStatus.contents += theMode
    if (Settings.onTop) { uiStatus.contents += chMove }

        uiRepr.contents.clear()
var conceptURI : String = null
var conceptCodeURI : String = null
val ccd : ConceptCode = null
var uiReprC : BoxPanel = null
/**
 * Every key built below contains ":", so the first item never equals "" and always opens or reuses
 * a row.
 */
var lastCCC = ""
var latestDescription = ""
var imSet = new java.util.HashSet[String] 

// Each concept:code pair's row and the images already in it
val cccRows = new java.util.HashMap[String, (BoxPanel, java.util.HashSet[String])] 

        for (lsr <- lookupStringResult.list) {
            // Consecutive items with the same pair skip this block and keep adding to the current
            // uiReprC and imSet.
            if (lastCCC != lsr.conceptURI + ":" + lsr.conceptCodeURI)  {
		lastCCC = lsr.conceptURI + ":" + lsr.conceptCodeURI

		// A pair already shown earlier (not just in the previous item) gets no new row; its images
		// go into its own earlier row.
		if (cccRows.containsKey(lastCCC)) {
		    uiReprC = cccRows.get(lastCCC)._1
		    imSet = cccRows.get(lastCCC)._2
		} else {

		conceptURI = 
		    "<font color=gray>" + 
			getNS(lsr.conceptURI) + 
		    "</font>#" + 
		    "<font color=black>" + 
			getLN(lsr.conceptURI) + 
		    "</font>"

		// A description equal to the last remembered one gets "'*" appended. Descriptions "A",
		// "A", "A" give rows "A", "A'*", "A'*", because latestDescription stays "A".
		val description = 
		    if (latestDescription == lsr.description) lsr.description + "'*"
                    else lsr.description

		latestDescription = if (latestDescription == lsr.description) latestDescription else description

		println("Concept: " + conceptURI)

		conceptCodeURI = 
		"<font color=gray>" + 
		    getNS(lsr.conceptCodeURI) + 
		"</font>#" + 
		"<font color=green>" + 
		    getLN(lsr.conceptCodeURI) + 
		"</font>"
		println("ConceptCode: " + conceptCodeURI)

		uiReprC = new BoxPanel(Orientation.Horizontal) { border = Swing.EmptyBorder(2, 2, 2, 2) }
		imSet = new java.util.HashSet[String]

		uiRepr.contents += uiReprC

		val brokenDescription = breakText(description)
		val leftLabel = getLeftLabel("" + "<HTML>" + 
			"<font color=blue>" + brokenDescription + "</font>" + "</HTML>")

		// The description label is added only when renderDescription is true. The row is
		// registered in cccRows either way.
		if (renderDescription) {
		    uiReprC.contents += leftLabel
		}
		cccRows.put(lastCCC, (uiReprC, imSet))
		} // else
	    } // if (lastCCC != ...

	    // Duplicates are judged on the fixed path, so "file:x.png" and the same file under
	    // CCF_HOME count as one image in a row.
	    val imName = fixUrl(lsr.imName)
	    
                if (imSet.contains(imName)) {
		} else {

		println("Repr: " + imName + " " + lsr.imName)
		val l = getImageLabel(imName, conceptURI, conceptCodeURI, lsr.conceptURI, lsr.conceptCodeURI)

		uiReprC.contents += l
		imSet.add(imName)
		}

	}

val keepRightEdge = false
// With the flag set, the window would shift left by its growth. For example, width 300 to 400 at x
// 500 moves it to x 400. The flag is false, so only pack runs.
if (keepRightEdge) {        
val before = SwingUtilities.getWindowAncestor(uiConcepts.peer).getBounds()
	    SwingUtilities.getWindowAncestor(uiConcepts.peer).pack()
val after = SwingUtilities.getWindowAncestor(uiConcepts.peer).getBounds()
println("::::::: the Bounds is: " + before + " " + after)
val diffx = (after.width - before.width)
val x = after.x - diffx
val y = after.y
val afterafter = SwingUtilities.getWindowAncestor(uiConcepts.peer).getBounds()
SwingUtilities.getWindowAncestor(uiConcepts.peer).move(x, y)
println("::::::: the Bounds is: after " + afterafter + " " + diffx + " " + x + " " + y)

} else {

		SwingUtilities.getWindowAncestor(uiConcepts.peer).pack()

}
    }

    // Moves the window near the given screen position, if moving is enabled.
    override def gotoxy(x: Int, y: Int, scale : Double) =  {
        // The scale is stored before the move check, so images built later use it even when moving
        // is off.
        Constants.imScale = scale
    
        if (chMove.selected) {
	
            val screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize()
            val sw = screen.width
            val sh = screen.height
	
            val p : java.awt.Window = SwingUtilities.getWindowAncestor(uiConcepts.peer)

            val h = p.getHeight()
            val w = p.getWidth()
	
            // The window goes 100 left of the point and its height plus 160 above it. For example,
            // x 500, y 600 and height 200 give 400, 240.
            val offs_x = -100
            val offs_y = -h-160

            var xx = x + offs_x
            var yy = y + offs_y
	
            if (xx < 0) xx = 0
            if (yy < 0) yy = 0

            // A window 300 wide at x 1700 on a 1920 wide screen is pulled back to x 1620.
            if (xx + w > sw) xx -= (xx + w - sw)

            p.move(xx, yy)

        }
    }
    val MATS = 2
    // Inserts a break before the first space at index 26 or later. That space starts the
    // remainder, and the search in the remainder again begins at 26. A string with no such space
    // is returned whole.
    def  breakText(s :String) : String = { // Recursive
        val ix = s.indexOf(" ", 28-MATS)
        if (ix == -1) s
        else s.substring(0, ix) + "<br/>" + breakText(s.substring(ix))
    }

    override def showBusy(busy : Boolean, word : String) = 
            // The word is shown while busy and "busy…" otherwise, in black on theStatus.
            this.showBusy(theStatus, busy, word, "busy…", false, java.awt.Color.BLACK)

    override def showOn(on : Boolean) = 
        this.showBusy(theOnStatus, on, "off", "on", true, java.awt.Color.BLACK)

    override def showMode(mode : String) = 
	// Modes starting with "I" show red and modes starting with "V" show blue. All others show
	// black.
	if (mode.startsWith("I")) 
	    this.showBusy(theMode, true, mode, mode, true, java.awt.Color.RED)
	else if (mode.startsWith("V")) 
	    this.showBusy(theMode, true, mode, mode, true, java.awt.Color.BLUE)
	else 
	    this.showBusy(theMode, true, mode, mode, true, java.awt.Color.BLACK)

    // Logs the request, then delegates to lookupL.
    def getConceptList(word : String, langIn : String) = {
        println("lookup: " + word + " " + langIn)
        lookupL(word, langIn)
    }

    // Returns true at the first item whose imName equals s, and false for an empty list.
    def containsIt(s : String, list: List[LookupStringData]) : Boolean = {
        for (l <- list) {
            if (l.imName.equals(s)) {
                return true
            }
        }
        false
    }

    def fixUrl(url : String) : String = {
        // replace "file:" by "$CCF_HOME'

    println("fix url " + url + " " + Constants.getEnv("CCF_HOME"))

        // For example, "file:img/a.png" becomes CCF_HOME + "/img/a.png". "representations/x.png"
        // gets CCF_HOME + "/" in front, and other URLs are returned unchanged.
        if (url.startsWith("file:")) {
            Constants.getEnv("CCF_HOME") + "/" + url.substring(5)
        } else if (url.startsWith("representations")) {
            Constants.getEnv("CCF_HOME") + "/" + url
        } else {
            url
        }
    }

    @deprecated
    def lookup(word : String) = {
        val core = Core.getDefaultCore()

        val timer = new Timer("lookup")

        val co:Array[Concept] = core.getConcepts(word, "en")
        println("time: " + timer.getTimeValues())

        // Returns only the first concept. An empty result throws ArrayIndexOutOfBoundsException.
        co(0).getNameSpace() + "#" + co(0).getLocalName()
    }

    def lookupL(word : String, langIn : String) : Array[Concept] = {
        val core = Core.getDefaultCore()

        val timer = new Timer("lookup")

        // Times the core query and logs the elapsed values. It returns the array as is, even when
        // empty.
        val co:Array[Concept] = core.getConcepts(word, langIn)
        println("time: " + timer.getTimeValues())

        co
    }
    def getRepresentations(c: Concept, lang : String) : Array[RepresentationItem] = {
        val core = Core.getDefaultCore()

        core.getRepresentationItems(c, lang)
    }

    override
    def materialize() : Unit = {
              // SimpleSwingApplication's main starts the application, which builds top and shows
              // it.
              super.main(Array[java.lang.String]())
    }

    override
    def main(args: Array[String]) = {
              // Logs the start and then delegates to materialize, which ignores args.
              println("started DefaultGui")
        
              materialize()
    }

}
