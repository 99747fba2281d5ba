/*
 * Each public method names an HTTP method, a path, an optional JSON body, a token and a type to
 * parse, then hands them to call. call builds the URL on the caller's thread. A new thread then
 * sends the request, parses the answer into that type or a RestError, and posts one result to the
 * main thread through a Handler. Callers get a plain Response and cast it to the type their method
 * parses.
 */
package com.obvomex.ObvoMex.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.ItemsResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.RestError;
import com.obvomex.ObvoMex.api.model.response.SubscriptionAndPurchases;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls over HTTP (base URL: the api_base_url string). Each runs on a background thread
 * and reports on the main thread: a 2xx answer is successful, any other answer or a failed request
 * gives a Response whose RestError holds the server's message or the failure's.
 */
public class RestContext {
    /**
     * A single Gson instance serves all request threads; Gson instances are thread-safe, so no
     * lock is needed.
     */
    private static final Gson GSON = new Gson();

    public static void getBrightcoveRtmpUrl(OnResultListener<Response> listener) {
        call("GET", "brightcove/rtmp_url", null, token(), BrightCoveRtmpBean.class, listener);
    }

    public static void getSubscriptionAndPurchases(OnResultListener<Response> listener) {
        call("GET", "self_publish/options", null, token(), SubscriptionAndPurchases.class, listener);
    }

    public static void getMerchandiseFeed(OnResultListener<Response> listener) {
        // The answer is an ItemsResponse<NewsFeedItem>, which callers cast to read the list.
        call("GET", "merchandise", null, token(), itemsOf(NewsFeedItem.class), listener);
    }

    public static void publish(SelfPublishType type, String title, List<Long> subscriptionLevelIds,
                               String price, String rtmpUrl, OnResultListener<Response> listener) {
        // Gson writes the map as a JSON object and writes the enum as its constant name, for
        // example VIDEO.
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("title", title);
        body.put("subscription_level_ids", subscriptionLevelIds);
        body.put("price", price);
        body.put("rtmp_url", rtmpUrl);
        call("POST", "self_publish", body, token(), itemsOf(NewsFeedItem.class), listener);
    }

    /**
     * The chat owner's heartbeat; nobody waits for its answer.
     */
    public static void updateLiveChatStatus(String accessToken, String contentId) {
        // With no listener the result is dropped, so a failed heartbeat goes unnoticed.
        call("POST", "live_chat/" + contentId + "/heartbeat", null, accessToken, Response.class, null);
    }

    public static void updateStatusOfVideoChatAsync(String accessToken, String itemId, OnResultListener<Response> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("item_id", itemId);
        call("POST", "live_chat/status", body, accessToken, Response.class, listener);
    }

    public static void endLiveChatAsync(String contentId, int status, OnResultListener<Response> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        call("POST", "live_chat/" + contentId + "/end", body, token(), Response.class, listener);
    }

    public static void getLiveChatMessages(String contentId, OnResultListener<Response> listener) {
        call("GET", "live_chat/" + contentId + "/messages", null, token(), itemsOf(DiscussionMessage.class), listener);
    }

    public static void postLiveChatMessage(String contentId, DiscussionMessage message, OnResultListener<Response> listener) {
        call("POST", "live_chat/" + contentId + "/messages", message, token(), itemsOf(DiscussionMessage.class), listener);
    }

    /**
     * Reads the session's current token on the caller's thread, before any request thread starts,
     * so a session holding a token is needed.
     */
    private static String token() {
        return ObvoMexOAuthManager.getAccessToken().getAccessToken();
    }

    private static Type itemsOf(Class<?> itemClass) {
        // Builds the runtime type ItemsResponse<itemClass>, so Gson fills items and item with
        // instances of that class rather than generic maps.
        return TypeToken.getParameterized(ItemsResponse.class, itemClass).getType();
    }

    private static void call(String method, String path, Object body, String accessToken, Type type,
                             OnResultListener<Response> listener) {
        // Plain concatenation: the base string must end with a slash, because the paths have no
        // leading one.
        String url = AppDelegate.getInstance().getString(R.string.api_base_url) + path;
        // Bound to the main looper, so listeners run on the main thread whatever thread made the
        // call.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The fallback when nothing parses: success is false and there is no error until one
            // is set below.
            Response response = new Response();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                        GSON.toJson(body, writer);
                    }
                }
                // Integer division keeps the hundreds digit: 204 / 100 = 2 succeeds, while 301,
                // 404 or 500 give 3, 4 or 5 and fail.
                boolean success = connection.getResponseCode() / 100 == 2;
                InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                Response parsed = null;
                RestError error = null;
                // The chosen stream can be null, for example for an error answer without a body,
                // and then nothing is parsed.
                if (in != null) {
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        if (success) parsed = GSON.fromJson(reader, type);
                        else error = GSON.fromJson(reader, RestError.class);
                    } catch (JsonParseException ignored) {
                        // An error page that is not JSON: the status line below says what failed.
                    }
                }
                if (parsed != null) response = parsed;
                // Set after parsing because success is transient, so Gson never fills it from the
                // body.
                response.setSuccess(success);
                if (!success) {
                    // The server's message is used when present; otherwise the status line is
                    // used, e.g. 503 Service Unavailable.
                    response.setRestError(error != null && error.getErrorMsg() != null ? error
                            : new RestError(connection.getResponseCode() + " " + connection.getResponseMessage()));
                }
            } catch (Exception e) {
                // Any failure, such as no connection, a timeout or an I/O error, ends up here;
                // success stays false and the message is the exception's toString.
                response.setRestError(new RestError(e.toString()));
            }
            if (listener != null) {
                // A final copy is needed because response is reassigned above and the lambda needs
                // an effectively final variable.
                Response result = response;
                mainHandler.post(() -> listener.onResult(result));
            }
        }).start();
    }
}
