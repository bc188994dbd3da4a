/*
 * Times laps: each getMilliSeconds call records the nanoseconds since the previous call, or since
 * construction.
 */
package ralvaren.u

class Timer(val id: String) {
  val init = System.nanoTime
  var started = init
  var count = 0
  var lapList: List[Long] = List()

  def getMilliSeconds(): Double = {
    val t = System.nanoTime;
    val difftime = t - started
    started = t
    count = count + 1
    lapList = difftime :: lapList
    difftime * 1E-6
  }

  def total(): Long = {
    var sum = 0L
    lapList foreach {
      sum += _
    }
    sum
  }

  /**
   * getMilliSeconds runs first, so count is at least 1 before dividing, and the average stays in
   * nanoseconds.
   */
  def getTimeValues(): String = id + ": " + getMilliSeconds + ' ' + count + ":" + (total / count)
}
