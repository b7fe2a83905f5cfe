/*
 * Stand-in for the HTTP client's method annotation (com.bytedance.retrofit2.http.POST): the method sends
 * a POST to its @Url parameter, or to the relative path given here.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
    String value() default "";
}
