/*
 * Runs AtheneService's blob storage by key, with the home set to a temporary folder through
 * Constants.altHome. Each step runs in its own transaction through tx, so every save, check or
 * removal is committed before the next one starts.
 */
package eltatix.p.service

import eltatix.entity.AtheneBlob
import eltatix.p.service.PersistingService.TransactionJob
import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class AtheneServiceTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  /**
   * Makes a new AtheneService for each call and runs f on it inside withTransaction, returning f's
   * value.
   */
  def tx[T](f: AtheneService => T): T = { val s = new AtheneService; s.withTransaction(new TransactionJob[T] { def perform = f(s) }) }

  def blob(k: String, b: Array[Byte]) = { val ab = new AtheneBlob; ab.setKey(k); ab.setBlob(b); ab }

  @Test def blobsByKey(): Unit = {
    // altHome must be set before the first service is built, so that the data lands in the
    // temporary folder.
    Constants.altHome = tmp.getRoot.getPath
    val saved = tx(_.saveBlob(blob("k1", Array[Byte](1, 2))))
    assertTrue(saved.getId > 0)
    assertTrue(tx(_.blobExist("k1")))
    assertFalse(tx(_.blobExist("k2")))
    saved.setBlob(Array[Byte](3))
    // Saving the changed blob object again updates the stored row, so the id and the key stay the
    // same.
    tx(_.saveBlob(saved))
    val got = tx(_.getBlob("k1"))
    assertArrayEquals(Array[Byte](3), got.getBlob)
    assertEquals("k1", got.getKey)
    assertEquals(saved.getId, got.getId)
    // removeBlob returns the number of rows removed: 1 the first time, then 0.
    assertEquals(1, tx(_.removeBlob("k1")))
    assertEquals(0, tx(_.removeBlob("k1")))
    assertNull(tx(_.getBlob("k1")))
  }
}
