/*
 * Defines the contract a front end fulfils for the lookup program: shared state (an output writer,
 * status labels, two checkboxes, a send callback and a large font) plus overridable hooks that
 * mostly default to doing nothing. Implementers must supply `show` for lookup results and the
 * two-argument `showBusy`. The remaining helpers turn a CCF lookup result into string data,
 * restyle a label for busy state, and split strings at '#'.
 */
package ralvaren.gui

import java.io.PrintWriter
import java.awt.{Font, Color}

import scala.swing._

import ralvaren.domain.ccf
import ralvaren.domain.string.{LookupStringResult => LSR}

trait AnyGui {
     var pw: PrintWriter = null
     var renderDescription = true

     val theStatus = new Label("·")
     val theOnStatus = new Label("·")
     val theMode = new Label("·")
     val chMove = new CheckBox("Move")
     val chMatchBlank = new CheckBox("match Blank")

     /**
      * Starts as null, so it must be assigned before anything calls it.
      */
     var send: (String)=>Unit = null

     val bFont = new Font("Arial", 0, 20)

     def setWord(word: String) {}
     def getWord(): String = ""
     def setSelectedWord(word: String) {}
     def setLangIn(lin: String) {}
     def setLangOut(lout: String) {}
     def setX(x: String) {}

     def convertToStringResult(lookupCcfResult: ccf.LookupCcfResult): LSR = {
          lookupCcfResult.convertToStringData()
     }


     def show(lookupStringResult: LSR): Unit

     def showBusy(busy: Boolean, word: String): Unit
     def showOn(on: Boolean) {}
     def showMode(mode: String) {}

     /**
      * Shows `wordTrue` while busy and `word` otherwise. Only the `big` variant gets a white
      * background and `bFont`.
      */
     def showBusy(label: Label,busy:Boolean,word:String,wordTrue:String,big:Boolean,col:Color) {
          label.text = if (busy) wordTrue else word
          label.foreground = col
          if (big) {
               label.background = Color.WHITE
               label.font = bFont
          }
     }


     def materialize() {}

     /** Part of s before '#', or all of s if there is none. */
     def getNS(s:String):String = {
          // Only the first '#' counts: "abc#de" gives ix 3 and returns "abc".
          val ix = s indexOf '#'
          if (ix == -1) s
          else s substring (0,ix)
     }

     /** Part of s after '#', or "" if there is none. */
     def getLN(s:String):String = {
          // Takes everything after the first '#', so "a#b#c" returns "b#c".
          val ix = s indexOf '#'
          if (ix == -1) ""
          else s substring (ix+1)
     }

     def gotoxy(x:Int,y:Int,scale:Double) {
     }
}
