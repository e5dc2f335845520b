/*
 * Holds one cached request as public fields: its id, HTTP mode, URL, params map and retry count.
 */
package com.s.core.cache;

import java.util.Map;

/**
 * One stored request, as a row of the history table.
 */
public class CacheItem {
	
	public String requestId;
	public int httpMode;
	public String url;
	public Map<String, String> params;
	public int retryCount;
	
}
