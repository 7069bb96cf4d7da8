/*
 * Stand-in for the app's own API server, which can't be had. It serves every call of the app's
 * RetrofitService from health-data.json on the class path, keeps the subscribed tags and the
 * favorites of each phone_token in memory, and answers the /image/*.png paths of the data with
 * small generated solid-colour PNGs. It listens on the loopback address only.
 */
package com.daltatec.health.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    /** Answer codes besides 0 (success). */
    private static final int BAD_PARAMETER = 1, NOT_FOUND = 2, CONFLICT = 3, NO_SUCH_PATH = 4;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject sources, tags, news, specials;
    private final Map<String, String> channelNames = new LinkedHashMap<>();
    private final Map<String, List<String>> channelNews = new HashMap<>();
    private final Map<String, List<String>> tagNews = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** Per phone_token, newest first: {"category","data_id","time"} of each favorite. */
    private final Map<String, List<Map<String, Object>>> favorites = new HashMap<>();

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiServer(int port) {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/health-data.json"), UTF_8)) {
            JsonObject db = JsonParser.parseReader(reader).getAsJsonObject();
            sources = db.getAsJsonObject("sources");
            tags = db.getAsJsonObject("tags");
            news = db.getAsJsonObject("news");
            specials = db.getAsJsonObject("specials");
            Map<String, List<String>> byChannel = new HashMap<>();
            for (String tag : tags.keySet()) {
                tagNews.put(tag, new ArrayList<String>());
            }
            for (Map.Entry<String, JsonElement> e : news.entrySet()) {
                String channel = str(e.getValue().getAsJsonObject(), "channel");
                byChannel.computeIfAbsent(channel, k -> new ArrayList<String>()).add(e.getKey());
                for (String tag : strings(e.getValue().getAsJsonObject().get("tags"))) {
                    tagNews.get(tag).add(e.getKey());
                }
            }
            // A channel without its own list of news ids holds the news that name it, in the data's order.
            for (JsonElement e : db.getAsJsonArray("channels")) {
                String id = str(e.getAsJsonObject(), "id");
                channelNames.put(id, str(e.getAsJsonObject(), "name"));
                JsonElement listed = e.getAsJsonObject().get("news");
                channelNews.put(id, listed != null ? strings(listed) : byChannel.getOrDefault(id, new ArrayList<String>()));
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + getPort();
    }

    public static void main(String[] args) {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/image/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        Map<String, Object> answer = map("code", 0, "message", "成功", "data", null);
        try {
            Object data = route(exchange.getRequestMethod() + " " + path, exchange);
            answer.put(data instanceof String ? "message" : "data", data);
        } catch (RuntimeException e) {
            answer.put("code", e instanceof ApiError ? ((ApiError) e).code : BAD_PARAMETER);
            answer.put("message", e instanceof ApiError ? e.getMessage() : "请求无效");
        }
        byte[] body = gson.toJson(answer).getBytes(UTF_8);
        send(exchange, answer.get("code").equals(NO_SUCH_PATH) ? 404 : 200, "application/json; charset=utf-8", body);
    }

    /** Answers one call: a String is the message of a call without data, anything else is data. */
    private synchronized Object route(String call, HttpExchange exchange) throws IOException {
        Map<String, String> q = "POST".equals(exchange.getRequestMethod())
                ? body(exchange) : query(exchange.getRequestURI().getRawQuery());
        switch (call) {
            case "GET /home": return home(page(q));
            case "GET /channel": return posts(found(channelNews.get(need(q, "channel_id")), "频道不存在"), page(q));
            case "GET /news": return newDetail(need(q, "phone_token"), need(q, "news_id"));
            case "GET /special": return special(need(q, "phone_token"), need(q, "special_id"));
            case "GET /special/news":
                return page(briefs(specialNews(found(specials.getAsJsonObject(need(q, "special_id")), "专题不存在"))), page(q));
            case "GET /tags": return tagList(need(q, "phone_token"), page(q));
            case "GET /tag":
                String tag = need(q, "tag");
                return map("is_subscribe", subscriptions(need(q, "phone_token")).contains(tag),
                        "news", posts(found(tagNews.get(tag), "标签不存在"), page(q)));
            case "GET /favorites": return favoriteList(need(q, "phone_token"), page(q));
            case "POST /tag/subscribe":
            case "POST /tag/unsubscribe": return subscribe(q, call.endsWith("/subscribe"));
            case "POST /favorite/add":
            case "POST /favorite/remove": return favorite(q, call.endsWith("/add"));
            default: throw new ApiError(NO_SUCH_PATH, "没有这个接口");
        }
    }

    private Object home(int page) {
        List<Object> channels = channelNames.entrySet().stream()
                .map(e -> map("id", e.getKey(), "name", e.getValue())).collect(toList());
        List<Object> specialList = specials.keySet().stream().map(id -> {
            List<String> ids = specialNews(specials.getAsJsonObject(id));
            return map("id", id, "special_name", str(specials.getAsJsonObject(id), "name"),
                    "special_news", briefs(ids.subList(0, Math.min(3, ids.size()))));
        }).collect(toList());
        return map("time", now(), "channels", channels, "specials", specialList, "news", posts(channelNews.get("0"), page));
    }

    private Object newDetail(String token, String id) {
        JsonObject item = found(news.getAsJsonObject(id), "新闻不存在");
        List<Object> articles = strings(item.get("rel")).stream()
                .map(related -> map("id", related, "title", str(news.getAsJsonObject(related), "title"))).collect(toList());
        JsonElement logo = sources.get(str(item, "source"));
        return map("title", str(item, "title"), "outline", str(item, "outline"), "content", str(item, "content"),
                "source", str(item, "source"), "source_logo", logo == null ? "" : abs(logo.getAsString()),
                "channel_name", channelNames.get(str(item, "channel")), "is_favorite", findFavorite(token, 1, id) != null,
                "share_url", abs("/share/" + id), "share_image", abs(str(item, "image")),
                "tags", strings(item.get("tags")), "articles", articles);
    }

    private Object special(String token, String id) {
        JsonObject special = found(specials.getAsJsonObject(id), "专题不存在");
        JsonObject sections = special.getAsJsonObject("sections");
        List<Object> specialNews = sections.keySet().stream()
                .map(name -> map("son_special", name, "news", posts(strings(sections.get(name)), -1))).collect(toList());
        return map("name", str(special, "name"), "desc", str(special, "desc"), "background", abs(str(special, "background")),
                "is_favorite", findFavorite(token, 2, id) != null, "share_url", abs(str(special, "share_url")),
                "share_image", abs(str(special, "share_image")), "son_specials", new ArrayList<>(sections.keySet()),
                "special_news", specialNews);
    }

    private Object tagList(String token, int page) {
        return map("my", subscriptions(token).stream().map(tag -> tag(token, tag)).collect(toList()),
                "all", page(new ArrayList<>(tags.keySet()), page).stream().map(tag -> tag(token, tag)).collect(toList()));
    }

    private Object tag(String token, String tag) {
        return map("tag", tag, "image", abs(tags.get(tag).getAsString()), "is_subscribe", subscriptions(token).contains(tag));
    }

    /** Favorites newest first: a news item as its Post, a special with its name and background. */
    private Object favoriteList(String token, int page) {
        return page(favorites(token), page).stream().map(f -> {
            JsonObject special = specials.getAsJsonObject((String) f.get("data_id"));
            Map<String, Object> post = f.get("category").equals(1) ? post((String) f.get("data_id"))
                    : map("id", f.get("data_id"), "title", str(special, "name"), "image", abs(str(special, "background")),
                            "show_type", 0, "images", new ArrayList<String>());
            post.putAll(f);
            return post;
        }).collect(toList());
    }

    private Object subscribe(Map<String, String> body, boolean subscribe) {
        Set<String> mine = subscriptions(need(body, "phone_token"));
        String tag = need(body, "tag");
        found(tags.get(tag), "标签不存在");
        if (subscribe ? !mine.add(tag) : !mine.remove(tag)) {
            throw new ApiError(CONFLICT, subscribe ? "已经订阅" : "没有订阅");
        }
        return subscribe ? "订阅成功" : "已取消订阅";
    }

    private Object favorite(Map<String, String> body, boolean add) {
        String token = need(body, "phone_token");
        String id = need(body, "data_id");
        String category = need(body, "category");
        if (!"1".equals(category) && !"2".equals(category)) {
            throw new ApiError(BAD_PARAMETER, "参数错误: category");
        }
        found("1".equals(category) ? news.get(id) : specials.get(id), "收藏的内容不存在");
        Map<String, Object> favorite = findFavorite(token, Integer.parseInt(category), id);
        if (add == (favorite != null)) {
            throw new ApiError(CONFLICT, add ? "已经收藏" : "没有收藏");
        }
        if (add) {
            favorites(token).add(0, map("category", Integer.parseInt(category), "data_id", id, "time", now()));
        } else {
            favorites(token).remove(favorite);
        }
        return add ? "收藏成功" : "已取消收藏";
    }

    private Map<String, Object> findFavorite(String token, int category, String id) {
        return favorites(token).stream().filter(f -> f.get("category").equals(category) && f.get("data_id").equals(id))
                .findFirst().orElse(null);
    }

    private Set<String> subscriptions(String token) {
        return subscriptions.computeIfAbsent(token, k -> new LinkedHashSet<String>());
    }

    private List<Map<String, Object>> favorites(String token) {
        return favorites.computeIfAbsent(token, k -> new ArrayList<Map<String, Object>>());
    }

    /** The news of a special, its sections one after another. */
    private static List<String> specialNews(JsonObject special) {
        return special.getAsJsonObject("sections").entrySet().stream()
                .flatMap(e -> strings(e.getValue()).stream()).collect(toList());
    }

    /** Posts of the given news, only page N of them unless page is -1. */
    private List<Map<String, Object>> posts(List<String> ids, int page) {
        return (page < 0 ? ids : page(ids, page)).stream().map(this::post).collect(toList());
    }

    private Map<String, Object> post(String id) {
        JsonObject item = news.getAsJsonObject(id);
        List<String> images = strings(item.get("images")).stream().map(this::abs).collect(toList());
        return map("id", id, "title", str(item, "title"), "image", abs(str(item, "image")),
                "show_type", item.get("show_type").getAsInt(), "time", item.get("time").getAsInt(), "images", images);
    }

    private List<Map<String, Object>> briefs(List<String> ids) {
        return ids.stream().map(id -> map("id", id, "title", str(news.getAsJsonObject(id), "title"),
                "image", abs(str(news.getAsJsonObject(id), "image")))).collect(toList());
    }

    private static <T> List<T> page(List<T> all, int page) {
        long from = (long) page * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(from + PAGE_SIZE, all.size()));
    }

    private String abs(String path) {
        return path.startsWith("/") ? getUrl() + path : path;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static <T> T found(T value, String message) {
        if (value == null) {
            throw new ApiError(NOT_FOUND, message);
        }
        return value;
    }

    private static String need(Map<String, String> q, String name) {
        if (q.get(name) == null || q.get(name).isEmpty()) {
            throw new ApiError(BAD_PARAMETER, "缺少参数: " + name);
        }
        return q.get(name);
    }

    private static int page(Map<String, String> q) {
        String page = q.containsKey("page") ? q.get("page") : "0";
        if (!page.matches("[0-9]{1,9}")) {
            throw new ApiError(BAD_PARAMETER, "参数错误: page");
        }
        return Integer.parseInt(page);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** The fields of a JSON object body; anything but an object of plain values is refused as invalid. */
    private Map<String, String> body(HttpExchange exchange) {
        Map<String, String> fields = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        return fields != null ? fields : new HashMap<String, String>();
    }

    private static String str(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array == null ? new ArrayList<JsonElement>() : array.getAsJsonArray()) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A 16x12 PNG of one colour: signature, header, the zlib-packed rows (filter byte 0 + RGB), end. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream rows = new DeflaterOutputStream(zipped)) {
            for (int i = 0; i < 12 * 49; i++) {
                rows.write(i % 49 == 0 ? 0 : rgb >> (16 - 8 * ((i % 49 - 1) % 3)));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 12, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
