// Stand-in for the missing backend: serves the AVS/besc JSON actions and the static files from stubs/backend/data.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small HTTP server on 127.0.0.1. Routes:
 * <ul>
 *   <li>{@code GET|POST /AVS/besc?action=<Name>&...}: the JSON envelope computed by {@link Actions};</li>
 *   <li>{@code GET /static/<path>}: a file under {@code data/static/};</li>
 *   <li>{@code GET /jsonutil/areapromoepisodes.json}: episode count and number of every season, from the
 *       catalogue (the app asks for it relative to the backend root);</li>
 *   <li>{@code GET /media/<channel>/<picture>/<variant>.jpg}: the placeholder image of a picture id;</li>
 *   <li>{@code GET /news/<categoryId>}: the news feed of a category (no envelope).</li>
 *   <li>{@code GET /notifyLogin?scope=infinity&userId=<avs_cookie>&targetEnv=mobile}: the sign-in kit's
 *       session for a logged-in backend session, {@code {"sessionInfo":{...}}}, else a non-2xx
 *       {@code {"errorCode","errorMessage"}}.</li>
 *   <li>{@code POST /logging}: the app's logging upload (property {@code app.logging.url}), printed;</li>
 *   <li>{@code GET /serverip}: the ip mapping of the quality logging, the caller's and this server's address.</li>
 * </ul>
 * The static files are served over TLS too, on a second port, with the test certificate
 * {@code data/tls/backend.p12} (self-signed for 127.0.0.1; {@code data/tls/backend.crt} is its
 * certificate): the app turns every stream URL's {@code http:} into {@code https:} before it plays
 * or downloads, so GetCDN names that port.
 */
