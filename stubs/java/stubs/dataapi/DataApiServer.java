/*
 * Stand-in for the YouTube Data API v3 server, which can't be reached here: an HTTP server on
 * 127.0.0.1 that answers videoCategories, videos (chart=mostPopular) and search from a data file
 * (stubs/dataapi/data.json), with errors in Google's JSON error form.
 */
package stubs.dataapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DataApiServer implements HttpHandler {

    private static final String PATH = "/youtube/v3/";

    private final JSONObject data;
    private final HttpServer server;

    /**
     * Serves dataFile on the given port of 127.0.0.1 (0 picks a free one) until stop.
     */
    public DataApiServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            try {
                body = answer(exchange.getRequestURI().getPath().substring(PATH.length()),
                        parseQuery(exchange.getRequestURI().getRawQuery()));
            } catch (ApiError e) {
                status = e.status;
                body = new JSONObject().put("error", new JSONObject().put("code", e.status).put("message", e.getMessage())
                        .put("errors", new JSONArray().put(new JSONObject().put("domain", "youtube.api")
                                .put("reason", e.reason).put("message", e.getMessage()))));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String resource, Map<String, String> query) throws JSONException, ApiError {
        // Only the presence of key is checked, so any value passes, while the real API also
        // rejects keys it does not recognize.
        if (query.get("key") == null) {
            throw new ApiError(403, "forbidden", "The request is missing a valid API key.");
        }
        // A missing part falls back to an empty string, where the real API answers that part is
        // required; here part only decides whether a video gets a snippet, and that snippet holds
        // just the title.
        String part = query.containsKey("part") ? query.get("part") : "";
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JSONArray videos = data.getJSONArray("videos");
        JSONArray items = new JSONArray();
        if (resource.equals("videoCategories")) {
            String region = query.get("regionCode");
            if (region == null) {
                throw new ApiError(400, "invalidParameter", "No filter selected. Expected one of: regionCode, id");
            }
            JSONArray categories = data.getJSONObject("regions").optJSONArray(region.toLowerCase(Locale.ROOT));
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                items.put(new JSONObject().put("kind", "youtube#videoCategory").put("id", category.getString("id"))
                        .put("snippet", new JSONObject().put("title", category.getString("title"))));
            }
        } else if (resource.equals("videos") && "mostPopular".equals(query.get("chart"))) {
            for (int i = 0; i < videos.length() && items.length() < max; i++) {
                JSONObject video = videos.getJSONObject(i);
                // A request without videoCategoryId matches no video and so ends in 404, while the
                // real chart then lists popular videos of all categories; regionCode is ignored
                // here.
                if (video.getString("category").equals(query.get("videoCategoryId"))) {
                    JSONObject item = new JSONObject().put("kind", "youtube#video").put("id", video.getString("id"));
                    if (part.contains("snippet")) item.put("snippet", new JSONObject().put("title", video.getString("title")));
                    items.put(item);
                }
            }
            if (items.length() == 0) {
                throw new ApiError(404, "videoChartNotFound", "The requested video chart is not supported or is not available.");
            }
        } else if (resource.equals("search")) {
            String[] words = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+") : new String[0];
            // Results keep the file's order and stop at max with no page token, where the real
            // search ranks by relevance and pages. A video matches only if each lowercased word of
            // q is in its title, so "Cat Song" matches "my cat song". An empty or missing q
            // matches every video.
            for (int i = 0; i < videos.length() && items.length() < max; i++) {
                JSONObject video = videos.getJSONObject(i);
                String title = video.getString("title");
                boolean matches = true;
                for (String word : words) matches &= title.toLowerCase(Locale.ROOT).contains(word);
                if (matches) {
                    items.put(new JSONObject().put("kind", "youtube#searchResult")
                            .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                            .put("snippet", new JSONObject().put("title", title)));
                }
            }
        } else {
            throw new ApiError(404, "notFound", "Not Found");
        }
        // Only items is returned, while real responses also carry kind, etag and pageInfo.
        return new JSONObject().put("items", items);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static class ApiError extends Exception {
        final int status;
        final String reason;

        ApiError(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }
}
