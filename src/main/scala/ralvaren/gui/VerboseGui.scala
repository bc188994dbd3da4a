/*
 * Runs a Swing window where a typed word goes to a server on localhost as a lookup request, and
 * results passed to show are drawn as rows of concept labels and image buttons. Pressing Enter or
 * Space in the word field hands the word and both language fields to pickAlt, which talks to the
 * socket on its own thread. show rebuilds uiRepr with one row per concept:code pair, and clicking
 * an image in a row sends a JSON lookup message through send. gotoxy can move the window near a
 * screen point, and it sets the image scale that later rows use. The lookup, lookupL and
 * getRepresentations methods query Core.getDefaultCore directly rather than the socket.
 */
package ralvaren.gui

import javax.swing.SwingUtilities
import java.awt.Color
import java.awt.Image
import java.io._
import java.net.Socket
import java.util.HashSet
import org.json.JSONObject

import scala.swing._
import scala.swing.event._

import ccf._

import ralvaren._
import ralvaren.settings.Settings
import ralvaren.u.Timer
import ralvaren.domain.string._

object VerboseGui extends SimpleSwingApplication with AnyGui {

  override def setWord( word : String ) = {
    wordField.text = word

    println( "SETWORD: " + word )
  }

  override def getWord() = wordField.text

  override def setSelectedWord( word : String ) = {
  }

  override def setLangIn( lin : String ) = {
    langInField.text = lin

    println( "SETLANGIN: " + lin )
  }

  override def setLangOut( lout : String ) = {
    langOutField.text = lout

    println( "SETLANGOUT: " + lout )
  }

  override def setX( x : String ) = {
  }

  /**
   * Each call builds a new, empty field, so the three fields below never share state.
   */
  def newField = new TextField {
    text = ""
    columns = 18
  }

  lazy val uiConcepts = new BoxPanel( Orientation.Vertical ) {
  }

  val wordField = newField

  val langInField = newField
  langInField.text = "en"

  val langOutField = newField
  langOutField.text = "bliss,aras"

  val searchButton = new Button( "Search" ) {
    action = new Action( "Search" ) {
      def apply = pick
    }
  }

  /**
   * The chMove checkbox is placed in the row only when Settings.onTop is set; otherwise an empty
   * label takes its slot.
   */
  lazy val uiInput = new FlowPanel(
    new Label("input:"),
    wordField,
    langInField,
    langOutField,
    theStatus,
    theMode,
    if( Settings.onTop ) chMove else new Label( "" )
  )

