/*
 * Runtime class annotation for paged caching; no element has a default, so every use must give all
 * three.
 */
package com.bravovio.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Paged results merged in memory: pageSize items a page, returned as an array of type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CacheCountSpec {
	int pageSize();

	Class type();

	String name();
}
