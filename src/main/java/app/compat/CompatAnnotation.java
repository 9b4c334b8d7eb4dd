package app.compat;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks types and methods; carries an emulation flag and a serialization flag.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
@CompatAnnotation
public @interface CompatAnnotation {
  // CLASS retention: both flags reach class files but are not readable through reflection at run
  // time.
  boolean emulated() default false;

  boolean serializable() default false;
}
