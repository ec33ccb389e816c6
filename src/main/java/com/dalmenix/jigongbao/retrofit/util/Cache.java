package com.dalmenix.jigongbao.retrofit.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a RetrofitApi method whose answers CacheInterceptor keeps, per page when isPaging.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    /**
     * Runtime retention lets these flags be read by reflection while requests run.
     */
    boolean isCache() default false;

    boolean isPaging() default false;
}
