// Stand-in for the app's backend: a small working server on the JDK's built-in HTTP server, no other dependency.
package com.obvizo.stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Accounts, sessions, profile and photo, passwords (change, forgotten, reset), policies, push history,
 * push settings and subscriptions, all kept in memory. Policy texts, push-setting sections and pushes
 * come from the data file. Run alone from the repository root:
 * <pre>
 * javac -d target/stub-server $(find stubs/server/src -name '*.java') &amp;&amp; java -cp target/stub-server com.obvizo.stub.server.StubBackend 18080
 * </pre>
 * Arguments: port (default 18080), data file (default stubs/server/data.json, from the working directory).
 */
public class StubBackend {

    private static final String DEFAULT_DATA_FILE = "stubs/server/data.json";
    private static final int PAGE_SIZE = 10;
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int HASH_ITERATIONS = 20000;

    private final int port;
    private final String linkScheme;
    private final Map<String, Object> policies;
    private final List<Map<String, Object>> pushSettings;
    private final List<Map<String, Object>> pushes;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();      // user id -> account
    private final Map<String, String> idsByEmail = new HashMap<>();     // lower-case e-mail -> user id
    private final Map<String, String> sessions = new HashMap<>();       // session token -> user id
    private final Map<String, Photo> photos = new HashMap<>();          // photo id -> photo
    private final Map<String, String> resetTokens = new HashMap<>();    // reset token -> user id
    private final Map<String, String> resetLinks = new HashMap<>();     // lower-case e-mail -> last link sent
    private int nextUserId = 1;

    private HttpServer server;
    private ExecutorService executor;

    public StubBackend(int port, String linkScheme) {
        this(port, linkScheme, DEFAULT_DATA_FILE);
    }

