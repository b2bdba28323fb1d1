// Stand-in for afinal's obfuscated @Id annotation: marks the entity's id field; a() is its column name.
package net.tsz.afinal.annotation.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
	String a() default "";
}
