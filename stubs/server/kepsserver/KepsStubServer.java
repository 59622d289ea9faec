/*
 * Stand-in for the app's server ("KepsServer"), which can't be had here. Written from the app's
 * calls (services.KepsServices) and its request and response beans, it keeps users, caps with
 * their pictures, likes and comments in memory and answers every call the app makes from what it
 * holds. It listens on 127.0.0.1; start it alone with the port as its one argument. It is not
 * built into the app.
 */
package kepsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class KepsStubServer {

    public static final String BASE_PATH = "/KepsServer/resources";
    /** Profile pictures: ApplicationConstant.FB_LINK is pointed here in runs and tests. */
    public static final String FB_PATH = "/fb/%s/picture";

    static final int OK = 0;
    static final int NOT_ALLOWED = 2;
    static final int NOT_FOUND = 3;
    /** ApplicationConstant.INVALID_USER_ID: the id/token pair is unknown. */
    static final int INVALID_USER = 10;
    static final String LAST_VERSION = "1.0.0";
    /** The list that HomeActivity.callCategoryService writes, so caps categories match the drawer. */
    static final String[] CATEGORIES = {"TÜMÜ", "SPOR", "SİYASET", "HAYVANLAR", "MAGAZİN",
            "OKUL HAYATI", "SURVİVOR", "SEÇİM 2015", "FİLM REPLİKLERİ", "YETİŞKİN", "ORTAYA KARIŞIK"};
    /** Ordinals of ApplicationConstant.DIRECTION. */
    static final int PRIOR = 2;

    static class User {
        long id;
        String token = UUID.randomUUID().toString();
        Long fid;
        String name;
        String apn;
        long created = System.currentTimeMillis();
    }

    static class Caps {
        int id;
        long owner;
        String title;
        String text;
        int category;
        int width;
        int height;
        long date = System.currentTimeMillis();
        byte[] picture;
        Set<Long> likes = new HashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long userId;
        long date = System.currentTimeMillis();
        String text;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Integer, Caps> caps = new LinkedHashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private long lastUserId;
    private int lastCapsId;

    private KepsStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE_PATH + "/", this::handle);
        http.createContext("/fb/", this::profilePicture);
        http.start();
    }

    public static KepsStubServer start(int port) throws IOException {
        return new KepsStubServer(port);
    }

    public static void main(String[] args) throws IOException {
        KepsStubServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stub server: http://127.0.0.1:" + server.getPort() + BASE_PATH);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Forgets every user, caps and request it holds.
     */
    public synchronized void clear() {
        users.clear();
        caps.clear();
        received.clear();
        lastUserId = 0;
        lastCapsId = 0;
    }

    /**
     * The JSON bodies received at a path, oldest first: what the app sent.
     */
    public synchronized List<JsonObject> received(String path) {
        return received.stream().filter(r -> r[0].equals(path))
                .map(r -> gson.fromJson(r[1], JsonObject.class)).collect(Collectors.toList());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod())) {
            // /file/id/{id} and /file/name/{id}.png
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            Caps c = path.startsWith("/file/") && name.matches("\\d+") ? caps.get(Integer.valueOf(name)) : null;
            send(exchange, c == null ? 404 : 200, "image/jpeg", c == null ? new byte[0] : c.picture);
            return;
        }
        JsonObject answer;
        if (path.equals("/file/upload")) {
            answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else {
            received.add(new String[]{path, new String(body, StandardCharsets.UTF_8)});
            answer = call(path, gson.fromJson(received.get(received.size() - 1)[1], JsonObject.class));
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject call(String path, JsonObject body) {
        if (path.equals("/register/anonymous")) {
            User user = new User();
            user.id = ++lastUserId;
            users.put(user.id, user);
            return session(user);
        }
        User user = user(body);
        if (user == null) {
            return result(INVALID_USER);
        }
        Caps c = caps.get(integer(body, "capsId"));
        switch (path) {
            case "/register/social":
                long fid = body.get("facebook").getAsLong();
                for (User known : users.values()) {
                    if (known.fid != null && known.fid == fid) {
                        user = known;
                    }
                }
                user.fid = fid;
                user.name = string(body, "fbName");
                user.apn = string(body, "apnToken");
                return session(user);
            case "/people/version":
                JsonObject version = result(OK);
                version.addProperty("last", LAST_VERSION);
                return version;
            case "/people/categories":
                JsonArray categories = new JsonArray();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    JsonObject category = new JsonObject();
                    category.addProperty("id", i);
                    category.addProperty("name", CATEGORIES[i]);
                    categories.add(category);
                }
                JsonObject categoryList = result(OK);
                categoryList.add("categories", categories);
                return categoryList;
            case "/people/caps":
                return timeLine(user, body);
            case "/people/update/apn":
                user.apn = string(body, "apnToken");
                return result(OK);
            case "/people/detail":
                return detail(user, body);
        }
        if (c == null) {
            return path.startsWith("/people/caps/") ? result(NOT_FOUND) : null;
        }
        switch (path) {
            case "/people/caps/like":
                if (integer(body, "isLiked") == 1) {
                    c.likes.add(user.id);
                } else {
                    c.likes.remove(user.id);
                }
                return result(OK);
            case "/people/caps/comment":
                Comment comment = new Comment();
                comment.userId = user.id;
                comment.text = string(body, "comment");
                c.comments.add(comment);
                return result(OK);
            case "/people/caps/comment/list":
                JsonArray comments = new JsonArray();
                for (Comment each : c.comments) {
                    User commenter = users.get(each.userId);
                    JsonObject row = new JsonObject();
                    row.addProperty("name", commenter.name);
                    row.addProperty("userId", commenter.id);
                    row.addProperty("date", each.date);
                    row.addProperty("comment", each.text);
                    row.addProperty("ofid", commenter.fid);
                    comments.add(row);
                }
                JsonObject list = result(OK);
                list.add("caps", json(c, user));
                list.add("comments", comments);
                return list;
            case "/people/caps/delete":
                if (c.owner != user.id) {
                    return result(NOT_ALLOWED);
                }
                caps.remove(c.id);
                return result(OK);
        }
        return null;
    }

    /**
     * page 0 New (newest first), 1 Trend (most liked first), 2 All (oldest first); category 0 is
     * every category; PRIOR asks for the caps older than capsId.
     */
    private JsonObject timeLine(User user, JsonObject body) {
        int category = integer(body, "category");
        int page = integer(body, "page");
        Comparator<Caps> order = Comparator.comparingInt((Caps c) -> -c.id);
        if (page == 1) {
            order = Comparator.comparingInt((Caps c) -> -c.likes.size()).thenComparing(order);
        } else if (page == 2) {
            order = order.reversed();
        }
        Stream<Caps> stream = caps.values().stream()
                .filter(c -> category == 0 || c.category == category);
        if (integer(body, "direction") == PRIOR) {
            stream = stream.filter(c -> c.id < integer(body, "capsId"));
        }
        JsonObject timeLine = result(OK);
        timeLine.add("caps", jsonList(stream.sorted(order).limit(integer(body, "size")), user));
        return timeLine;
    }

    /**
     * The owner's name, Facebook id, counts and account date, and their caps newest first, after
     * capsId when it is not 0.
     */
    private JsonObject detail(User user, JsonObject body) {
        User owner = users.get(body.get("owner").getAsLong());
        if (owner == null) {
            return result(NOT_FOUND);
        }
        List<Caps> owned = caps.values().stream().filter(c -> c.owner == owner.id).collect(Collectors.toList());
        long after = body.get("capsId").getAsLong();
        JsonObject detail = result(OK);
        detail.addProperty("name", owner.name);
        detail.addProperty("fid", owner.fid);
        detail.addProperty("likesCnt", owned.stream().mapToInt(c -> c.likes.size()).sum());
        detail.addProperty("capsCnt", owned.size());
        detail.addProperty("commentsCnt", owned.stream().mapToInt(c -> c.comments.size()).sum());
        detail.addProperty("create", owner.created);
        detail.add("caps", jsonList(owned.stream().filter(c -> after == 0 || c.id < after)
                .sorted(Comparator.comparingInt((Caps c) -> -c.id)).limit(body.get("size").getAsLong()), user));
        return detail;
    }

    /**
     * Multipart: part "json" is UploadCapsRequestBean, part "file" the JPEG.
     */
    private JsonObject upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, boundary, 0);
        while (at >= 0 && body[at + boundary.length] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), at);
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            int end = indexOf(body, boundary, headersEnd);
            parts.put(headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1"), Arrays.copyOfRange(body, headersEnd + 4, end - 2));
            at = end;
        }
        received.add(new String[]{"/file/upload", new String(parts.get("json"), StandardCharsets.UTF_8)});
        JsonObject json = gson.fromJson(received.get(received.size() - 1)[1], JsonObject.class);
        User user = user(json);
        if (user == null) {
            return result(INVALID_USER);
        }
        Caps c = new Caps();
        c.id = ++lastCapsId;
        c.owner = user.id;
        c.title = string(json, "title");
        c.text = string(json, "text");
        c.category = integer(json, "category");
        c.width = integer(json, "width");
        c.height = integer(json, "height");
        c.picture = parts.get("file");
        caps.put(c.id, c);
        return result(OK);
    }

    /**
     * A placeholder profile picture: one solid circle.
     */
    private void profilePicture(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x3F51B5));
        graphics.fillOval(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private JsonArray jsonList(Stream<Caps> list, User asking) {
        JsonArray array = new JsonArray();
        list.forEach(c -> array.add(json(c, asking)));
        return array;
    }

    private JsonElement json(Caps c, User asking) {
        User owner = users.get(c.owner);
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("title", c.title);
        json.addProperty("oname", owner.name);
        json.addProperty("oFid", owner.fid);
        json.addProperty("owner", owner.id);
        json.addProperty("likes", c.likes.size());
        json.addProperty("comments", c.comments.size());
        json.addProperty("isLiked", c.likes.contains(asking.id) ? 1 : 0);
        json.addProperty("date", c.date);
        json.addProperty("width", c.width);
        json.addProperty("height", c.height);
        json.addProperty("category", c.category);
        return json;
    }

    private User user(JsonObject body) {
        User user = users.get(body.has("id") && !body.get("id").isJsonNull() ? body.get("id").getAsLong() : null);
        return user != null && user.token.equals(string(body, "token")) ? user : null;
    }

    private JsonObject session(User user) {
        JsonObject session = result(OK);
        session.addProperty("id", user.id);
        session.addProperty("token", user.token);
        return session;
    }

    private static JsonObject result(int result) {
        JsonObject json = new JsonObject();
        json.addProperty("result", result);
        return json;
    }

    private static int integer(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsInt() : 0;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