    public StubBackend(int port, String linkScheme, String dataFile) {
        this.port = port;
        this.linkScheme = linkScheme;
        Map<String, Object> data;
        try {
            data = cast(Json.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + dataFile, e);
        }
        policies = cast(data.get("policies"));
        pushSettings = cast(data.get("pushSettings"));
        pushes = cast(data.get("pushes"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        new StubBackend(port, "gbapp://", dataFile).start();
        System.out.println("Stub backend listening on http://localhost:" + port);
    }

    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("Already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The last reset link "mailed" to this address, or null. */
    public synchronized String lastResetLink(String email) {
        return resetLinks.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            reply = route(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
        } catch (ApiError e) {
            reply = Reply.json(e.status, message(e.getMessage()));
        } catch (RuntimeException e) {
            reply = Reply.json(500, message("Server error: " + e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private synchronized Reply route(String method, URI uri, Headers headers, byte[] body) {
        String path = uri.getPath();
        switch (method + " " + path) {
            case "POST /users/register": return Reply.json(200, register(object(body)));
            case "POST /users/login": return Reply.json(200, login(object(body)));
            case "POST /users/logout":
                sessions.remove(tokenOf(headers));
                return Reply.json(200, new LinkedHashMap<>());
            case "GET /users/me": return Reply.json(200, map("user", userJson(account(headers))));
            case "PUT /users/me": return Reply.json(200, updateDetails(account(headers), object(body)));
            case "DELETE /users/me": return Reply.json(200, delete(account(headers)));
            case "POST /users/me/photo": return Reply.json(200, updatePhoto(account(headers), headers, body));
            case "POST /users/me/password": return Reply.json(200, changePassword(account(headers), object(body)));
            case "POST /password/forgot": return Reply.json(200, forgotPassword(object(body)));
            case "POST /password/reset": return Reply.json(200, resetPassword(object(body)));
            case "GET /pushes":
                tokenOf(headers);
                return Reply.json(200, pushPage(query(uri)));
            case "GET /users/me/push-settings": return Reply.json(200, pushSettings(account(headers)));
            case "PUT /users/me/push-settings": return Reply.json(200, updatePushSettings(account(headers), object(body)));
            case "GET /users/me/subscriptions": return Reply.json(200, map("subscriptions", account(headers).subscriptions));
            case "POST /users/me/subscriptions": return Reply.json(200, subscribe(account(headers), object(body)));
            default:
        }
        if (method.equals("GET") && path.startsWith("/photos/")) {
            Photo photo = photos.get(path.substring("/photos/".length()));
            if (photo == null) throw new ApiError(404, "No such photo");
            return new Reply(200, photo.contentType, photo.bytes);
        }
        if (method.equals("GET") && path.startsWith("/policies/")) {
            Object text = policies.get(path.substring("/policies/".length()));
            if (text == null) throw new ApiError(404, "No such policy");
            return Reply.json(200, map("text", text));
        }
        throw new ApiError(404, "Unknown endpoint " + method + " " + path);
    }

    // --- accounts and sessions

    private Map<String, Object> register(Map<String, Object> b) {
        String email = required(b, "email").trim();
        String password = required(b, "password");
        if (email.indexOf('@') < 1) throw new ApiError(400, "Invalid e-mail address");
        checkNewPassword(password);
        if (!Boolean.TRUE.equals(b.get("acceptedTerms"))) throw new ApiError(400, "The terms of use must be accepted");
        String key = email.toLowerCase(Locale.ROOT);
        if (idsByEmail.containsKey(key)) throw new ApiError(409, "An account already exists for this e-mail address");
        Account a = new Account("u" + nextUserId++, email);
        String name = string(b, "name");
        a.displayName = name == null ? "" : name.trim();
        setPassword(a, password);
        for (Map<String, Object> s : pushSettings) {
            a.pushEnabled.put((String) s.get("id"), !Boolean.FALSE.equals(s.get("enabled")));
        }
        accounts.put(a.id, a);
        idsByEmail.put(key, a.id);
        return openSession(a);
    }

    private Map<String, Object> login(Map<String, Object> b) {
        String email = required(b, "email").trim();
        String password = required(b, "password");
        Account a = accounts.get(idsByEmail.get(email.toLowerCase(Locale.ROOT)));
        if (a == null || !passwordMatches(a, password)) throw new ApiError(401, "Wrong e-mail or password");
        return openSession(a);
    }

    private Map<String, Object> openSession(Account a) {
        String token = newToken();
        sessions.put(token, a.id);
        return map("token", token, "user", userJson(a));
    }

    private Map<String, Object> delete(Account a) {
        accounts.remove(a.id);
        idsByEmail.remove(a.email.toLowerCase(Locale.ROOT));
        resetLinks.remove(a.email.toLowerCase(Locale.ROOT));
        sessions.values().removeIf(a.id::equals);
        resetTokens.values().removeIf(a.id::equals);
        if (a.photoId != null) photos.remove(a.photoId);
        return new LinkedHashMap<>();
    }

    private String tokenOf(Headers headers) {
        String auth = headers.getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        if (token == null || !sessions.containsKey(token)) throw new ApiError(401, "You are not logged in");
        return token;
    }

    private Account account(Headers headers) {
        return accounts.get(sessions.get(tokenOf(headers)));
    }

    // --- profile

    private Map<String, Object> updateDetails(Account a, Map<String, Object> b) {
        String displayName = string(b, "displayName");
        String firstName = string(b, "firstName");
        String lastName = string(b, "lastName");
        if (displayName != null) a.displayName = displayName.trim();
        if (firstName != null) a.firstName = firstName.trim();
        if (lastName != null) a.lastName = lastName.trim();
        return map("user", userJson(a));
    }

    private Map<String, Object> updatePhoto(Account a, Headers headers, byte[] body) {
        String type = headers.getFirst("Content-Type");
        if (type == null || !type.startsWith("image/")) throw new ApiError(415, "An image is expected");
        if (body.length == 0) throw new ApiError(400, "The image is empty");
        if (a.photoId != null) photos.remove(a.photoId);
        // A new id per upload, so a changed photo gets a new URL.
        a.photoId = newToken();
        photos.put(a.photoId, new Photo(type, body));
        return map("user", userJson(a));
    }

    private static Map<String, Object> userJson(Account a) {
        Map<String, Object> u = map("id", a.id, "email", a.email, "displayName", a.displayName,
                "firstName", a.firstName, "lastName", a.lastName);
        if (a.photoId != null) u.put("photoUrl", "/photos/" + a.photoId);
        return u;
    }

    // --- passwords

    private Map<String, Object> changePassword(Account a, Map<String, Object> b) {
        String oldPassword = required(b, "oldPassword");
        String newPassword = required(b, "newPassword");
        if (!passwordMatches(a, oldPassword)) throw new ApiError(403, "The current password is wrong");
        checkNewPassword(newPassword);
        setPassword(a, newPassword);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> forgotPassword(Map<String, Object> b) {
        String email = required(b, "email").trim();
        Account a = accounts.get(idsByEmail.get(email.toLowerCase(Locale.ROOT)));
        if (a == null) throw new ApiError(404, "No account uses this e-mail address");
        // Only the latest link works.
        resetTokens.values().removeIf(a.id::equals);
        String token = newToken();
        resetTokens.put(token, a.id);
        String link = linkScheme + "action=resetPassword&userId=" + URLEncoder.encode(a.id, StandardCharsets.UTF_8)
                + "&jwt=" + token;
        resetLinks.put(email.toLowerCase(Locale.ROOT), link);
        System.out.println("Password reset mail to " + a.email + ": " + link);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> resetPassword(Map<String, Object> b) {
        String userId = required(b, "userId");
        String jwt = required(b, "jwt");
        String password = required(b, "password");
        if (!userId.equals(resetTokens.get(jwt))) throw new ApiError(403, "This reset link is invalid or was already used");
        checkNewPassword(password);
        setPassword(accounts.get(userId), password);
        resetTokens.remove(jwt);
        return new LinkedHashMap<>();
    }

    private static void checkNewPassword(String password) {
        if (password.length() < MIN_PASSWORD_LENGTH) {
            throw new ApiError(400, "The password must have at least " + MIN_PASSWORD_LENGTH + " characters");
        }
    }

    private void setPassword(Account a, String password) {
        a.salt = new byte[16];
        random.nextBytes(a.salt);
        a.hash = hash(password, a.salt);
    }

    private static boolean passwordMatches(Account a, String password) {
        return MessageDigest.isEqual(a.hash, hash(password, a.salt));
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // --- pushes, push settings, subscriptions

    /** The history is the same whatever section asks (its id only names the screen). Pages start at 1. */
    private Map<String, Object> pushPage(Map<String, String> query) {
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid page");
        }
        if (page < 1) throw new ApiError(400, "Invalid page");
        int from = Math.min((page - 1) * PAGE_SIZE, pushes.size());
        int to = Math.min(from + PAGE_SIZE, pushes.size());
        return map("pushs", new ArrayList<>(pushes.subList(from, to)), "nextPage", to < pushes.size() ? page + 1 : -1);
    }

    private Map<String, Object> pushSettings(Account a) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : pushSettings) {
            Map<String, Object> item = map("id", s.get("id"), "sectionId", s.get("sectionId"));
            if (s.get("subSectionId") != null) item.put("subSectionId", s.get("subSectionId"));
            item.put("enabled", a.pushEnabled.get((String) s.get("id")));
            list.add(item);
        }
        return map("settings", list);
    }

    private Map<String, Object> updatePushSettings(Account a, Map<String, Object> b) {
        List<String> enabled = idList(b, "enabled");
        List<String> disabled = idList(b, "disabled");
        for (String id : enabled) a.pushEnabled.put(id, true);
        for (String id : disabled) a.pushEnabled.put(id, false);
        return new LinkedHashMap<>();
    }

    private List<String> idList(Map<String, Object> b, String key) {
        Object value = b.get(key);
        List<String> ids = new ArrayList<>();
        if (value == null) return ids;
        if (!(value instanceof List)) throw new ApiError(400, key + " must be a list");
        for (Object id : (List<?>) value) {
            if (!(id instanceof String) || pushSettings.stream().noneMatch(s -> id.equals(s.get("id")))) {
                throw new ApiError(400, "Unknown push setting " + id);
            }
            ids.add((String) id);
        }
        return ids;
    }

    private Map<String, Object> subscribe(Account a, Map<String, Object> b) {
        String productId = required(b, "productId");
        required(b, "purchaseToken");
        if (!a.subscriptions.contains(productId)) a.subscriptions.add(productId);
        return map("subscriptions", a.subscriptions);
    }

    // --- request and reply helpers

    private static Map<String, Object> object(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new LinkedHashMap<>();
        Object value;
        try {
            value = Json.parse(text);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, e.getMessage());
        }
        if (!(value instanceof Map)) throw new ApiError(400, "A JSON object is expected");
        return cast(value);
    }

    private static String string(Map<String, Object> b, String key) {
        Object value = b.get(key);
        if (value != null && !(value instanceof String)) throw new ApiError(400, key + " must be a string");
        return (String) value;
    }

    private static String required(Map<String, Object> b, String key) {
        String value = string(b, key);
        if (value == null || value.trim().isEmpty()) throw new ApiError(400, key + " is missing");
        return value;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> message(String text) {
        return map("message", text);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    private static final class Account {
        final String id;
        final String email;
        String displayName = "";
        String firstName = "";
        String lastName = "";
        String photoId;
        byte[] salt;
        byte[] hash;
        final List<String> subscriptions = new ArrayList<>();
        final Map<String, Boolean> pushEnabled = new LinkedHashMap<>();

        Account(String id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    private static final class Photo {
        final String contentType;
        final byte[] bytes;

        Photo(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
