/*
 * Runs the home screen once under Robolectric and reports what it shows. The test method starts
 * the backend, creates HomeActivity, runs the main looper until the merchandise list has items,
 * lays out the window at its current size, prints shown non-empty texts through printTexts and
 * renders the decor view into a PNG.
 */
package com.obvomex.ObvoMex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.activity.HomeActivity;
import com.obvomex.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): starts the backend stand-in, launches AppDelegate and HomeActivity under
 * Robolectric (the host here), prints the texts on screen and writes a screenshot, then stops.
 * Not named like a test: only `mvn -B test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend is started before the activity is created, so whatever the activity loads at
        // startup has something to answer it.
        BackendServer.start();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView feed = activity.findViewById(R.id.rv_merchandise);
        // Polls at most 500 times with a 10 ms sleep, so about 5 seconds in all. It stops as soon
        // as the adapter reports an item, and otherwise goes on with an empty list.
        for (int i = 0; i < 500 && feed.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            // Runs the queued main-thread tasks that can fill the adapter.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // An exact measure and layout at the window's own size make the drawn bitmap match the
        // final positions of the views.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        System.out.println("== On screen ==");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree. The walk is
        // depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
