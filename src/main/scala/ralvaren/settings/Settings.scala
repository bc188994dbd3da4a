/*
 * Keeps three mutable application settings with their defaults and copies them from or to
 * persisted records through a settings service. Both load and save do all their reads and writes
 * inside one withTransaction call. When loading, a record whose id is 0 leaves the current value
 * unchanged, so the defaults survive.
 */
package ralvaren.settings

object Settings {
  var onTop = true
  var size = 's'
  var propagandaPort = 8899

  import eltatix.p.service.SettingsService
  import eltatix.p.service.PersistingService

  def load() {
    //TODO the settings ids not to be hardcoded
    val ss = new SettingsService
    val n = ss.withTransaction(new PersistingService.TransactionJob[java.lang.Integer] {
      override def perform: java.lang.Integer = {
        var sd = ss.getSettingsData("onTop")
        onTop = if (sd.getId == 0) onTop else sd.isBdata
        println("sd onTop is: " + onTop)
        sd = ss.getSettingsData("size")
        // Only the first character of a stored string is used, so "medium" would load as 'm'; a
        // null or empty string keeps the current size.
        size = if (sd.getId == 0) size else if (sd.getSdata == null || sd.getSdata.length == 0) size else sd.getSdata.charAt(0)
        println("sd size is: " + size)
        sd = ss.getSettingsData("propaganda.port")
        propagandaPort = if (sd.getId == 0) propagandaPort else sd.getIdata
        println("sd propaganda.port is: " + propagandaPort)
        2
      }
    })
    System.err.println("Settings loaded " + n)
  }

  def save() {
    val ss = new SettingsService
    val n = ss.withTransaction(new PersistingService.TransactionJob[java.lang.Integer] {
      override def perform: java.lang.Integer = {
        var sd = ss.getSettingsData("onTop")
        sd.setBdata(onTop)
        ss.saveSettingsData(sd)
        println("sd onTop is: " + sd)
        sd = ss.getSettingsData("size")
        // The Char is stored as a one-character string, which load reads back with charAt(0).
        sd.setSdata(String.valueOf(size))
        ss.saveSettingsData(sd)
        println("sd size is: " + sd)
        sd = ss.getSettingsData("propaganda.port")
        sd.setIdata(propagandaPort)
        ss.saveSettingsData(sd)
        println("sd propaganda.port is: " + sd)
        2;
      }
    });
    System.err.println("Settings saved " + n)
  }
}
