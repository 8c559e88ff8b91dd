/*
 * Sends HTTP requests to the app's backend and returns the answers as JSON or raw bytes. Every
 * public request method goes through send(), which turns the path into a full URL with
 * absoluteUrl(), attaches the session token, writes any body and reads either the normal stream or
 * the error stream. For call() and upload(), parse() then turns the bytes into a JSONObject.
 * Network errors, statuses of 400 and above, and JSON that cannot be read all reach the caller as
 * a GBApiException with a readable sentence. callAsync runs call() on a shared thread pool and
 * hands the result back on the main thread.
 */
package com.obvizo.v2.core.common.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP + JSON client of the app's backend (base URL from the settings). Sends the session token when logged in;
 * an error answer (status >= 400) becomes a GBApiException carrying the backend's "message".
 */
public class GBApiClient {

    /**
     * Both timeouts, when they expire, throw an IOException inside send(), which the caller sees
     * as UNREACHABLE.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;
    /**
     * Used for every IOException in send(), so a malformed URL gives this message as well as a
     * dropped connection.
     */
    private static final String UNREACHABLE = "The server cannot be reached. Check your connection and try again.";
    /**
     * Used only when a non-empty answer is not a JSON object, including a JSON array.
     */
    private static final String UNREADABLE = "The server's answer could not be read.";

    /**
     * Created lazily by instance(); the synchronized method stops two threads from each building
     * one.
     */
    private static GBApiClient sInstance;

    /**
     * A cached pool starts a new thread when no idle one is free and reuses idle threads
     * afterwards, so parallel callAsync calls do not queue behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized GBApiClient instance() {
        if (sInstance == null) sInstance = new GBApiClient();
        return sInstance;
    }

    private GBApiClient() {
    }

    /** Blocking: call it off the main thread. A null body sends no body. */
    public JSONObject call(String method, String path, JSONObject body) throws GBApiException {
        // A null body leaves data null, and send() then writes nothing and sets no Content-Type.
        byte[] data = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
        return parse(send(method, path, data, "application/json; charset=utf-8"));
    }

    /** Blocking: POSTs raw bytes. */
    public JSONObject upload(String path, byte[] data, String contentType) throws GBApiException {
        // The answer must be a JSON object or empty; an empty answer becomes an empty JSONObject.
        return parse(send("POST", path, data, contentType));
    }

    /** Blocking: GETs raw bytes from a backend path or an absolute URL. */
    public byte[] download(String pathOrUrl) throws GBApiException {
        // The bytes are returned unparsed, but a status of 400 or above still throws with the
        // backend's message.
        return send("GET", pathOrUrl, null, null);
    }

    /** A backend path made absolute with the settings' base URL; absolute URLs, null and "" are returned as they are. */
    public String absoluteUrl(String path) {
        // Values that are already absolute, or empty, are passed through without reading the
        // settings.
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = Settings.getGbsettingsApiUrl();
        // The trailing slash is stripped so the join below adds exactly one, e.g. a base ending in
        // "/api/" with path "users" or "/users" both give ".../api/users".
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    /** Runs call() on a background thread; the callback runs on the main thread. */
    public void callAsync(String method, String path, JSONObject body, Callback cb) {
        mExecutor.execute(() -> {
            try {
                JSONObject response = call(method, path, body);
                // Posting keeps the callback on the main thread even though call() ran on a pool
                // thread.
                mMainHandler.post(() -> cb.onSuccess(response));
            } catch (GBApiException e) {
                // Only the message crosses to the callback; the exception itself stays on the
                // worker thread.
                mMainHandler.post(() -> cb.onError(e.getMessage()));
            }
        });
    }

    private byte[] send(String method, String path, byte[] data, String contentType) throws GBApiException {
        HttpURLConnection connection = null;
        try {
            // A MalformedURLException from a bad base or path is an IOException, so it is reported
            // as UNREACHABLE.
            connection = (HttpURLConnection) new URL(absoluteUrl(path)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            // The token is read again on every request, so a login or logout takes effect on the
            // next call.
            String token = GBApiUserHelper.getSessionToken();
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // No streaming mode: with it the JDK's connection drops the body of a 401 answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            // This sends the request if it has not gone yet and blocks until the status line
            // arrives.
            int status = connection.getResponseCode();
            // Error answers carry their body on the error stream; getErrorStream() can return null
            // when there is no body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // A missing stream becomes an empty array, which parse() turns into {} and
            // errorMessage() into the status sentence.
            byte[] answer = in == null ? new byte[0] : readAll(in);
            // GBApiException is not an IOException, so the catch below does not turn this backend
            // message into UNREACHABLE.
            if (status >= 400) throw new GBApiException(errorMessage(answer, status));
            return answer;
        } catch (IOException e) {
            throw new GBApiException(UNREACHABLE);
        } finally {
            // Runs on success, error status and IOException alike, so no connection is left open.
            if (connection != null) connection.disconnect();
        }
    }

    private static JSONObject parse(byte[] answer) throws GBApiException {
        // An empty answer, such as a bodiless success, becomes {} so callers never receive null.
        if (answer.length == 0) return new JSONObject();
        try {
            return new JSONObject(new String(answer, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new GBApiException(UNREADABLE);
        }
    }

    private static String errorMessage(byte[] answer, int status) {
        try {
            // optString gives "" when the key is missing; e.g. {"message":"Wrong password"} with
            // 401 returns that text, while {} or an empty body with 500 gives "The server answered
            // with an error (500)."
            String message = new JSONObject(new String(answer, StandardCharsets.UTF_8)).optString("message");
            if (!message.isEmpty()) return message;
        } catch (JSONException e) {
            // Not JSON: fall through to the status.
        }
        return "The server answered with an error (" + status + ").";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The try-with-resources closes the stream it was given, so callers must not use it
        // afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Both methods are called on the main thread, and only one of them per request.
     */
    public interface Callback {
        void onSuccess(JSONObject response);

        void onError(String message);
    }

    /**
     * Checked, so every blocking caller has to handle a failed request; its message is already a
     * full sentence.
     */
    public static class GBApiException extends Exception {
        private static final long serialVersionUID = 1L;

        public GBApiException(String message) {
            super(message);
        }
    }
}
