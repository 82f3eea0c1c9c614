/*
 * Encodes the parameters once, then either appends them to the URL or writes them as the POST
 * body, and passes the reply to HttpClient.readAnswer for JSON parsing. Every failure is logged
 * and turned into a null result.
 */
package com.jalnelin.util;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends one request to the API and reads its JSON answer.
 */
public class JSONParser {

	/**
	 * The parameters go in the query of a GET and in a form body of a POST. Returns null when the
	 * request or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = encodeParams(params);
			// Joins with & when the URL already has a query, so a URL ending in ?a=1 plus one
			// parameter b=2 becomes ?a=1&b=2.
			if (method.equals("GET") && !query.isEmpty()) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Parameters are sent only for the exact strings GET and POST; any other method string
			// sends none.
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream body = connection.getOutputStream();
				body.write(query.getBytes("UTF-8"));
				body.close();
			}

			return new JSONObject(HttpClient.readAnswer(connection));
		} catch (Exception e) {
			LogHelper.logEvent("Request to " + url + " failed: " + e);
			return null;
		}
	}

	private static String encodeParams(List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair param : params) {
				// Example: a = "x y" and b = "1" encode as a=x+y&b=1, since URLEncoder turns
				// spaces into +; null params yield an empty string, and a null value throws, which
				// makes makeHttpRequest return null.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}
}
