/*
 * Marks types for AutoValueAdapterFactory; runtime retention lets isAnnotationPresent see the mark
 * while Gson runs.
 */
package it.ixnenex.ctv.base.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoGson {}
