package eltatix.p.service

import eltatix.entity.{Device, IrisUser}
import eltatix.p.service.PersistingService.TransactionJob
import org.junit.{Rule, Test}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import ralvaren.Constants

class IrisServiceTest {
  val _tmp = new TemporaryFolder
  @Rule def tmp = _tmp

  def tx[T](f: IrisService => T): T = { val s = new IrisService; s.withTransaction(new TransactionJob[T] { def perform = f(s) }) }

  @Test def usersAndDevices(): Unit = {
    Constants.altHome = tmp.getRoot.getPath
    val id = tx { s =>
      assertFalse(s.userExist("ann"))
      val u = new IrisUser; u.setUser("ann"); u.setPassword("pw"); u.setEmail("a@b")
      s.saveUser(u).getId
    }
    assertTrue(id > 0)
    tx { s =>
      val u = s.getUser("ann")
      assertEquals("a@b", u.getEmail)
      u.setVerified(true); u.setSession("ccf-1")
      val d = new Device; d.setName("phone"); d.setUser(u); d.setPropagandaId("p1")
      u.getDevices.add(d)
      s.saveUser(u)
    }
    tx { s =>
      val u = s.getUser("ann")
      assertTrue(s.userExist("ann") && u.isVerified == true && u.getSession == "ccf-1")
      assertTrue(IrisService.hasDevice(u, "phone") && !IrisService.hasDevice(u, "pad"))
      assertEquals("p1", IrisService.getDevice(u, "phone").getPropagandaId)
      assertTrue(u.toString, u.toString.contains("user=ann") && u.toString.contains("name=phone"))
    }
    assertNull(tx(_.getUser("bob")))
  }
}
