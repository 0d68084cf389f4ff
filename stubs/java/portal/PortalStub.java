package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the news portal's JSON API ({@code https://portal.example/?json=...}) on 127.0.0.1,
 * serving the posts of {@code portal-posts.json} (class path, else {@code stubs/data/} under the
 * working directory). Methods: {@code get_recent_posts}, {@code get_category_posts} (by {@code id}
 * or {@code slug}), {@code get_search_results} ({@code s} in title or content), {@code get_post}
 * ({@code post_id}, with its comments) and {@code respond.submit_comment} ({@code post_id},
 * {@code name}, {@code email}, {@code content}; stored in memory, so {@code get_post} returns it).
 * Lists are newest first, {@code count} (default 20) per {@code page}. Errors answer
 * {@code {"status":"error","error":"..."}} with HTTP 400 (bad request) or 404 (unknown post or
 * category). Each instance starts from the data file, so comments do not outlive {@link #stop()}.
 */
public final class PortalStub {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    /** All posts, newest first. */
    private final List<JsonObject> posts = new ArrayList<>();
    private int nextCommentId = 10000;

    private PortalStub(HttpServer server, JsonArray data) {
        this.server = server;
        for (JsonElement post : data) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed());
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on a free port of 127.0.0.1. */
    public static PortalStub start() throws IOException {
        return start(0);
    }

    /** Starts a stand-in on the given port of 127.0.0.1 (0 picks a free one). */
    public static PortalStub start(int port) throws IOException {
        JsonArray data;
        InputStream in = PortalStub.class.getResourceAsStream("/portal-posts.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs", "data", "portal-posts.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("posts");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PortalStub stub = new PortalStub(server, data);
        server.start();
        return stub;
    }

    /** The base that replaces {@code https://portal.example}, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts the stand-in (on the port given as first argument, else a free one) and prints its URL. */
    public static void main(String[] args) throws IOException {
        PortalStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal stand-in at " + stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject body;
        try {
            body = answer(query(exchange.getRequestURI().getRawQuery()));
        } catch (StubError e) {
            code = e.code;
            body = error(e.getMessage());
        } catch (NumberFormatException e) {
            code = 400;
            body = error("Bad number: " + e.getMessage());
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(Map<String, String> q) {
        String method = q.getOrDefault("json", "");
        switch (method) {
            case "get_recent_posts":
                return page(p -> true, q);
            case "get_category_posts": {
                JsonObject category;
                if (q.containsKey("id")) {
                    int id = Integer.parseInt(q.get("id"));
                    category = findCategory(c -> c.get("id").getAsInt() == id);
                } else if (q.containsKey("slug")) {
                    // The portal sanitises slugs: "South China Sea" finds "south-china-sea".
                    String slug = q.get("slug").trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "-");
                    category = findCategory(c -> c.get("slug").getAsString().equals(slug));
                } else {
                    throw new StubError(400, "Include 'id' or 'slug' var in your request.");
                }
                int id = category.get("id").getAsInt();
                JsonObject result = page(p -> categoryIds(p).contains(id), q);
                result.add("category", category);
                return result;
            }
            case "get_search_results": {
                String s = q.getOrDefault("s", "").toLowerCase(Locale.ROOT);
                return page(p -> text(p, "title").contains(s) || text(p, "content").contains(s), q);
            }
            case "get_post": {
                JsonObject result = ok();
                result.add("post", findPost(q));
                return result;
            }
            case "respond.submit_comment": {
                JsonObject post = findPost(q);
                for (String key : new String[]{"name", "email", "content"}) {
                    if (q.getOrDefault(key, "").trim().isEmpty()) {
                        throw new StubError(400, "Please include all required arguments (name, email, content).");
                    }
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", nextCommentId++);
                comment.addProperty("parent", Integer.parseInt(q.getOrDefault("parent", "0")));
                comment.addProperty("name", q.get("name"));
                comment.addProperty("url", q.getOrDefault("url", ""));
                comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                comment.addProperty("content", "<p>" + q.get("content").replace("&", "&amp;")
                        .replace("<", "&lt;").replace(">", "&gt;") + "</p>\n");
                JsonArray comments = post.getAsJsonArray("comments");
                comments.add(comment);
                post.addProperty("comment_count", comments.size());
                JsonObject result = comment.deepCopy();
                result.addProperty("status", "ok");
                return result;
            }
            default:
                throw new StubError(400, "Unknown method '" + method + "'.");
        }
    }

    /** One page of the matching posts, with count, count_total and pages. */
    private JsonObject page(Predicate<JsonObject> filter, Map<String, String> q) {
        int count = Integer.parseInt(q.getOrDefault("count", "20"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        if (count < 1 || page < 1) {
            throw new StubError(400, "'count' and 'page' must be positive.");
        }
        JsonArray hits = new JsonArray();
        int total = 0;
        for (JsonObject post : posts) {
            if (filter.test(post)) {
                if (total >= (page - 1) * count && total < page * count) {
                    hits.add(post);
                }
                total++;
            }
        }
        JsonObject result = ok();
        result.addProperty("count", hits.size());
        result.addProperty("count_total", total);
        result.addProperty("pages", (total + count - 1) / count);
        result.add("posts", hits);
        return result;
    }

    private JsonObject findPost(Map<String, String> q) {
        if (!q.containsKey("post_id")) {
            throw new StubError(400, "Include 'post_id' var in your request.");
        }
        int id = Integer.parseInt(q.get("post_id"));
        for (JsonObject post : posts) {
            if (post.get("id").getAsInt() == id) {
                return post;
            }
        }
        throw new StubError(404, "Not found.");
    }

    /** The category (id, slug, title, post_count) the posts list that matches. */
    private JsonObject findCategory(Predicate<JsonObject> match) {
        JsonObject found = null;
        int postCount = 0;
        for (JsonObject post : posts) {
            for (JsonElement c : post.getAsJsonArray("categories")) {
                if (match.test(c.getAsJsonObject())) {
                    found = c.getAsJsonObject().deepCopy();
                    postCount++;
                }
            }
        }
        if (found == null) {
            throw new StubError(404, "Not found.");
        }
        found.addProperty("post_count", postCount);
        return found;
    }

    private static List<Integer> categoryIds(JsonObject post) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement c : post.getAsJsonArray("categories")) {
            ids.add(c.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** A post's field in lower case, without HTML tags. */
    private static String text(JsonObject post, String key) {
        return post.get(key).getAsString().replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * The query's parameters, decoded. The app also sends "json=get_search_results/?count=20&s=x",
     * so a '?' inside a value starts more parameters, and the method name loses a trailing '/'.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("[&?]")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        q.computeIfPresent("json", (k, v) -> v.replaceAll("/+$", ""));
        return q;
    }

    private static JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        return result;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "error");
        result.addProperty("error", message);
        return result;
    }

    /** Ends a request with an HTTP error code and the portal's error shape. */
    private static final class StubError extends RuntimeException {
        final int code;

        StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