public final class StubBackend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static final Map<String, String> CONTENT_TYPES = new LinkedHashMap<>();

    static {
        CONTENT_TYPES.put("m3u8", "application/vnd.apple.mpegurl");
        CONTENT_TYPES.put("ts", "video/mp2t");
        CONTENT_TYPES.put("mp4", "video/mp4");
        CONTENT_TYPES.put("png", "image/png");
        CONTENT_TYPES.put("jpg", "image/jpeg");
        CONTENT_TYPES.put("jpeg", "image/jpeg");
        CONTENT_TYPES.put("gif", "image/gif");
        CONTENT_TYPES.put("html", "text/html; charset=utf-8");
        CONTENT_TYPES.put("js", "application/javascript; charset=utf-8");
        CONTENT_TYPES.put("css", "text/css; charset=utf-8");
        CONTENT_TYPES.put("json", "application/json; charset=utf-8");
        CONTENT_TYPES.put("vtt", "text/vtt; charset=utf-8");
        CONTENT_TYPES.put("srt", "application/x-subrip; charset=utf-8");
        CONTENT_TYPES.put("xml", "application/xml; charset=utf-8");
        CONTENT_TYPES.put("txt", "text/plain; charset=utf-8");
    }

    private static final String TLS_PASSWORD = "stand-in";

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Path staticDir;
    private final Actions actions;

    private StubBackend(HttpServer server, HttpsServer tlsServer, Path dataDir) throws IOException {
        this.server = server;
        this.tlsServer = tlsServer;
        this.dataDir = dataDir;
        this.staticDir = dataDir.resolve("static").normalize();
        this.actions = new Actions(new Catalog(dataDir), this);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/AVS/besc", this::handleBesc);
        server.createContext("/static/", ex -> handleFile(ex, ex.getRequestURI().getPath().substring("/static/".length())));
        server.createContext("/jsonutil/", this::handleJsonUtil);
        server.createContext("/media/", this::handleMedia);
        server.createContext("/news/", this::handleNews);
        server.createContext("/notifyLogin", this::handleNotifyLogin);
        server.createContext("/logging", this::handleLogging);
        server.createContext("/serverip", this::handleServerIp);
        tlsServer.setExecutor(executor);
        tlsServer.createContext("/static/", ex -> handleFile(ex, ex.getRequestURI().getPath().substring("/static/".length())));
    }

    /** Starts a server on 127.0.0.1, its static files over TLS on any free port; port 0 takes any free port. */
    public static StubBackend start(int port) {
        return start(port, 0);
    }

    /** Starts a server on 127.0.0.1 and its TLS file server on tlsPort; 0 takes any free port. */
    public static StubBackend start(int port, int tlsPort) {
        try {
            Path dataDir = findDataDir();
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            HttpsServer tlsServer = HttpsServer.create(new InetSocketAddress(loopback, tlsPort), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext(dataDir.resolve("tls/backend.p12"))));
            StubBackend backend = new StubBackend(server, tlsServer, dataDir);
            server.start();
            tlsServer.start();
            return backend;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub backend could not start on port " + port, e);
        }
    }

    private static SSLContext tlsContext(Path keyStoreFile) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, TLS_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the static files over TLS. */
    public int tlsPort() {
        return tlsServer.getAddress().getPort();
    }

    /** The certificate (PEM) of the TLS port, for a client that is to trust it. */
    public Path tlsCertificate() {
        return dataDir.resolve("tls/backend.crt");
    }

    /** The streams' host as GetCDN names it: the TLS port, with the http: that the app turns into https:. */
    String streamBaseUrl() {
        return "http://127.0.0.1:" + tlsPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    Path staticDir() {
        return staticDir;
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        StubBackend backend = start(port, args.length > 1 ? Integer.parseInt(args[1].trim()) : 8443);
        System.out.println("Stand-in backend on " + backend.baseUrl() + ", static files over TLS on port " + backend.tlsPort()
                + " (data: " + backend.dataDir + ")");
    }

    /** System property {@code stub.backend.data}, else the first {@code stubs/backend/data} walking up from the working directory. */
    static Path findDataDir() {
        String prop = System.getProperty("stub.backend.data");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop).toAbsolutePath().normalize();
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs/backend/data");
            if (Files.isDirectory(candidate)) {
                return candidate.normalize();
            }
            if (dir.getFileName() != null && dir.getFileName().toString().equals("backend")
                    && Files.isDirectory(dir.resolve("data")) && dir.getParent() != null
                    && dir.getParent().getFileName() != null && dir.getParent().getFileName().toString().equals("stubs")) {
                return dir.resolve("data").normalize();
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/backend/data not found; set -Dstub.backend.data");
    }

    // ---------------------------------------------------------------- /AVS/besc

    private void handleBesc(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
                    parseQuery(body, params);
                }
            }
            Request request = new Request(params, readCookies(ex));
            Reply reply = actions.handle(request);
            System.out.println("[backend] " + params.get("action") + " -> " + reply.toJson().get("resultCode"));
            for (String cookie : reply.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> readCookies(HttpExchange ex) {
        Map<String, String> cookies = new LinkedHashMap<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return cookies;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- files

    private void handleFile(HttpExchange ex, String relative) throws IOException {
        Path file = staticDir.resolve(URLDecoder.decode(relative, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(staticDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + relative).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (ex.getRequestURI().getRawQuery() != null) {
            // a tracking call (the ad's impression) names what it reports in its query
            System.out.println("[backend] " + relative + "?" + ex.getRequestURI().getRawQuery());
        }
        send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    /** {@code /media/<channel>/<picture>/<variant>}: every variant of a picture id shows its one placeholder image. */
    private void handleMedia(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/media/".length()).split("/");
        String picture = parts.length >= 2 ? parts[parts.length - 2] : (parts.length == 1 ? parts[0] : "");
        String name = actions.catalog().pictureFile(picture);
        handleFile(ex, "img/" + name);
    }

    private void handleJsonUtil(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/jsonutil/areapromoepisodes.json")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(actions.catalog().seasonNumbering()).getBytes(StandardCharsets.UTF_8));
    }

    private void handleNews(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/news/".length()).replace("/", "");
        JsonObject feed = actions.catalog().news(id, baseUrl());
        if (feed == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no news category " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(feed).getBytes(StandardCharsets.UTF_8));
    }

    private void handleNotifyLogin(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        Map<String, String> cookies = new LinkedHashMap<>();
        cookies.put("avs_cookie", params.getOrDefault("userId", ""));
        JsonObject answer = new JsonObject();
        JsonObject session = "infinity".equalsIgnoreCase(params.get("scope")) ? actions.notifyLoginSession(new Request(params, cookies)) : null;
        if (session != null) {
            answer.add("sessionInfo", session);
        } else {
            answer.addProperty("errorCode", actions.catalog().users.getAsJsonObject("errors").get("notLogged").getAsString());
            answer.addProperty("errorMessage", "no logged-in session for this scope and userId");
        }
        send(ex, session != null ? 200 : 401, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's logging upload: a form with the batch's name and its rows as {@code {d1:"...",...}}, encoded twice. */
    private void handleLogging(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        String data = URLDecoder.decode(form.getOrDefault("data", ""), StandardCharsets.UTF_8);
        System.out.println("[backend] logging " + form.get("nome") + " " + data);
        send(ex, 200, "application/json; charset=utf-8", "{\"result\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** The ip mapping the quality logging asks for: the caller's and this server's address. */
    private void handleServerIp(HttpExchange ex) throws IOException {
        String xml = "<diagnostics><clientip>" + ex.getRemoteAddress().getAddress().getHostAddress() + "</clientip><serverip>"
                + ex.getLocalAddress().getAddress().getHostAddress() + "</serverip></diagnostics>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String contentType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return CONTENT_TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request / reply

    /** The parameters (query and form body) and cookies of one call. */
    static final class Request {
        final Map<String, String> params;
        final Map<String, String> cookies;

        Request(Map<String, String> params, Map<String, String> cookies) {
            this.params = params;
            this.cookies = cookies;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return !get(name).isEmpty() && !"null".equals(get(name));
        }

        int getInt(String name, int fallback) {
            try {
                return has(name) ? Integer.parseInt(get(name)) : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean yes(String name) {
            String v = get(name);
            return v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true");
        }
    }

    /** The JSON envelope: resultCode, errorDescription, message, totalResult, resultObj and any extra top-level fields. */
    static final class Reply {
        String resultCode = "OK";
        String errorDescription = "";
        String message = "";
        Integer totalResult;
        JsonElement resultObj = new JsonObject();
        final Map<String, JsonElement> extra = new LinkedHashMap<>();
        final List<String> setCookies = new ArrayList<>();

        static Reply ok(JsonElement resultObj) {
            Reply r = new Reply();
            r.resultObj = resultObj;
            return r;
        }

        static Reply ko(String code, String message) {
            Reply r = new Reply();
            r.resultCode = "KO";
            r.errorDescription = code;
            r.message = message;
            r.resultObj = null;
            return r;
        }

        Reply total(int n) {
            totalResult = n;
            return this;
        }

        Reply extra(String name, JsonElement value) {
            extra.put(name, value);
            return this;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("resultCode", resultCode);
            o.addProperty("errorDescription", errorDescription);
            o.addProperty("message", message);
            if (totalResult != null) {
                o.addProperty("totalResult", totalResult);
            }
            o.add("resultObj", resultObj);
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return o;
        }
    }
}
