/*
 * Stand-in for the app's servers (the *.example hosts in the code: user, profile, avatar upload,
 * school search, book info, feedback, version file, update APK and book pages), which cannot be had.
 * It runs on a loopback port as the HTTP proxy of the JVM (http.proxyHost/http.proxyPort), keeps
 * what the app sends and answers from it. Seed data: stubs/backend/seed.json (relative to the
 * project root, the working directory of Maven tests).
 */
package com.finance.read.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PortalBackend {

    public static final String SEED_FILE = "stubs/backend/seed.json";
    public static final String UPLOAD_BASE = "http://service.portal.example/upload/";
    public static final String APK_URL = "http://updates.portal.example/app/android/app.apk";

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final List<JsonObject> schools = new ArrayList<>();
    private final Map<String, JsonObject> books = new ConcurrentHashMap<>();      // by Book_no
    private final Map<String, JsonObject> folders = new ConcurrentHashMap<>();    // by page folder
    private final Set<String> removedPages = ConcurrentHashMap.newKeySet();       // "folder/n"
    private final List<Map<String, String>> advices = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private volatile int latestVersionCode = 1;
    private volatile boolean apkServed = true;
    private final byte[] apk;
    private HttpServer server;
    private ExecutorService executor;

    private PortalBackend() throws IOException {
        String seedText = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(seedText).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("UserID").getAsString(), user);
        }
        for (JsonElement e : seed.getAsJsonArray("schools")) {
            schools.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            String no = book.get("Book_no").getAsString();
            books.put(no, book);
            // the download plugin names a book's folder by Metaid, else by Book_no_Isbn
            String metaid = book.get("Metaid").getAsString();
            folders.put(metaid.isEmpty() ? no + "_" + book.get("Isbn").getAsString() : metaid, book);
        }
        apk = new byte[8 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
    }

    public static PortalBackend start() throws IOException {
        PortalBackend backend = new PortalBackend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.executor = Executors.newFixedThreadPool(4);
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public void setLatestVersionCode(int code) {
        latestVersionCode = code;
    }

    /** With false the update APK answers 404 until it is served again. */
    public void setApkServed(boolean served) {
        apkServed = served;
    }

    /** Makes page n of a book folder answer 404 from now on. */
    public void removePage(String folder, int n) {
        removedPages.add(folder + "/" + n);
    }

    /** Serves a removed page again. */
    public void restorePage(String folder, int n) {
        removedPages.remove(folder + "/" + n);
    }

    public List<Map<String, String>> getAdvices() {
        return Collections.unmodifiableList(advices);
    }

    /** The stored user as JSON text (User's field names), or null. */
    public String getUser(String id) {
        JsonObject user = users.get(id);
        if (user == null) {
            return null;
        }
        synchronized (user) {
            return user.toString();
        }
    }

    /** Uploaded files by name (served at UPLOAD_BASE + name). */
    public Map<String, byte[]> getUploads() {
        return Collections.unmodifiableMap(uploads);
    }

    /** "METHOD path" of every request, in order. */
    public List<String> getRequestLog() {
        return Collections.unmodifiableList(requestLog);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            requestLog.add(method + " " + path);
            String[] seg = path.split("/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("version.txt")) {
                JsonObject version = new JsonObject();
                version.addProperty("latest_version_code", latestVersionCode);
                version.addProperty("url", APK_URL);
                sendJson(ex, version);
            } else if (path.equals("/app/android/app.apk") && apkServed) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/api/user/") && seg.length == 4) {
                JsonObject user = users.get(seg[3]);
                if (user == null) {
                    sendJson(ex, result(-1, "用户不存在", JsonNull.INSTANCE));
                } else {
                    synchronized (user) {
                        sendJson(ex, result(1, "成功", user.deepCopy()));
                    }
                }
            } else if (method.equals("POST") && (path.equals("/api/PostUserProfile")
                    || path.equals("/api/UpdateUserProfile"))) {
                sendJson(ex, updateProfile(form(ex, body, null)));
            } else if (method.equals("POST") && path.equals("/api/PostUploadFace")) {
                Map<String, byte[]> files = new HashMap<>();
                form(ex, body, files);
                if (files.isEmpty()) {
                    sendJson(ex, result(-1, "没有上传文件", null));
                } else {
                    Map.Entry<String, byte[]> file = files.entrySet().iterator().next();
                    String fileName = file.getKey();
                    int dot = fileName.lastIndexOf('.');
                    String name = "face" + uploadCount.incrementAndGet() + (dot < 0 ? ".jpg" : fileName.substring(dot));
                    uploads.put(name, file.getValue());
                    sendJson(ex, result(1, UPLOAD_BASE + name, null));
                }
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                String name = path.substring(8);
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(name));
            } else if (path.startsWith("/api/school/GetSchool/") && seg.length == 5) {
                JsonArray found = new JsonArray();
                for (JsonObject school : schools) {
                    if (school.get("Name").getAsString().contains(seg[4])) {
                        found.add(school);
                    }
                }
                sendJson(ex, found);
            } else if (path.startsWith("/api/Book/GetBookByBookNo/") && books.containsKey(seg.length == 5 ? seg[4] : "")) {
                sendJson(ex, books.get(seg[4]));
            } else if (method.equals("POST") && path.equals("/_3G/AddAdvice")) {
                Map<String, String> fields = form(ex, body, null);
                advices.add(fields);
                sendJson(ex, result(1, "感谢您的反馈！", null));
            } else if (path.startsWith("/book/") && seg.length == 4 && folders.containsKey(seg[2])
                    && seg[3].matches("\\d{4}\\.(png|jpg)")) {
                int page = Integer.parseInt(seg[3].substring(0, 4));
                int count = folders.get(seg[2]).get("Page_count").getAsInt();
                if (page < 1 || page > count || removedPages.contains(seg[2] + "/" + page)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, seg[3].endsWith(".png") ? "image/png" : "image/jpeg", pagePng(page));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject updateProfile(Map<String, String> fields) {
        JsonObject user = users.get(fields.get("UserID"));
        if (user == null) {
            return result(-1, "用户不存在", null);
        }
        synchronized (user) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String key = field.getKey();
                String value = field.getValue();
                if (key.equals("UserID") || !user.has(key)) {
                    continue;
                }
                JsonElement old = user.get(key);
                if (old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber() && value.matches("-?\\d+")) {
                    user.addProperty(key, Integer.parseInt(value));
                } else {
                    user.add(key, new JsonPrimitive(value));
                }
                if (key.equals("Face")) {
                    // the app posts its avatar url as Face and reads it back as SmallFace
                    user.addProperty("SmallFace", value);
                    user.addProperty("LargeFace", value);
                }
            }
        }
        return result(1, "保存成功", null);
    }

    /** Fields of a url-encoded or multipart/form-data body; multipart file parts go to files by file name. */
    private Map<String, String> form(HttpExchange ex, byte[] body, Map<String, byte[]> files) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps each byte to one char, so the parts' bytes survive the split
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                if (fileName != null) {
                    if (files != null) {
                        files.put(fileName, bytes);
                    }
                } else if (name != null) {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static JsonObject result(int status, String msg, JsonElement returnObject) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("Msg", msg);
        result.add("ReturnObject", returnObject == null ? JsonNull.INSTANCE : returnObject);
        return result;
    }

    /** A solid page image; the colour follows the page number so pages tell apart. */
    private static byte[] pagePng(int page) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((page * 0.13f) % 1f, 0.35f, 0.95f));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PortalBackend backend = start();
        System.out.println("PortalBackend proxy on 127.0.0.1:" + backend.port());
    }
}
