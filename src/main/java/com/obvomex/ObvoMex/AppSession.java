/*
 * Reads assets/session.json once with Gson into a static AppSession that getInstance then returns.
 * Gson fills the fields by name from the JSON keys client, user, mainUser and token, and any key
 * missing from the file leaves its field null.
 */
package com.obvomex.ObvoMex;

import android.content.Context;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.dao.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The session read from assets/session.json: the client's settings and the signed-in account
 * (this app holds no sign-in; the file stands in for it).
 */
public class AppSession {
    private static AppSession instance;

    private ObvoMexClient client;
    private User user;
    private MainUser mainUser;
    private ObvoMexOAuthManager.AccessToken token;

    public static AppSession getInstance() {
        return instance;
    }

    static void load(Context context) {
        // Try-with-resources closes the reader. A missing asset shows up as IOException and is
        // rethrown unchecked; malformed JSON raises Gson's own unchecked exception, which is not
        // caught here.
        try (Reader reader = new InputStreamReader(context.getAssets().open("session.json"), "UTF-8")) {
            instance = new Gson().fromJson(reader, AppSession.class);
        } catch (IOException e) {
            throw new IllegalStateException("assets/session.json is missing", e);
        }
    }

    public ObvoMexClient getObvoMexClient() {
        return client;
    }

    User getUser() {
        return user;
    }

    MainUser getMainUser() {
        return mainUser;
    }

    ObvoMexOAuthManager.AccessToken getToken() {
        return token;
    }
}
