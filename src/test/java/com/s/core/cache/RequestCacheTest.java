/*
 * Checks RequestCache against a real SQLite file under Robolectric and a local HTTP server. Each
 * test writes rows straight into the history table and calls the cache. It then checks what was
 * parsed, what reached the server and which rows are left.
 */
package com.s.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A fresh cache per test; initDatabase runs only in open, so a test that skips open sees the
	 * cache before init.
	 */
	private final RequestCache cache = new RequestCache();
	private final List<String> received = new ArrayList<String>();
	private HttpServer server;
	private String base;
	private SQLiteDatabase db;
	
	@Before
	public void start() throws IOException {
		// Port 0 picks a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The server records the method, the path, and either the raw query for a GET or the
			// body for a POST. The record is made before the answer is sent, so it exists once the
			// client has its status.
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + (query!=null ? query : body));
			byte[] answer = "done".getBytes("UTF-8");
			// /ok answers 200 and any other path answers 500, which drives the cache's success and
			// failure paths.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	@After
	public void stop() {
		server.stop(0);
	}
	
	private void open() {
		cache.initDatabase(context);
		cache.loadHistory();
		// Opens the file without CREATE_IF_NECESSARY, so this must come after initDatabase has
		// made it; the test writes and reads rows through this handle.
		db = SQLiteDatabase.openDatabase(context.getDatabasePath("ht_game_proxy_request_cache.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	private void insert(String id, int httpMode, String path, String params, int retryCount) {
		db.execSQL("INSERT INTO history (req_id, http_mode, url, params, retry_count) VALUES (?, ?, ?, ?, ?)", new Object[]{ id, httpMode, base + path, params, retryCount });
	}
	
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT req_id, retry_count FROM history ORDER BY req_id", null);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
		}
		cursor.close();
		return rows;
	}
	
	@Test
	public void historyIsNullBeforeInitAndParsedAfter() {
		// Before initDatabase, loadHistory gives null and both updates report false.
		assertNull(cache.loadHistory());
		assertFalse(cache.updateRetryCount("r1", 1));
		assertFalse(cache.deleteRequest("r1"));
		open();
		// The params text is parsed with spaces trimmed around keys and values: "{ roleId = 7,
		// level=12}" gives roleId 7 and level 12.
		insert("r1", CacheRequest.HTTP_POST, "/ok", "{ roleId = 7, level=12}", 2);
		insert("r2", CacheRequest.HTTP_GET, "/ok", "{}", 0);
		List<CacheRequest> history = cache.loadHistory();
		// "{}" gives an empty map, not null.
		assertTrue(history.get(1).params.isEmpty());
		CacheRequest request = history.get(0);
		assertEquals("r1", request.requestId);
		assertEquals(CacheRequest.HTTP_POST, request.httpMode);
		assertEquals(base + "/ok", request.url);
		assertEquals("7", request.params.get("roleId"));
		assertEquals("12", request.params.get("level"));
		assertEquals(2, request.retryCount);
	}
	
	@Test
	public void retryDeletesSentRowsAndCountsFailures() {
		open();
		insert("a", CacheRequest.HTTP_GET, "/ok", "{k=v}", 0);
		insert("b", CacheRequest.HTTP_GET, "/fail", "{k=v}", 1);
		insert("c", CacheRequest.HTTP_GET, "/fail", "{k=v}", 4);
		cache.retryAllRequests();
		// Row a succeeds and is deleted, and row b fails and its count goes from 1 to 2. Row c
		// fails at 4 and is gone rather than raised to 5.
		assertEquals(Arrays.asList("b:2"), rows());
	}
	
	@Test
	public void getAndPostCarryTheirParams() {
		open();
		insert("g", CacheRequest.HTTP_GET, "/ok", "{name=Kai Li}", 0);
		insert("p", CacheRequest.HTTP_POST, "/ok", "{level=12}", 0);
		cache.retryAllRequests();
		// URLEncoder turns the space into + in the GET query, while the POST params arrive in the
		// body.
		assertEquals(Arrays.asList("GET /ok name=Kai+Li", "POST /ok level=12"), received);
	}
}
