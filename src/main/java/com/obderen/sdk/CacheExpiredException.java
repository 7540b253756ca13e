package com.obderen.sdk;

/**
 * Thrown by MarkupCache.getMarkup once the markup has expired, until new markup is stored.
 */
class CacheExpiredException extends RuntimeException {

	CacheExpiredException(String message) {

		super(message);
	}
}
