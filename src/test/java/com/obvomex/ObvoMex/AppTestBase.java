/*
 * Base for the Robolectric tests: each test gets a freshly started BackendServer in server, and
 * static helpers drive the main looper by hand. Work posted from background threads runs only when
 * idle or advance drains the looper, so waitFor alternates draining with short real sleeps. The
 * remaining helpers wrap clicks, rotations, and reads of the latest dialog, the next started
 * intent, strings and the session's post setting.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvomex.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (state reset) for each test and waits on the main looper for the
 * background requests' answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Draining first lets callbacks already posted to the main looper settle the condition
            // before it is read.
            idle();
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives background threads time to finish their requests, since
                // idle only runs tasks already due and doesn't move the looper clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 5 s");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(int seconds) {
        // idleFor moves the looper clock forward and runs each task that falls due, so timers of
        // many seconds fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Turns the device to "land" or "port"; returns the activity that then shows. */
    protected static <T extends Activity> T turn(ActivityController<T> controller, String orientation) {
        // The leading + adds the qualifier to the current ones rather than replacing them all.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        idle();
        // If the activity was recreated this is the new instance, so callers must replace any
        // reference they kept.
        return controller.get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static Intent nextStartedActivity() {
        Application application = RuntimeEnvironment.getApplication();
        // Each call removes the intent it returns, and null means no activity start is left to
        // read.
        return shadowOf(application).getNextStartedActivity();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Changes one of the session's self-publish settings for this test. */
    protected static void setPostSetting(String field, String value) throws Exception {
        Object setting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        // getDeclaredField only sees fields declared on the runtime class itself, and the value
        // must fit the field's type, here a String.
        Field f = setting.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(setting, value);
    }
}
