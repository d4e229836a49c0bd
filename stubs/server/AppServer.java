// Stand-in for the app's server, which can't be had here: a small working replacement on
// com.sun.net.httpserver. It answers the app's POST endpoints from its data (data/server.json)
// and the request's parameters, and serves the files under data/files at GET /files/<path>.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    /** The port of the app's server_url setting. */
    public static final int PORT = 8089;

    private final File data;
    private final JSONObject db;
    private HttpServer http;

    public AppServer(File data) throws IOException, JSONException {
        this.data = data;
        db = new JSONObject(new String(Files.readAllBytes(new File(data, "server.json").toPath()), StandardCharsets.UTF_8));
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") && exchange.getRequestMethod().equals("GET")) {
                File file = new File(data, path.substring(1));
                if (!file.getCanonicalPath().startsWith(new File(data, "files").getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> params = form(exchange.getRequestBody());
            JSONObject answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to a POST, or null for an unknown path. */
    JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if (path.startsWith("/api_ver/ads/")) {
            return ads(path.substring("/api_ver/ads/".length()), params);
        }
        switch (path) {
            case "/api_ver/lsr_cal":
                return categories(params);
            case "/api_ver/lsr_pal":
                return packages(params);
            case "/api_ver/lsr_frm":
                return frames(params);
            case "/api_ver/stkr_pkg":
                return stickerPacks(params);
            case "/api_ver/stkr_pkg_frm":
                return stickers(params);
            default:
                return null;
        }
    }

    private JSONObject ads(String packageInPath, Map<String, String> params) throws JSONException {
        if (!packageInPath.equals(params.get("app_package")) || !knownApp(params)) {
            return failure("Unknown app");
        }
        JSONObject result = new JSONObject(db.getJSONObject("ad_config").toString());
        result.put("placement_list", db.getJSONArray("placements"));
        int wanted = Boolean.parseBoolean(params.get("is_multiple_select")) ? Integer.parseInt(params.get("no_apps")) : 1;
        JSONArray apps = new JSONArray();
        JSONArray others = db.getJSONArray("other_apps");
        for (int i = 0; i < others.length() && apps.length() < wanted; i++) {
            apps.put(others.get(i));
        }
        return success().put("is_app_bg", db.getInt("is_app_bg")).put("result", result).put("app_list", apps);
    }

    private JSONObject categories(Map<String, String> params) throws JSONException {
        if (!knownPublisher(params) || !knownApp(params)) {
            return failure("Unknown app");
        }
        JSONArray list = select("categories", "frame_type", params.get("frame_type"));
        return list.length() == 0 ? failure("No categories") : success().put("category_applist", list);
    }

    private JSONObject packages(Map<String, String> params) throws JSONException {
        if (!knownPublisher(params)) {
            return failure("Unknown publisher");
        }
        JSONArray list = new JSONArray();
        JSONArray all = select("packages", "frame_type", params.get("frame_type"));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("applist_category_id").equals(params.get("applist_category_id"))) {
                list.put(all.get(i));
            }
        }
        return list.length() == 0 ? failure("No packages") : success().put("package_list", list);
    }

    /** A page of the package's frames of the frame type, leaving out those already shown. */
    private JSONObject frames(Map<String, String> params) throws JSONException {
        if (!knownPublisher(params)) {
            return failure("Unknown publisher");
        }
        List<String> shown = Arrays.asList(params.get("frame_ids").split(","));
        int pageSize = Integer.parseInt(params.get("total_frame"));
        JSONArray page = new JSONArray();
        JSONArray all = select("frames", "frame_type", params.get("frame_type"));
        for (int i = 0; i < all.length() && page.length() < pageSize; i++) {
            JSONObject frame = all.getJSONObject(i);
            if (frame.getString("app_package").equals(params.get("package_name")) && !shown.contains(frame.getString("frame_id"))) {
                page.put(frame);
            }
        }
        return page.length() == 0 ? failure("No more frames") : success().put("frames", page);
    }

    private JSONObject stickerPacks(Map<String, String> params) throws JSONException {
        if (!knownApp(params)) {
            return failure("Unknown app");
        }
        return success().put("sticker_folder_path", db.getString("sticker_folder_path"))
                .put("result", db.getJSONArray("sticker_packs"));
    }

    /** Up to tot_sticker stickers of the pack, leaving out those already held. */
    private JSONObject stickers(Map<String, String> params) throws JSONException {
        if (!knownApp(params)) {
            return failure("Unknown app");
        }
        List<String> held = Arrays.asList(params.getOrDefault("stkr_ids", "").split(","));
        int most = Integer.parseInt(params.get("tot_sticker"));
        JSONArray result = new JSONArray();
        JSONArray all = select("stickers", "sticker_pkg_path", params.get("sticker_package"));
        for (int i = 0; i < all.length() && result.length() < most; i++) {
            if (!held.contains(all.getJSONObject(i).getString("sticker_id"))) {
                result.put(all.get(i));
            }
        }
        return result.length() == 0 ? failure("No new stickers") : success().put("result", result);
    }

    private JSONArray select(String list, String key, String value) throws JSONException {
        JSONArray all = db.getJSONArray(list);
        JSONArray selected = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                selected.put(all.get(i));
            }
        }
        return selected;
    }

    private boolean knownPublisher(Map<String, String> params) throws JSONException {
        return db.getString("publisher").equals(params.get("pub_name"));
    }

    private boolean knownApp(Map<String, String> params) throws JSONException {
        JSONArray apps = db.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getString(i).equals(params.get("app_package"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("success", 1);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", 0).put("msg", message);
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.transferTo(bytes);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8.name()).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8.name()),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
