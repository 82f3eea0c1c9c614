/*
 * Checks the app's HTTP helpers, JSONParser and HttpClient, against local servers. An echo server
 * temporarily bound on the test server's port shows the shape of each request. The test server
 * itself answers a failing path and a picture upload that is then listed and downloaded back.
 */
package com.jalnelin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnelin.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpTest extends AppTestBase {

    /** A server on the proxy's port that answers each request with its method, query and body. */
    private HttpServer echo() throws Exception {
        // Stopping the test server frees its port for the echo server, which each test stops in a
        // finally block.
        server.stop();
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
        echo.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            String answer = "{\"method\":" + JSONObject.quote(exchange.getRequestMethod())
                    + ",\"query\":" + JSONObject.quote(String.valueOf(exchange.getRequestURI().getRawQuery()))
                    + ",\"body\":" + JSONObject.quote(body) + "}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        echo.start();
        return echo;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Test
    public void jsonParserSendsGetQueryAndPostForm() throws Exception {
        HttpServer echo = echo();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(
                    new BasicNameValuePair("picture_id", "7"), new BasicNameValuePair("description", "a b&c")));
            JSONObject get = new JSONParser().makeHttpRequest("http://server.example/api/x", "GET", params);
            assertEquals("GET", get.getString("method"));
            // GET puts the pairs in the query, form-encoded. The space in "a b&c" becomes + and
            // the & becomes %26, so the value isn't split into a new pair.
            assertEquals("picture_id=7&description=a+b%26c", get.getString("query"));

            JSONObject post = new JSONParser().makeHttpRequest("http://server.example/api/x", "POST", params);
            assertEquals("POST", post.getString("method"));
            // POST sends the same encoded pairs as the body and leaves the URL without a query.
            assertEquals("null", post.getString("query"));
            assertEquals("picture_id=7&description=a+b%26c", post.getString("body"));
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void jsonParserGivesNullWhenTheRequestFails() {
        // The path matches none of the server's routes, so the server answers 404 with a
        // plain-text body, and makeHttpRequest gives null rather than throwing.
        assertNull(new JSONParser().makeHttpRequest("http://server.example/nothing-here", "GET", null));
    }

    @Test
    public void multipartUploadIsStoredAndListed() throws Exception {
        // The bytes include CR LF and a zero byte, so the round trip shows that the binary part
        // survives the multipart body unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 1, 2};
        HttpClient client = new HttpClient("http://server.example/public/api/add-picture");
        client.connectForMultipart();
        client.addFormPart("description", "Festa de sábado");
        // Only the last path segment, photo.png, reaches the server, which keeps its .png ending
        // in the stored name.
        client.addFilePart("image", "/sdcard/DCIM/photo.png", image);
        client.finishMultipart();
        assertEquals("{\"status\":\"true\"}", client.getResponse());

        // The server matches paths by their ending, so the different prefix still works. Uploads
        // are appended after the file's pictures, so the new one is the last entry.
        JSONArray pictures = new JSONParser().makeHttpRequest("http://server.example/jg/public/api/all-pictures", "GET", null)
                .getJSONArray("result");
        JSONObject added = pictures.getJSONObject(pictures.length() - 1);
        assertEquals(3, pictures.length());
        assertEquals("Festa de sábado", added.getString("description"));
        // The server serves the upload from memory under the listed name, whatever host the URL
        // names.
        byte[] served = readAll(new URL("http://media.example/app/public/assets/upload/pictures/" + added.getString("name")).openStream());
        assertArrayEquals(image, served);
    }
}
