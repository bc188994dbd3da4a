/*
 * Checks PersistingService transactions through AtheneService, with the home in a temporary
 * folder.
 */
package eltatix.p.service

import eltatix.entity.AtheneBlob
import eltatix.p.service.PersistingService.{TransactionJob, TransactionJobException}
import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class PersistingServiceTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  /**
   * Runs f as the job of one transaction on s and returns its value.
   */
  def tx[T](s: AtheneService)(f: => T): T = s.withTransaction(new TransactionJob[T] { def perform = f })

  def blob(k: String) = { val ab = new AtheneBlob; ab.setKey(k); ab }

  @Test def failuresRollBack(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    val s = new AtheneService
    // A call outside withTransaction throws TransactionJobException.
    try { s.blobExist("k"); fail() } catch { case e: TransactionJobException => }	// outside a transaction
    // An exception thrown inside the job reaches the caller unchanged, and the save made before it
    // is rolled back.
    try { tx(s) { s.saveBlob(blob("k")); throw new IllegalStateException("job") }; fail() }
    catch { case e: IllegalStateException => assertEquals("job", e.getMessage) }
    assertFalse(tx(s)(s.blobExist("k")))
    tx(s)(s.saveBlob(blob("k")))
    // Saving "k" a second time fails as a database error, thrown as TransactionJobException. The
    // earlier save of "k2" in the same job is rolled back too.
    try { tx(s) { s.saveBlob(blob("k2")); s.saveBlob(blob("k")) }; fail() }
    catch { case e: TransactionJobException => }	// duplicate key: a database failure
    assertFalse(tx(s)(s.blobExist("k2")))
  }
}
