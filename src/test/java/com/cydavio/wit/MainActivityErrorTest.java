/*
 * Checks that MainActivity puts some text in showTv when the movie-list request cannot reach a
 * server. A ChatServer is started only to get an address, shut down at once, and that address
 * becomes the wit.base.url override.
 */
package com.cydavio.wit;

import static com.cydavio.wit.activity.StartScreensTest.waitFor;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ChatServer;

/** MainActivity's movie list when the server fails: the error is shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityErrorTest {

    @BeforeClass
    public static void deadServer() throws Exception {
        ChatServer server = new ChatServer();
        String url = server.start();
        server.shutdown();
        // The URL's trailing slash is cut before it is used as the base.
        System.setProperty("wit.base.url", url.substring(0, url.length() - 1));
    }

    @Test
    public void movieListShowsServerError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView shown = main.findViewById(R.id.showTv);
        main.findViewById(R.id.gobtn2).performClick();
        // Any non-empty text passes; what the error says is not checked.
        waitFor(() -> shown.getText().length() > 0);
    }
}
