/*
 * Holder for the CacheExpirySpec annotation, which is read at runtime from result classes.
 */
package com.bravovio.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CacheAnnotations {

	/**
	 * The result class's raw body is kept in the preferences; expiry is in seconds.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface CacheExpirySpec {
		/**
		 * The default is one hour: 60 * 60 = 3600 seconds.
		 */
		int expiry() default 60 * 60;
	}
}
