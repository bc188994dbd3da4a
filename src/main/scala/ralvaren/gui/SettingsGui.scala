/*
 * A Swing window that shows and edits the values held in Settings: a propaganda port, a one-letter
 * window size and an on-top flag. Settings.load() runs when the object is initialized, before the
 * widgets are filled from it. The panels are built and nested during that initialization, and top
 * only wraps uiConcepts in a frame. Save copies the widgets back into Settings, saves and ends the
 * process; Cancel ends it without saving.
 */
package ralvaren.gui

import scala.swing._
import scala.swing.event._

import ralvaren.settings.Settings
import ralvaren.Version

object SettingsGui extends SimpleSwingApplication {

  /* *****************************************************
   * Initialization functions
   ***************************************************** */  
  
  Settings.load()
    
  /**
   * Each call builds a new, empty field, so every use gets its own component.
   */
  def newField = new TextField { text = ""; columns = 18 }
  def top = new MainFrame{
    title = "CCF-SymbolServer - settings (ver " + Version.mavenBuildTimestamp + ")"
    contents = uiConcepts
    pack()
  }
    
  /* *****************************************************
   * GUI components and layout
   ***************************************************** */  
  
  val portField = newField
  listenTo(portField)
  listenTo(portField.keys)
  
  /**
   * Although lazy, these panels are forced during initialization when they are first filled.
   */
  lazy val uiConcepts = new BoxPanel(Orientation.Vertical)
  lazy val uiRepr = new BoxPanel(Orientation.Vertical){
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }
  lazy val uiStatus = new FlowPanel(){ // the "save" & "cancel" buttons
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }
  lazy val uiSize = new FlowPanel(){
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }
  lazy val uiTop = new FlowPanel(){
    border = Swing.EmptyBorder(2, 2, 2, 2)
  }
  
  
  ///////////////////////////////////////// edit fields
  
  reactions += {
    case EditDone(`portField`) =>
    // Enter clears the field, so pressing Save right after it finds empty text and shows the
    // number error.
    case KeyPressed(`portField`, Key.Enter, m, l) =>
      println("Textfield KeyPress: Enter " + m + " " + l )
      portField.text = ""
  }
  
  uiRepr.contents += new FlowPanel(FlowPanel.Alignment.Right)( new Label("propaganda port:"), portField)
  
  //////////////////////////////////////// buttons
  val saveButton = new Button { text = "Save" }
  val cancelButton = new Button { text = "Cancel" }
  listenTo(saveButton)
  listenTo(cancelButton)
  
  reactions += {
    // The guards compare the clicked component with the two buttons; both are listened to just
    // above.
    case ButtonClicked(component) if component == saveButton =>
      saveTheData()
    case ButtonClicked(component) if component == cancelButton =>
      cancel()
  }
  
  val sizeS  = new RadioButton {text = "small"}
  val sizeM  = new RadioButton {text = "medium"}
  val sizeB  = new RadioButton {text = "big"}
  val sizeP  = new RadioButton {text = "propaganda"}
  val topYes = new CheckBox {text = "On top"}
  
  /**
   * The group lets at most one size be selected at a time.
   */
  val buttongroup = new ButtonGroup{
    buttons += sizeS
    buttons += sizeM
    buttons += sizeB
    buttons += sizeP
  }
  
  /////////////////////////////////////// add componend to panels
  
  uiStatus.contents += saveButton
  uiStatus.contents += cancelButton
  uiSize.contents += new Label("Window size:")
  uiSize.contents += sizeS
  uiSize.contents += sizeM
  uiSize.contents += sizeB
  uiSize.contents += sizeP
  uiTop.contents += new Label("Window layer:")
  uiTop.contents += topYes
  
  uiConcepts.contents += uiRepr
  uiConcepts.contents += uiSize
  uiConcepts.contents += uiTop
  uiConcepts.contents += uiStatus
  
  if(Settings.onTop){topYes.selected = true}
  // If the stored size is none of these four letters, no size button starts selected.
  if(Settings.size == 's'){sizeS.selected = true}
  if(Settings.size == 'm'){sizeM.selected = true}
  if(Settings.size == 'b'){sizeB.selected = true}
  if(Settings.size == 'p'){sizeP.selected = true}
  
  portField.text = Settings.propagandaPort.toString()
  
  /* *****************************************************
   * Logic 
   ***************************************************** */  
  
  override def main(args: Array[String]) = 
    {
    println("started SettingsGui")
    // The parent main starts Swing, which then calls top to build the frame.
    super.main(args)
    }
  
  def saveTheData() : Unit = {
    
    // The port is read first: text that is not an integer changes and saves nothing, and a
    // message says so while the window stays open.
    val port = try Integer.parseInt(portField.text) catch { case _: NumberFormatException =>
      Dialog.showMessage(uiConcepts, "The propaganda port must be a number.", "Settings", Dialog.Message.Error)
      return
    }
    
    Settings.onTop = topYes.selected
    
    // With no size selected, none of these lines runs and the stored size is kept as it was.
    if(sizeS.selected){Settings.size = 's'}
    if(sizeM.selected){Settings.size = 'm'}
    if(sizeB.selected){Settings.size = 'b'}
    if(sizeP.selected){Settings.size = 'p'}
    
    Settings.propagandaPort = port
    
    Settings.save()
    
    // Ending the whole process is what closes the window after a save.
    System.exit(0)
  }
  
  def cancel() : Unit = {
    println("cancel ")
    System.exit(0)
  }
  
  
  
}
