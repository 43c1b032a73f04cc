/*
 * Stand-in for the outside servers the app talks to, which can't be reached here: the content
 * server (http://content.spotguide.example/ and http://content.tours-content.example/: spot list,
 * spot details, photos), Google's static-map images (a renderer: one plain placeholder PNG) and
 * Twitter's OAuth 1.0a and status-update API (a sign-in service: it approves every sign-in and
 * does not check signatures). Spots come from spots.json beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server on a free port that answers in place of the content, static-map and
 * Twitter hosts, and startForThisJvm creates one shared instance and points the JVM's HTTP proxy
 * and twitter4j endpoint properties at it on every call. Each route goes through handler, which
 * serializes requests on the instance lock, turns any exception into a 500 text reply and closes
 * the exchange. The sign-in routes keep state across calls: request_token records the callback,
 * authorize adds a verifier, and access_token consumes that verifier to issue the access token
 * that status updates must present.
 */
public class ContentServer {

    private static ContentServer running;

    private final HttpServer server;
    private final JSONArray spots;
    /** request token -> callback URL, verifier and access token -> secret, as issued */
    private final Map<String, String> callbacks = new HashMap<String, String>();
    private final Map<String, String> verifiers = new HashMap<String, String>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final List<String> statuses = new ArrayList<String>();

    /**
     * Starts the server once for this JVM and points the HTTP proxy and twitter4j's endpoints at
     * it.
     */
    public static synchronized ContentServer startForThisJvm() throws IOException, JSONException {
        if (running == null) {
            running = new ContentServer();
        }
        String base = "http://127.0.0.1:" + running.getPort() + "/";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.getPort()));
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        return running;
    }

    public ContentServer() throws IOException, JSONException {
        spots = new JSONArray(new String(read("spots.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/objects", handler(this::objects));
        server.createContext("/cache/", handler(exchange -> file(exchange, exchange.getRequestURI().getPath().substring(7))));
        // The query string (center, zoom, size, markers) is ignored and every request gets the
        // same image, whereas Google renders the map those parameters describe.
        server.createContext("/maps/api/staticmap", handler(exchange -> file(exchange, "staticmap.png")));
        server.createContext("/oauth/", handler(this::oauth));
        server.createContext("/1.1/statuses/update.json", handler(this::updateStatus));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The statuses posted to Twitter so far. */
    public synchronized List<String> getStatuses() {
        return new ArrayList<String>(statuses);
    }

    private interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    private HttpHandler handler(final Route route) {
        return exchange -> {
            try {
                synchronized (ContentServer.this) {
                    route.handle(exchange);
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }

    private void objects(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/objects") || path.equals("/api/objects/")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < spots.length(); i++) {
                JSONObject spot = new JSONObject(spots.getJSONObject(i).toString());
                spot.remove("attachments");
                JSONObject virtualObject = spot.getJSONObject("virtualObject");
                virtualObject.remove("description");
                virtualObject.getJSONObject("extraData").remove("copyright");
                list.put(spot);
            }
            sendJson(exchange, 200, list.toString());
            return;
        }
        String id = path.substring("/api/objects/".length());
        for (int i = 0; i < spots.length(); i++) {
            if (String.valueOf(spots.getJSONObject(i).getInt("id")).equals(id)) {
                sendJson(exchange, 200, spots.getJSONObject(i).toString());
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"no object " + id + "\"}");
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        byte[] data = name.matches("[\\w.-]+\\.png") ? read(name) : null;
        if (data == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    private void oauth(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // OAuth parameters come in the Authorization header or in the form body
        Map<String, String> oauth = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        oauth.putAll(oauthParameters(exchange));
        if (path.endsWith("/request_token")) {
            String token = UUID.randomUUID().toString();
            callbacks.put(token, oauth.get("oauth_callback"));
            sendForm(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        } else if (path.endsWith("/authorize")) {
            // the user approves every sign-in
            String token = query(exchange).get("oauth_token");
            String callback = callbacks.get(token);
            if (callback == null) {
                sendForm(exchange, 401, "unknown request token");
                return;
            }
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            exchange.getResponseHeaders().add("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (path.endsWith("/access_token")) {
            String token = oauth.get("oauth_token");
            String verifier = verifiers.remove(token);
            if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                sendForm(exchange, 401, "invalid verifier");
                return;
            }
            callbacks.remove(token);
            String access = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            accessTokens.put(access, secret);
            sendForm(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=tourist");
        } else {
            sendForm(exchange, 404, "not found");
        }
    }

    private void updateStatus(HttpExchange exchange) throws Exception {
        if (!accessTokens.containsKey(oauthParameters(exchange).get("oauth_token"))) {
            sendJson(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        String status = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).get("status");
        if (status == null || statuses.contains(status)) {
            sendJson(exchange, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
            return;
        }
        statuses.add(status);
        JSONObject answer = new JSONObject();
        // The id is the count of statuses posted through this server, starting at 1, unlike
        // Twitter's large unique tweet ids, and created_at is a fixed value rather than the
        // posting time.
        answer.put("id", statuses.size());
        answer.put("text", status);
        answer.put("created_at", "Wed Dec 16 12:00:00 +0000 2026");
        sendJson(exchange, 200, answer.toString());
    }

    private static Map<String, String> oauthParameters(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                parameters.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return form(query == null ? "" : query);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendForm(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }
}
