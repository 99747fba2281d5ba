package com.obvomex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's backend, which can't be had here: a JDK HttpServer on port 8080 of this
 * machine with in-memory state (Gson for JSON), started in-process by the tests and by the start.
 * It serves exactly the calls RestContext makes, each with a Bearer token:
 * GET brightcove/rtmp_url (a fresh rtmp://localhost:1935/live/KEY), GET self_publish/options
 * (seeded levels and single purchases), GET merchandise (seeded feed), POST self_publish (creates a
 * post; 400 on an empty title), POST live_chat/status, POST live_chat/ID/heartbeat (recorded),
 * POST live_chat/ID/end (ends the chat and adds the end key message), GET and POST
 * live_chat/ID/messages (stored with server ids and dates).
 */
public class BackendServer {
    public static final String END_CHAT_KEY = "kMessage#End$#Chat$=Key";
    private static final Pattern CHAT = Pattern.compile("/live_chat/([^/]+)/(heartbeat|end|messages)");
    private static BackendServer instance;

    public final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    public final List<String> statusCalls = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    public final Map<String, Integer> endedChats = new ConcurrentHashMap<>();
    /** Paths answered with 500 until reset. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    private final JsonArray merchandise = new JsonArray();
    private long lastId = 1000;

    private BackendServer() throws IOException {
        // Binds to the loopback address only, so only clients on this machine connect; with no
        // executor set, the JDK handles each exchange on the thread that start() creates.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/", this::handle);
        server.start();
        merchandise.add(merchandise("Tour Poster", "Signed by the band", "8", "InternalMerchandise", null, false, 0));
        merchandise.add(merchandise("Signed Vinyl", "Limited pressing", "30", "Music", "Pre-order", false, 0));
        merchandise.add(merchandise("Backstage Pass", "Meet the crew", "12.5", "Ticket", null, true, 20));
    }

    /** Starts the server once per JVM and returns it, its state reset. */
    public static synchronized BackendServer start() throws IOException {
        // Later calls reuse the bound server, since a second bind to port 8080 would fail; reset()
        // clears the recorded state but keeps lastId and the seeded merchandise.
        if (instance == null) instance = new BackendServer();
        instance.reset();
        return instance;
    }

    public void reset() {
        posts.clear();
        statusCalls.clear();
        heartbeats.clear();
        endedChats.clear();
        failing.clear();
        messages.clear();
    }

    public synchronized JsonObject addMessage(String contentId, String username, String text, boolean verified) {
        JsonObject message = new JsonObject();
        message.addProperty("createdById", "u-" + username);
        message.addProperty("createdByUsername", username);
        message.addProperty("text", text);
        message.addProperty("isVerified", String.valueOf(verified));
        return store(contentId, message);
    }

    public List<JsonObject> messages(String contentId) {
        return messages.computeIfAbsent(contentId, id -> new CopyOnWriteArrayList<>());
    }

    private JsonObject store(String contentId, JsonObject message) {
        // Message ids, post ids and merchandise ids all come from the one lastId counter, which
        // reset() leaves alone, so no id repeats within a run.
        message.addProperty("objectId", "m" + (++lastId));
        message.addProperty("groupId", contentId);
        message.addProperty("createdDate", now());
        messages(contentId).add(message);
        return message;
    }

    private JsonObject merchandise(String title, String caption, String price, String productType,
                                   String callToAction, boolean locked, double vipDiscountPercent) {
        JsonObject content = new JsonObject();
        content.addProperty("id", ++lastId);
        content.addProperty("title", title);
        content.addProperty("caption", caption);
        content.addProperty("description", caption + ". Ships worldwide.");
        content.addProperty("price", price);
        content.addProperty("variant_max_price", price);
        content.addProperty("productType", productType);
        content.addProperty("callToAction", callToAction);
        content.addProperty("locked", locked);
        content.addProperty("vipDiscountPercent", vipDiscountPercent);
        content.add("images", noImage());
        JsonObject item = new JsonObject();
        item.addProperty("id", "feed-" + lastId);
        item.add("content", content);
        return item;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        // A GET sends an empty body, which Gson parses to JsonNull, so body falls back to an empty
        // object.
        JsonElement request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher chat = CHAT.matcher(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        // The token is only checked for shape, one run of non-space characters after "Bearer"; its
        // value is never compared.
        if (auth == null || !auth.matches("Bearer \\S+")) {
            status = 401;
            answer.addProperty("error_msg", "Not signed in");
        } else if (failing.contains(path)) {
            status = 500;
            answer.addProperty("error_msg", "Service unavailable");
        } else if (!post && path.equals("/brightcove/rtmp_url")) {
            answer.addProperty("rtmpUrl", "rtmp://localhost:1935/live/" + UUID.randomUUID());
        } else if (!post && path.equals("/self_publish/options")) {
            answer.add("subscriptionLevels", JsonParser.parseString(
                    "[{\"id\":1,\"name\":\"Fans\"},{\"id\":2,\"name\":\"Supporters\"},{\"id\":3,\"name\":\"VIP\"}]"));
            answer.add("singlePurchases", JsonParser.parseString("[\"0.99\",\"2.99\",\"4.99\"]"));
        } else if (!post && path.equals("/merchandise")) {
            answer.add("items", merchandise);
        } else if (post && path.equals("/self_publish")) {
            JsonElement title = body.get("title");
            if (title == null || title.getAsString().trim().isEmpty()) {
                status = 400;
                answer.addProperty("error_msg", "A post needs a title");
            } else {
                answer.add("item", publish(body));
            }
        } else if (post && path.equals("/live_chat/status")) {
            statusCalls.add(body.get("item_id").getAsString());
        } else if (chat.matches() && post && chat.group(2).equals("heartbeat")) {
            heartbeats.merge(chat.group(1), 1, Integer::sum);
        } else if (chat.matches() && post && chat.group(2).equals("end")) {
            endedChats.put(chat.group(1), body.get("status").getAsInt());
            addMessage(chat.group(1), "system", END_CHAT_KEY, false);
        } else if (chat.matches() && chat.group(2).equals("messages")) {
            if (post) answer.add("item", store(chat.group(1), body));
            else answer.add("items", new Gson().toJsonTree(new ArrayList<>(messages(chat.group(1)))));
        } else {
            status = 404;
            answer.addProperty("error_msg", "No such call: " + exchange.getRequestMethod() + " " + path);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject publish(JsonObject request) {
        JsonObject content = new JsonObject();
        content.addProperty("id", ++lastId);
        content.add("title", request.get("title"));
        content.add("type", request.get("type"));
        content.add("subscription_level_ids", request.get("subscription_level_ids"));
        content.add("price", request.get("price"));
        content.add("rtmp_url", request.get("rtmp_url"));
        content.add("images", noImage());
        JsonObject item = new JsonObject();
        item.addProperty("id", "feed-" + lastId);
        item.add("content", content);
        posts.add(item);
        return item;
    }

    /** Items have no picture: this stand-in serves no images. */
    private static JsonElement noImage() {
        return JsonParser.parseString("{\"thumbnail\":{\"originalUrl\":\"\"}}");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
