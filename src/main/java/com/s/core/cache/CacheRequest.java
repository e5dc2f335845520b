/*
 * Sends a stored request again. prepare turns the URL and params into a request URL and, for POST,
 * a form body. send then makes one blocking HttpURLConnection call and reports the outcome to the
 * listener. prepare must run before send, because send reads only the fields prepare fills. A
 * listener must be set before send, because send calls it directly.
 */
package com.s.core.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A stored request that can be sent again over HTTP, on the calling thread.
 */
public class CacheRequest extends CacheItem {
	
	/**
	 * Any httpMode other than HTTP_POST is built as a GET by prepare.
	 */
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	
	private String requestUrl;
	private String body;
	private RequestListener listener;
	
	// Builds the call: the params URL-encoded, as a query for GET and as a form body for POST
	public void prepare() {
		// params must be non-null, and its entries are joined in the map's iteration order; for
		// example {k=v, a=b c} gives k=v&a=b+c.
		StringBuilder query = new StringBuilder();
		
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length()>0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		
		if (httpMode==HTTP_POST) {
			requestUrl = url;
			body = query.toString();
		} else {
			requestUrl = query.length()==0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			body = null;
		}
	}
	
	public void setListener(RequestListener listener) {
		this.listener = listener;
	}
	
	// A 2xx answer goes to onSuccess with the body; any other status or an I/O error to onFailure
	public void send() {
		HttpURLConnection connection = null;
		
		try {
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			
			// A non-null body, even an empty one from an empty map, makes this a POST; a GET keeps
			// the connection's default method.
			if (body!=null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			
			// A refused or failed connection throws here and so reaches onFailure with -1.
			int code = connection.getResponseCode();
			
			if (code>=200 && code<300) {
				// Read with a plain loop: InputStream.readAllBytes is only on Android from API 33
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer))!=-1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				// Decoding the whole buffer at once keeps intact any multi-byte character split
				// between two reads.
				listener.onSuccess(bytes.toString("UTF-8"));
			} else {
				listener.onFailure(code, connection.getResponseMessage());
			}
		} catch (IOException e) {
			listener.onFailure(-1, e.getMessage());
		} finally {
			if (connection!=null) {
				connection.disconnect();
			}
		}
	}
	
}
