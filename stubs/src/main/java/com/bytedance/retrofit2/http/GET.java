/*
 * Stand-in for the HTTP client's method annotation (com.bytedance.retrofit2.http.GET): the method sends
 * a GET to its @Url parameter, or to the relative path given here.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    String value() default "";
}
