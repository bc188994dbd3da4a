package ralvaren.gui

import java.io.IOException

import ralvaren.domain.string.{LookupStringResult => LSR}

/** Version without GUI.
  */
object NullGui extends AnyGui {

     var single = false

     var theWord = ""
     var wordField = ""
     /**
      * Languages default to "en" in and "bliss,aras" out until the setters replace them.
      */
     var langInField = "en"
     var langOutField = "bliss,aras"
     
     override def setWord(word: String) { wordField = word }
     override def getWord() = wordField
     /**
      * Writes `theWord`, which is separate from `wordField`, the field that `getWord` returns.
      */
     override def setSelectedWord(word: String) { theWord = word }

     override def setLangIn(lin: String) {
          langInField = lin
     }
     override def setLangOut(lout: String) {
          langOutField = lout
     }
     override def setX(x: String) {}

     /**
      * Reads `pw` once into a local, so the null check and the writes use the same writer.
      */
     def whenClosing() { val grabbed_pw = pw
          println("WHEN CLOSED " + grabbed_pw)
          try {
               if (grabbed_pw != null) {
                    grabbed_pw println "!.server.closed: "
                    grabbed_pw.flush
               }
          }
          catch { case e: IOException => println("Can't write pw: "+e) }
     }

     override def show(lookupStringResult: LSR) {}

     override def showBusy(busy: Boolean, word: String) {}

     override def materialize() {
     }

     def main(args: Array[String]) {
          println("started SmallGui")
          materialize()
     }
}
