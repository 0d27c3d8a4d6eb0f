// Joins the app to the replacement backend for a run under Robolectric: starts BackendServer on a
// free loopback port, points Ion's default instance at it whatever host a URL names, and sends
// Glide's and Picasso's HttpURLConnection through it as an HTTP proxy. Shared by the start command
// and the tests.
package backend;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class BackendFixture {
    // One server for the whole run, reset for each use.
    private static BackendServer running;
    private static int runningPort;
    public final BackendServer server;
    public final int port;
    private final AsyncHttpRequestFactory previous;
    private final Context context;

    public BackendFixture(Context context) throws Exception {
        this.context = context;
        if (running == null) {
            running = new BackendServer(new File(System.getProperty("backend.data", "stubs/server/data")));
            runningPort = running.start();
        }
        server = running;
        port = runningPort;
        server.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        previous = Ion.getDefault(context).configure().getAsyncHttpRequestFactory();
        pointIonAt(port);
    }

    /** Sends each of Ion's requests to this loopback port, whatever scheme and host its URL names. */
    public void pointIonAt(final int target) {
        Ion.getDefault(context).configure().setAsyncHttpRequestFactory(new AsyncHttpRequestFactory() {
            @Override
            public AsyncHttpRequest createAsyncHttpRequest(Uri uri, String method, Headers headers) {
                Uri local = uri.buildUpon().scheme("http").encodedAuthority("127.0.0.1:" + target).build();
                return new AsyncHttpRequest(local, method, headers);
            }
        });
    }

    public void close() {
        // Requests still under way are cancelled; a screen's callback may throw on the empty
        // answer this gives it, which only stops cancelAll at that request, so it goes on.
        for (int attempt = 0; attempt < 100; attempt++) {
            try {
                Ion.getDefault(context).cancelAll();
                break;
            } catch (RuntimeException e) {
                System.err.println("while closing: " + e);
            }
        }
        Ion.getDefault(context).configure().setAsyncHttpRequestFactory(previous);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Signs the seeded or created user in as the app stores a login: token and profile. */
    public void signIn(String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/index.php/api_v2/users/getprofile").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"id\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            Prefs.putString(PrefsKeys.AuthToken, "token-" + userId);
            Prefs.putString(PrefsKeys.Me, answer.get("response").toString());
        }
    }

    /** Runs the main looper, as the device would, until the condition holds or 15 s pass. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
