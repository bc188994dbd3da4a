/*
 * JPA entity holding an integer key and first and last names, each exposed through generated bean
 * getters and setters.
 */
package ralvaren.data

import javax.persistence.{GeneratedValue, Entity, Id}
import scala.annotation.meta.field
import scala.beans.{BeanProperty}

@Entity
class MyTable {
  @Id
  @(GeneratedValue @field)
  @BeanProperty var id : java.lang.Integer = _
  
  @BeanProperty var firstname : String = _
  
  @BeanProperty var lastname : String = _
  
  /**
   * Unset fields print as null.
   */
  override def toString() : String = {
    "MyTable{" + id + "," + firstname + "," + lastname + "}"
  }
}
