/*
 * Checks MainActivity's two buttons against a local ChatServer seeded from stubs/server/seed.json.
 * gobtn starts MainWebViewActivity. gobtn2 fetches the movie list and writes its titles into
 * showTv. The server URL, without its trailing slash, is the wit.base.url override for the whole
 * class.
 */
package com.cydavio.wit;

import static com.cydavio.wit.activity.StartScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cydavio.wit.activity.MainWebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.ChatServer;

/** MainActivity's two buttons: the main screen opened, the movie list from the server shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        // The seed is loaded before start, and its relative path resolves against the test's
        // working directory.
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        String url = server.start();
        System.setProperty("wit.base.url", url.substring(0, url.length() - 1));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void buttonsOpenMainScreenAndListMovies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gobtn).performClick();
        // Robolectric records started Intents instead of launching them, so the next one's
        // component names the screen that was opened.
        assertEquals(MainWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        TextView shown = main.findViewById(R.id.showTv);
        main.findViewById(R.id.gobtn2).performClick();
        // Waits for the last seeded title so the text is complete before the exact comparison.
        waitFor(() -> shown.getText().toString().contains("Night Class"));
        // The expected text is the header, a blank line, and then each title on its own line in
        // seed order.
        assertEquals("豆瓣电影---正在上映：\n\nSpring Outing\nNight Class\n", shown.getText().toString());
    }
}
