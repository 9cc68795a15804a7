/*
 * Stand-in for the ads SDK's config server (MAS host), which cannot be had here: a small working
 * replacement on loopback. It serves the init config stored for the requested app key in the data
 * file mas-configs.json beside it (an unknown key gets 404), the player's region, the app key's
 * ad-quality config, and the host probe. See README, "Stand-ins".
 */
package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MasConfigServer {
    private static final String DATA_FILE = "stubs/com/drateno/standin/mas-configs.json";
    private final HttpServer server;
    private final JSONObject apps;
    private final List<String> initRequests = new CopyOnWriteArrayList<>();

    public MasConfigServer(int port) throws IOException, JSONException {
        apps = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies of the init requests received, oldest first. */
    public List<String> initRequests() {
        return initRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 404;
        String body = "{\"error\":\"not found\"}";
        if (path.equals("/probe")) {
            code = 200;
            body = "ok";
        } else if (path.equals("/v1/region")) {
            code = 200;
            body = "{\"region\":\"CN\",\"geography\":\"other\"}";
        } else if (path.startsWith("/v1/init/")) {
            initRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject app = apps.optJSONObject(key(path, "/v1/init/"));
            if (app != null) {
                code = 200;
                body = app.optJSONObject("config").toString();
            }
        } else if (path.startsWith("/v1/ad_quality/")) {
            JSONObject app = apps.optJSONObject(key(path, "/v1/ad_quality/"));
            if (app != null) {
                code = 200;
                body = "{\"ad_quality_key\":\"" + app.optString("ad_quality_key") + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String key(String path, String prefix) {
        return URLDecoder.decode(path.substring(prefix.length()), StandardCharsets.UTF_8);
    }
}
