/*
 * Runtime-retained field annotation giving a column name, an optional required flag and a default
 * value.
 */
package com.plugin.object.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    boolean must() default false;

    String defaultValue() default "";

}
