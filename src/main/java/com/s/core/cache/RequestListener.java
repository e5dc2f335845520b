/*
 * Receives CacheRequest.send's outcome: the body text, or a status (-1 for an I/O error) and a
 * message.
 */
package com.s.core.cache;

public interface RequestListener {
	
	void onFailure(int resultCode, String resultMessage);
	
	void onSuccess(String result);
	
}
