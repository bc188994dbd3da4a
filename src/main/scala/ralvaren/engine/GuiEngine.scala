/*
 * A named engine with no behaviour beyond Engine's registering and disposing.
 */
package ralvaren.engine

class GuiEngine(subname:String, parent: Engine) extends Engine("GuiEngine." + subname, parent) {
}
