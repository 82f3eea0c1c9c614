/*
 * Builds a multipart/form-data request by hand over HttpURLConnection and reads the reply as UTF-8
 * text; readAnswer is also used by JSONParser. Each instance owns one connection and one output
 * stream, so it serves a single request. Calling addFormPart or addFilePart before
 * connectForMultipart fails because mOutput is still null.
 */
package com.jalnelin.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One multipart/form-data POST: connectForMultipart, the parts, finishMultipart, then
 * getResponse.
 */
public class HttpClient {

	private static final String LINE_END = "\r\n";
	private final String mUrl;
	/**
	 * Fixed when the object is built, so the Content-Type header and every delimiter use the same
	 * boundary.
	 */
	private final String mBoundary = "----jalnelin" + System.currentTimeMillis();
	private HttpURLConnection mConnection;
	private OutputStream mOutput;

	public HttpClient(String url) {
		mUrl = url;
	}

	public void connectForMultipart() throws Exception {
		mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
		mConnection.setRequestMethod("POST");
		mConnection.setDoInput(true);
		mConnection.setDoOutput(true);
		mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
		mConnection.connect();
		// Opening the output stream here means each part is written straight to the connection as
		// it is added.
		mOutput = mConnection.getOutputStream();
	}

	public void addFormPart(String paramName, String value) throws Exception {
		mOutput.write(("--" + mBoundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"" + LINE_END
				+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
				+ value + LINE_END).getBytes("UTF-8"));
	}

	public void addFilePart(String paramName, String fileName, byte[] data) throws Exception {
		mOutput.write(("--" + mBoundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
		mOutput.write(data);
		mOutput.write(LINE_END.getBytes("UTF-8"));
	}

	public void finishMultipart() throws Exception {
		// The closing delimiter ends with an extra "--"; closing the stream ends the body so the
		// reply can be read.
		mOutput.write(("--" + mBoundary + "--" + LINE_END).getBytes("UTF-8"));
		mOutput.close();
	}

	/**
	 * The server's answer as text.
	 */
	public String getResponse() throws Exception {
		return readAnswer(mConnection);
	}

	static String readAnswer(HttpURLConnection connection) throws Exception {
		InputStream answer = connection.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads in 8 KB chunks until read returns -1 at end of stream.
		for (int read; (read = answer.read(buffer)) != -1; ) {
			text.write(buffer, 0, read);
		}
		answer.close();
		// Disconnects after reading, so the connection is not reused; an error status makes
		// getInputStream throw before this point, and that exception reaches the caller.
		connection.disconnect();
		return text.toString("UTF-8");
	}
}
