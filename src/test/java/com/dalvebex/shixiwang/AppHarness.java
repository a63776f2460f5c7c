/*
 * Shared plumbing for the Robolectric tests. startServer runs one StubServer on a free port, keeps
 * it in a static field that later tests reuse, and publishes its base URL through the OkHttpUtils
 * system property. goOffline redirects that property and stopServer shuts the server down. post,
 * get and send reach the server over a separate blocking client, so set-up calls never show in the
 * app's dispatcher. register, session and logIn build an account in the form the app stores.
 * settle must follow any UI action that starts app requests.
 */
package com.dalvebex.shixiwang;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Random;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the stand-in server in-process, points the app at it and waits for the app's
 * requests and their callbacks on the main looper.
 */
public final class AppHarness {
    /**
     * Kept apart from OkHttpUtils' client, so the tests' own calls never count toward the
     * dispatcher figures that settle waits on; execute() blocks, so set-up needs no settling.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static StubServer server;

    private AppHarness() {
    }

    public static StubServer startServer() {
        if (server == null) {
            // Port 0 lets the server choose a free port; the instance lives until stopServer, so
            // each test's set-up reuses it.
            server = StubServer.start(0);
        }
        // Set on every call, not only the first, so it also undoes goOffline or any address a test
        // put in the property.
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Points the app at a closed port, so its requests fail as they do offline; startServer() points it back. */
    public static void goOffline() {
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            // Cleared so the next startServer launches a new server instead of returning the
            // stopped one.
            server = null;
        }
    }

    /** Runs the main looper until no request is in flight and no callback is pending. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getOkHttpClient().dispatcher();
        // Gives up after 10 seconds even if calls never finish; the caller's assertions then
        // report the failure.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // A callback run by idle() can start a further request, so one empty reading is not
        // enough: three quiet passes in a row, about 60 ms, end the loop.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        // Eight zero-padded random digits after the fixed prefix give 11 digits, e.g. nextInt
        // returning 42 yields 13900000042; a new number per call keeps registrations on the shared
        // server apart.
        return "139" + String.format(Locale.ROOT, "%08d", new Random().nextInt(100000000));
    }

    /** Registers the phone on the server (its code, then the account); the account's data: user_id and token. */
    public static JSONObject register(String phone, String password) throws Exception {
        // The code request comes first because lastCode reads back the code the server issued for
        // this phone, which the registration then submits.
        post("/tool/appcode/appreg", "country_code", "86", "telephone", phone);
        return post("/appregist", "country_code", "86", "telephone", phone, "password", password,
                "mcode", StubServer.lastCode(phone)).getJSONObject("data");
    }

    /** The query the app appends to its logged-in calls. */
    public static String session(JSONObject user) throws Exception {
        // E.g. user_id 7 and token abc give ?user_id=7&token=abc; callers add further parameters
        // with &.
        return "?user_id=" + user.getString("user_id") + "&token=" + user.getString("token");
    }

    /** Stores the account as a password login does. */
    public static void logIn(JSONObject user) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Same keys the password login writes (passwordLogin checks them); isVisitor false makes
        // screens treat the user as logged in.
        SharePrefUtils.putString(app, "token", user.getString("token"));
        SharePrefUtils.putString(app, "user_id", user.getString("user_id"));
        SharePrefUtils.putString(app, "token_userid", session(user));
        SharePrefUtils.putBoolean(app, "isVisitor", false);
    }

    /** Posts the form (name, value, ...) to the server and asserts it took it (result_code 1). */
    public static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name/value pairs, so an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // Uses the server field rather than the property, so it reaches the stub even while
        // goOffline is in effect; startServer must have run or server is null.
        JSONObject json = send(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build());
        // The whole reply is the assertion message, so a refusal shows what the server said.
        assertEquals(json.toString(), 1, json.getInt("result_code"));
        return json;
    }

    /** The server's answer to a GET of the path and query. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        return send(new Request.Builder().url(server.baseUrl() + pathAndQuery).build());
    }

    public static JSONObject send(Request request) throws Exception {
        // Closes the response; a body that isn't JSON makes the constructor throw.
        try (Response response = HTTP.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The id must name a TextView or subclass (EditText, Button); an id missing from the layout
     * ends in a NullPointerException.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
