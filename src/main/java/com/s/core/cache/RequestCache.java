/*
 * Stores requests in a local SQLite table and replays them later. initDatabase must run first:
 * until the helper is set, loadHistory returns null and updateRetryCount and deleteRequest return
 * false. loadHistory turns each row back into a CacheRequest, retryAllRequests sends each one, and
 * the listener attached in retryRequest deletes the row on success. On failure it raises the row's
 * retry count, or deletes the row once the count reaches maxRetryCount. getInstance hands out one
 * lazily created shared instance.
 */
package com.s.core.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestCache {
	
	private final String dbName = "ht_game_proxy_request_cache.db";
	private final int dbVersion = 1;
	private final String tableName = "history";
	/**
	 * Null until initDatabase runs; isDatabaseReady guards every database access on it.
	 */
	private SQLiteOpenHelper dbHelper;
	private static RequestCache instance;
	/**
	 * Upper bound on attempts: a row stored with count 4 that fails again reaches 5 and is deleted
	 * rather than updated.
	 */
	private int maxRetryCount = 5;
	
	private List<CacheItem> pendingRequests = new ArrayList<CacheItem>();
	
	public RequestCache() {
		
	}
	
	public static RequestCache getInstance() {
		if (instance==null) {
			instance = new RequestCache();
		}
		
		return instance;
	}
	
	private boolean isDatabaseReady() {
		// getReadableDatabase opens the file, creating it through onCreate on first use, so this
		// check also builds the table.
		return dbHelper!=null && dbHelper.getReadableDatabase()!=null;
	}
	
	// Parses a "{key=value, key=value}" string back into a map
	private Map<String, String> parseParams(String params) {
		Map<String, String> map = new HashMap<String, String>();
		// Example: "{a=1, b=}" becomes "a=1, b=" and then yields a to "1" and b to an empty
		// string.
		params = params.replace("{", "").replace("}", "").trim();
		// An empty map gives no entries
		String[] items = params.isEmpty() ? new String[0] : params.split(",");
		
		for (String item : items) {
			// Each entry must contain "="; a value may be empty. Keys and values are trimmed, and a
			// later duplicate key overwrites an earlier one.
			String[] keyValue = item.split("=", 2);
			map.put(keyValue[0].trim(), keyValue[1].trim());
		}
		
		return map;
	}
	
	public List<CacheRequest> loadHistory() {
		if (isDatabaseReady()) {
			List<CacheRequest> list = new ArrayList<CacheRequest>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Null columns return all of them in table order (req_id, http_mode, url, params,
			// retry_count), which is the order the indexes below read them.
			Cursor cursor = db.query(tableName, null, null, null, null, null, null);
			
			while (cursor.moveToNext()) {
				CacheRequest request = new CacheRequest();
				int column = 0;
				
				request.requestId = cursor.getString(column++).trim();
				request.httpMode = cursor.getInt(column++);
				request.url = cursor.getString(column++).trim();
				request.params = parseParams(cursor.getString(column++).trim());
				request.retryCount = cursor.getInt(column++);
				
				list.add(request);
			}
			cursor.close();
			
			return list;
		}
		
		// Null, not an empty list, means the database is not ready; retryAllRequests relies on
		// this check.
		return null;
	}
	
	public void retryAllRequests() {
		List<CacheRequest> requests = loadHistory();
			
		if (requests!=null) {
			for (CacheRequest request : requests) {
				retryRequest(request);
			}
		}
	}
	
	public void retryRequest(final CacheRequest request) {
		if (request!=null) {
			request.prepare();
			// The listener is attached before send so the result of this attempt reaches it; it
			// captures request to know the row id and the count it had when loaded.
			request.setListener(new RequestListener() {
				@Override
				public void onFailure(int resultCode, String resultMessage) {
					//加载失败
					int retryCount = request.retryCount + 1;
					if (retryCount>=maxRetryCount) {
						deleteRequest(request.requestId);
					} else {
						updateRetryCount(request.requestId, retryCount);
					}
				}
				
				@Override
				public void onSuccess(String result) {
					//加载完成
					deleteRequest(request.requestId);
				}
			});
			request.send();
		}
	}
	
	public boolean updateRetryCount(String requestID, int retryCount) {
		if (isDatabaseReady()) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("retry_count", retryCount);
			
			return db.update(tableName, values, "req_id = ?", new String[]{ requestID })>0;
		}
		
		return false;
	}
	
	public void initDatabase(Context context) {
		dbHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The column names here must match the keys used by updateRetryCount and
				// deleteRequest ("retry_count", "req_id").
				String sql="CREATE TABLE IF NOT EXISTS " + tableName + " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)";
				db.execSQL(sql);
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
			}
		};
	}
	
	public boolean deleteRequest(String requestID) {
		if (isDatabaseReady()) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			return db.delete(tableName, "req_id = ?", new String[]{ requestID })>0;
		}
		
		return false;
	}
	
}
