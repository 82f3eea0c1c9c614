// Stand-in for the shop's API server: a small working server that answers the app's calls from the data files beside it.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers by the path's ending, whatever the host the request names (the app reaches it through
 * the JVM's http.proxyHost / http.proxyPort):
 * all-attractions, all-categories, all-products and all-pictures list the JSON arrays of
 * attractions.json, categories.json, products.json and pictures.json, each list's "last-update"
 * being the time its file last changed; add-picture stores a multipart upload as a new picture;
 * add-picture-delate stores a report; assets/upload/pictures/NAME and assets/upload/products/NAME
 * serve images/pictures and images/products (and the uploads). Anything else is 404.
 *
 * Run: java stubs/api/ApiServer.java [port] [data folder]   (defaults 8080 and stubs/api)
 */
public class ApiServer {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");

    private final File mDataDir;
    private final HttpServer mServer;
    private final List<String> mUploadedPictures = new ArrayList<String>();
    private final Map<String, byte[]> mUploadedImages = new ConcurrentHashMap<String, byte[]>();
    private final List<Map<String, String>> mReports = new ArrayList<Map<String, String>>();

    public ApiServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api");
        ApiServer server = new ApiServer(dataDir, port).start();
        System.out.println("API stand-in on 127.0.0.1:" + server.port() + ", data in " + dataDir);
    }

    public ApiServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The reports that add-picture-delate stored, each as its form fields. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<Map<String, String>>(mReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api/all-attractions")) {
                sendList(exchange, "attractions.json", true);
            } else if (path.endsWith("/api/all-categories")) {
                sendList(exchange, "categories.json", true);
            } else if (path.endsWith("/api/all-products")) {
                sendList(exchange, "products.json", true);
            } else if (path.endsWith("/api/all-pictures")) {
                sendList(exchange, "pictures.json", false);
            } else if (path.endsWith("/api/add-picture") && exchange.getRequestMethod().equals("POST")) {
                addPicture(exchange);
            } else if (path.endsWith("/api/add-picture-delate") && exchange.getRequestMethod().equals("POST")) {
                addReport(exchange);
            } else if (path.contains("/assets/upload/pictures/")) {
                sendImage(exchange, "pictures", path.substring(path.lastIndexOf('/') + 1));
            } else if (path.contains("/assets/upload/products/")) {
                sendImage(exchange, "products", path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendList(HttpExchange exchange, String fileName, boolean withLastUpdate) throws IOException {
        File file = new File(mDataDir, fileName);
        String items = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        synchronized (this) {
            if (fileName.equals("pictures.json") && !mUploadedPictures.isEmpty()) {
                String added = String.join(",", mUploadedPictures);
                String head = items.substring(0, items.lastIndexOf(']')).trim();
                items = head + (head.endsWith("[") ? "" : ",") + added + "]";
            }
        }
        String lastUpdate = withLastUpdate ? ",\"last-update\":\"" + timestamp(new Date(file.lastModified())) + "\"" : "";
        String json = "{\"status\":\"true\"" + lastUpdate + ",\"result\":" + items + "}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void addPicture(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new LinkedHashMap<String, String>();
        parseMultipart(readBody(exchange), contentType.substring(contentType.indexOf("boundary=") + 9), parts, fileNames);
        if (!parts.containsKey("image") || !parts.containsKey("description")) {
            sendStatus(exchange, 400, "false");
            return;
        }
        synchronized (this) {
            String pictures = new String(Files.readAllBytes(new File(mDataDir, "pictures.json").toPath()), StandardCharsets.UTF_8)
                    + String.join(",", mUploadedPictures);
            int id = 0;
            for (Matcher m = ID.matcher(pictures); m.find(); ) {
                id = Math.max(id, Integer.parseInt(m.group(1)));
            }
            id++;
            String original = fileNames.get("image");
            String name = "upload-" + id + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".png");
            mUploadedImages.put(name, parts.get("image"));
            String now = timestamp(new Date());
            mUploadedPictures.add("{\"id\":" + id + ",\"name\":\"" + name + "\",\"product_id\":\"0\",\"created_at\":\"" + now
                    + "\",\"updated_at\":\"" + now + "\",\"description\":\"" + escape(new String(parts.get("description"), StandardCharsets.UTF_8))
                    + "\",\"state\":\"1\"}");
        }
        sendStatus(exchange, 200, "true");
    }

    private void addReport(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        if (!form.containsKey("picture_id") || !form.containsKey("reason")) {
            sendStatus(exchange, 400, "false");
            return;
        }
        synchronized (this) {
            mReports.add(form);
        }
        sendStatus(exchange, 200, "true");
    }

    private void sendImage(HttpExchange exchange, String folder, String name) throws IOException {
        byte[] image = folder.equals("pictures") ? mUploadedImages.get(name) : null;
        File file = new File(new File(new File(mDataDir, "images"), folder), name);
        if (image == null && !name.isEmpty() && file.isFile()) {
            image = Files.readAllBytes(file.toPath());
        }
        if (image == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", image);
        }
    }

    /** Splits a multipart/form-data body into its parts' bytes, by name, and the file names they carry. */
    static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    fileNames.put(name.group(1), new File(fileName.group(1)).getName());
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        return body.toByteArray();
    }

    private static String timestamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
    }

    private static void sendStatus(HttpExchange exchange, int code, String status) throws IOException {
        send(exchange, code, "application/json", ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
