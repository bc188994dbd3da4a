/*
 * Checks IrisService.userExist before and after saveUser, with both steps inside one transaction
 * and the home set to a temporary folder.
 */
package eltatix.p.service

import eltatix.entity.IrisUser
import eltatix.p.service.PersistingService.TransactionJob
import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class IrisServiceTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  @Test def userExist(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    val s = new IrisService
    // The save and the second check share one transaction, so the new user is visible before any
    // commit.
    s.withTransaction(new TransactionJob[Unit] { def perform = {
      assertFalse(s.userExist("ann"))
      val u = new IrisUser; u.setUser("ann"); s.saveUser(u)
      assertTrue(s.userExist("ann"))
    }})
  }
}
