/*
 * Declares a marker annotation with no members for types, retained at runtime so reflection can
 * read it.
 */
package com.norribex.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventbusAnnotation {

}
