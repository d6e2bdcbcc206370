// Stand-in for the app's server (HTTP.IP + the paths in HttpUrl): the JDK's HttpServer and Gson,
// state in memory, seeded from seed.json. Each part of the app registers its paths in a *Paths class.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SunshineServer {

    /** One path's work: reads the request and the state, changes the state, returns the answer. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** The request body: a JSON object when the app posts one, else an empty object and the raw bytes. */
    public static class Request {
        public final String path;
        public final String contentType;
        public final byte[] bytes;
        public final JsonObject json;

        Request(String path, String contentType, byte[] bytes) {
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.bytes = bytes;
            this.json = parse(this.contentType, bytes);
        }

        /** The value of key as a string, or null when it is missing or null. */
        public String str(String key) {
            return SunshineServer.str(json, key);
        }

        private static JsonObject parse(String contentType, byte[] bytes) {
            if (contentType.startsWith("multipart/") || bytes.length == 0) {
                return new JsonObject();
            }
            try {
                JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                // HttpUrl.postCertify sends the JSON object text as a JSON string.
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    e = JsonParser.parseString(e.getAsString());
                }
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }
    }

    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public SunshineServer(JsonObject seed) {
        this.data = seed;
        LoginPaths.register(this);
        DoctorPaths.register(this);
        HospitalPaths.register(this);
        PatientPaths.register(this);
        PatientDetailPaths.register(this);
        DailyPaths.register(this);
        TeamPaths.register(this);
        BundlePaths.register(this);
        UploadPaths.register(this);
        ChatPaths.register(this);
        ProfilePaths.register(this);
        IncomePaths.register(this);
    }

    /** Starts a server seeded from seed.json on 127.0.0.1; port 0 takes any free port. */
    public static SunshineServer start(int port) {
        SunshineServer server = new SunshineServer(loadSeed("seed.json"));
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.http.createContext("/", server::exchange);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SunshineServer server = start(port);
        System.out.println("[server] listening on " + server.address());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, the value HTTP.IP takes. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state (the seed as changed by the requests so far). */
    public JsonObject data() {
        return data;
    }

    /** The last SMS code made for a phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Adds the top-level entries of a part's own seed file to the state. */
    void seed(String name) {
        for (Map.Entry<String, JsonElement> entry : loadSeed(name).entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
    }

    static JsonObject loadSeed(String name) {
        try (InputStream in = openSeed(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + name, e);
        }
    }

    private static InputStream openSeed(String name) throws IOException {
        InputStream in = SunshineServer.class.getResourceAsStream("/server/" + name);
        return in != null ? in : new FileInputStream(new File("stubs/server/" + name));
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Some screens join HTTP.IP, "/" and a stored path: "//uploads/1.jpg" reads as an
        // authority to URI.getPath(), so the raw target is taken with its leading slashes collapsed.
        String file = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceFirst("^/+", "/");
        if ("GET".equals(ex.getRequestMethod()) && file.startsWith("/uploads/")) {
            serveUpload(ex, file);
            return;
        }
        int status = 200;
        JsonObject answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                Handler handler = handlers.get(path);
                if (handler == null) {
                    System.out.println("[server] no handler for " + path);
                    status = 404;
                    answer = answer(404, "no such path");
                } else {
                    answer = handler.handle(new Request(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = answer(2, String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveUpload(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", "image/" + ("jpg".equals(extension) ? "jpeg" : extension));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // Helpers for the handlers.

    /** Makes a 6-digit code for the phone, keeps it and prints it (the SMS gateway's part). */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Keeps an uploaded file and returns the path the server serves it at by GET. */
    String saveUpload(byte[] bytes, String extension) {
        String path = "/uploads/" + (uploads.size() + 1) + "." + extension;
        uploads.put(path, bytes);
        return path;
    }

    /** The named top-level array of the state, made empty when missing. */
    JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the named array whose key has the given value (compared as text), or null. */
    JsonObject find(String arrayName, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array(arrayName)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the largest numeric key in the named array. */
    int nextId(String arrayName, String key) {
        int max = 0;
        for (JsonElement e : array(arrayName)) {
            JsonElement id = e.getAsJsonObject().get(key);
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    static JsonObject answer(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    static JsonObject answer(int code, String msg) {
        JsonObject o = answer(code);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The text as an int, or null when it is not a whole number. */
    static Integer intOf(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