  lazy val uiRepr = new BoxPanel( Orientation.Vertical ) {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  lazy val uiStatus = new FlowPanel {
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }

  /**
   * Builds an image button whose icon is the file scaled by the current Constants.imScale, for
   * example 200x100 at scale 0.5 becomes 100x50. A width or height not above zero (the image has
   * no known size) keeps the image unscaled.
   */
  def getImageLabel( imName : String, conceptURI : String, conceptCodeURI : String, cU : String, ccU : String ) : Button = {
    val l = new Button( "" ) {
      val icon0 = new javax.swing.ImageIcon( imName )
      val img = icon0.getImage
      val w = img.getWidth( null )
      val h = img.getHeight( null )
      val img1 = if( w > 0 && h > 0 ) img.getScaledInstance( ( w * Constants.imScale ).toInt, ( h * Constants.imScale ).toInt, Image.SCALE_SMOOTH )
      else img
      
      icon = new javax.swing.ImageIcon( img1 )

      // On click, a JSON object with keys SR, c, cc and repr is sent when send is not null;
      // otherwise the click only prints.
      reactions += {
        case ButtonClicked( b ) => {
          println( "BUTTON CLICKED " + cU + " " + ccU )

          try {
            if( send != null ) {
              val j = new JSONObject

              j.put( "SR", "lookup" )
              j.put( "c", cU )
              j.put( "cc", ccU )
              j.put( "repr", fixReprPrefix( imName ) )

              send( j.toString )
            }

          } catch {
            case e : java.io.IOException => println( "Can't write pw: " + e )
          }
        }
      }
    }

    // The button must listen to itself, or its own ButtonClicked events never reach the reactions
    // above.
    l.listenTo( l )
    
    l
  }

  /**
   * Cuts the path down to the part that starts at "representations" and puts the urn prefix before
   * it, e.g. "/x/representations/a.png" becomes "urn:ccf:repr:representations/a.png". A string
   * without "representations" is returned as it is.
   */
  def fixReprPrefix( s : String ) = {
    val reprPrefix = "urn:ccf:repr:";

    val r = "representations"
    val ix = s.indexOf( r )

    if( reprPrefix != null && ix != -1 ) {
      val ss = s.substring( ix )
      println( "fixWithConfig " + s + " " + ix + " " + reprPrefix + " -> " + reprPrefix + ss )
      reprPrefix + ss
    } else {
      println( "fixWithConfig keep: " + s + " " + ix + " " + reprPrefix )
      s
    }
  }

  def whenClosing() = {
    // pw is read once, so the null check and the writes use the same value.
    val grabbed_pw = pw

    println( "WHEN CLOSED " + grabbed_pw )

    try {
      if( grabbed_pw != null ) {
        grabbed_pw.println( "!.server.closed: " )
        grabbed_pw.flush
      }

    } catch {
      case e : java.io.IOException => println( "Can't write pw: " + e )
    }
  }

  def getLeftLabel( text : String ) = {
    new Label( text ) {
      horizontalAlignment = Alignment.Left
    }
  }

  /**
   * The frame holds uiConcepts, stays above other windows when Settings.onTop is set, and is
   * packed to its contents' size.
   */
  def top = new MainFrame {
    title = "Ccf-SymbolServer (ver " + Version.mavenBuildTimestamp + ", port:" + Constants.port + ", propaganda port: " + Settings.propagandaPort + ")"
    contents = uiConcepts
    peer.setAlwaysOnTop( Settings.onTop )

    pack

    println( "peer: " + peer )
  }

  /**
   * The scale is stored even when the window does not move, so later image buttons use it either
   * way.
   */
  override def gotoxy( x : Int, y : Int, scale : Double ) = {
    Constants.imScale = scale

    if( chMove.selected ) {

      val screen = java.awt.Toolkit.getDefaultToolkit.getScreenSize
      val sw = screen.width
      val sh = screen.height
      val p  = SwingUtilities.getWindowAncestor( uiConcepts.peer )

      val h = p.getHeight
      val w = p.getWidth

      // The window is placed 100 pixels left of the point and its own height plus 160 pixels above
      // it. It is then clamped to the left and top edges and pushed left until it fits the screen
      // width. For x=1900, w=400 and a screen width of 1920, xx goes from 1800 to 1520.
      val offs_x = -100
      val offs_y = -h - 160

      var xx = x + offs_x
      var yy = y + offs_y

      if( xx < 0 ) xx = 0
      if( yy < 0 ) yy = 0
      
      if( (xx + w) > sw ) xx = xx - (xx + w - sw)

      p.move( xx, yy )
    }
  }

  def pick = {
  }

  def pickAlt( w : String ) = {
    // The language fields are read here, when the key is handled, so the worker thread below never
    // reads the Swing fields.
    val langIn = langInField.text
    val langOut = langOutField.text

    // connects, sends and waits until the server has answered in its own thread, so a slow or
    // absent server does not hold up the window; the connection is closed however the lookup ends
    val t = new Thread() {
      override def run {
        var s : Socket = null
        try {
          s = new Socket( "localhost", Constants.port )

          val in  = s.getInputStream
          val out = s.getOutputStream
          val br  = new BufferedReader( new InputStreamReader( in, "utf-8" ) )
          val pw  = new PrintWriter( new OutputStreamWriter( new BufferedOutputStream( out ), "utf-8" ) )

          // For "dog", "en" and "bliss,aras" this writes one line: "lookup:dog en bliss,aras".
          pw.write( "lookup:" + w + " " + langIn + " " + langOut + "\n" );
          pw.flush

          // Waits for the reply's first byte, or -1 when the server hangs up, at most a minute.
          s.setSoTimeout( 60000 )
          // Only this first byte is read and printed; the reply is not parsed here.
          val n = in.read

          println( "-------=------> n " + n )
        } catch {
          case e : IOException => println( "Can't look up " + w + ": " + e )
        } finally {
          if( s != null ) s.close
        }
      }
    }

    t.start
  }

  override def show( lookupStringResult : LookupStringResult ) = {
    println( "Enter show" )

    // Earlier rows are dropped, so each call shows only this result.
    uiRepr.contents.clear

    var conceptURI : String = null
    var conceptCodeURI : String = null
    var ccd : ConceptCode = null
    var uiReprC : BoxPanel = null

    var lastCCC : String = ""

    // senaste description
    var latestDescription = "!#€%&/()=?"

    var imSet = new HashSet[String]
    // Each concept:code pair's panel and the images already in it
    val cccRows = new java.util.HashMap[String, (BoxPanel, HashSet[String])]

    lookupStringResult.list.foreach( l => {
      
      // Consecutive rows for the same concept:code pair are caught here; the map below catches a
      // pair that returns after others and goes back to its panel, so each pair gets one panel.
      if( !lastCCC.equals( l.conceptURI + ":" + l.conceptCodeURI ) ) {
        lastCCC = l.conceptURI + ":" + l.conceptCodeURI
        
        if( !cccRows.containsKey( lastCCC ) ) {
          
          conceptURI = "<font color=gray>" + getNS( l.conceptURI ) + "</font>#<font color=black>" + getLN( l.conceptURI ) + "</font>"

          val description =
            // If a new pair repeats the previous pair's non-empty description, "'*" is appended.
            // Pairs A and B both described as "dog" show "dog" and "dog'*".
            if( latestDescription == l.description && latestDescription.length > 0 ) l.description + "'*"
            else l.description

          latestDescription = if( latestDescription == l.description ) latestDescription else description

          println( "Concept: " + conceptURI )

          conceptCodeURI = "<font color=gray>" + getNS( l.conceptCodeURI ) + "</font>#<font color=green>" + getLN( l.conceptCodeURI ) + "</font>"
          println( "ConceptCode: " + conceptCodeURI )

          uiReprC = new BoxPanel( Orientation.Horizontal ) { border = Swing.EmptyBorder( 2, 2, 2, 2 ); }
          uiRepr.contents += uiReprC

          val leftLabel = getLeftLabel( "<HTML>" + conceptURI + "<br>" + conceptCodeURI + "<br><font color=blue>" + description + "</font></HTML>" )

          uiReprC.contents += leftLabel

          imSet = new HashSet[String]
          
          cccRows.put( lastCCC, ( uiReprC, imSet ) )
        } else {
          uiReprC = cccRows.get( lastCCC )._1
          imSet = cccRows.get( lastCCC )._2
        }
      }

        // Images are deduplicated per pair by their fixed path, so the same file shows once in a
        // row.
        val imName = fixUrl( l.imName )

        if( !imSet.contains( imName ) ) {

          println( "Repr: " + imName + " " + l.imName )

          val l2 = getImageLabel( imName, conceptURI, conceptCodeURI, l.conceptURI, l.conceptCodeURI )

          uiReprC.contents += l2

          imSet.add( imName )
        }
    })

    // The window is repacked so it grows or shrinks to the new rows.
    SwingUtilities.getWindowAncestor( uiConcepts.peer ).pack
  }

  override def showBusy( busy : Boolean, word : String ) : Unit = {
    showBusy( theStatus, busy, word, "busy…", false, Color.BLACK )
  }

  override def showOn( on : Boolean ) : Unit = {
    showBusy( theOnStatus, on, "off", "on", true, Color.BLACK )
  }

  override def showMode( mode : String ) : Unit = {
    // The mode text is coloured by its first letter: red for "I", blue for "V", black otherwise.
    if( mode.startsWith( "I" ) )
      showBusy( theMode, true, mode, mode, true, Color.RED )
    else if( mode.startsWith( "V" ) )
      showBusy( theMode, true, mode, mode, true, Color.BLUE )
    else
      showBusy( theMode, true, mode, mode, true, Color.BLACK )
  }

  def getConceptList( word : String, langIn : String ) : Array[ Concept ] = {
    println( "lookup: " + word + " " + langIn )
    lookupL( word, langIn )
  }

  /**
   * The return inside foreach leaves the whole method at the first image name that matches.
   */
  def containsIt( s : String, list : List[ LookupStringData ] ) : Boolean = {
    list.foreach( l => {
      if( l.imName.equals( s ) ) return true
    })

    false
  }

  def fixUrl( url : String ) : String = {
    println( "fix url " + url + " " + Constants.getEnv( "CCF_HOME" ) )

    // "file:a.png" becomes CCF_HOME + "/a.png", and a path starting with "representations" gets
    // CCF_HOME + "/" in front. Any other URL is kept.
    if( url.startsWith( "file:" ) ) Constants.getEnv( "CCF_HOME" ) + "/" + url.substring( 5 )
    else if( url.startsWith( "representations" ) ) Constants.getEnv( "CCF_HOME" ) + "/" + url
    else url
  }

  @deprecated
  def lookup( word : String ) : String = {
    val core = Core.getDefaultCore
    val timer = new Timer( "lookup" )
    val co = core.getConcepts( word, "en" )

    println( "time: " + timer.getTimeValues )

    // Reads only the first concept, so an empty array from getConcepts makes co( 0 ) throw.
    co( 0 ).getNameSpace + "#" + co( 0 ).getLocalName
  }

  def lookupL( word : String, langIn : String ) : Array[ Concept ] = {
    val core = Core.getDefaultCore
    val timer = new Timer( "lookup" )
    val co = core.getConcepts( word, langIn )

    println( "time: " + timer.getTimeValues )

    co
  }

  def getRepresentations( c : Concept, lang : String ) : Array[ RepresentationItem ] = {
    val core = Core.getDefaultCore
    core.getRepresentationItems( c, lang )
  }

  override def materialize() : Unit = {
    // Starting the application with no arguments builds the frame from top.
    super.main( Array() )
  }

  override def main( args : Array[ String ] ) = {
    println( "started VerboseGui" )

    materialize
  }

  listenTo( wordField )
  // Listening to the field's keys is what delivers the KeyPressed events matched below.
  listenTo( wordField.keys )

  reactions += {
    case EditDone( `wordField` )                                              =>

    // The field is cleared right after the text has been handed to pickAlt, ready for the next
    // word.
    case KeyPressed( `wordField`, Key.Enter | Key.Space, modifiers, location ) => {
      val w = wordField.text
      println( "Textfield KeyPress: Enter " + modifiers + " " + location )
      VerboseGui.pickAlt( w )
      wordField.text = ""
    }
  }

  // The window starts out not following gotoxy until the box is checked.
  chMove.selected = false

  // The input row is added before uiRepr, so it stays above the result rows.
  uiConcepts.contents += uiInput
  uiConcepts.contents += uiRepr
}
