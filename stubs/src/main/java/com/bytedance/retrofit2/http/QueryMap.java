/*
 * Stand-in for the HTTP client's parameter annotation (com.bytedance.retrofit2.http.QueryMap): the parameter's entries are added to the URL's query; encode tells whether they still need URL-encoding.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryMap {
    boolean encode() default false;
}
