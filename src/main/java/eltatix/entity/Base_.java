/*
 * Root metamodel class that holds the id handle inherited by every entity metamodel class shown
 * here.
 */
package eltatix.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Base.class)
public abstract class Base_ {
    public static volatile SingularAttribute<Base, Long> id;
}
