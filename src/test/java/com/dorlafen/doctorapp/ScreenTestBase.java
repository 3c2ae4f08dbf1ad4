package com.dorlafen.doctorapp;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorlafen.doctorapp.Preference.TokenPreference;
import com.dorlafen.doctorapp.stub.ClinicStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh stand-in server from stubs/seed.json for each test and points AllUrl at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected ClinicStubServer server;

    @Before
    public void startServer() throws Exception {
        server = ClinicStubServer.start(0, new File("stubs/seed.json"));
        System.setProperty("clinic.api.url", server.url());
        // Under Robolectric the Picasso provider exists only once something asks for it.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(Uri.parse("content://com.dorlafen.doctorapp.com.squareup.picasso")).close();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper, where Volley answers, until the condition holds or 10 s pass. The
     * looper's clock moves on as real time does, so delayed messages (Picasso's batches) run too.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in at the stand-in server and stores the token as LoginActivity does. */
    protected String logIn(String phone, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/auth/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("phone", phone).put("password", password).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        String token = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getString("token");
        new TokenPreference(RuntimeEnvironment.getApplication()).onTokenSet(token);
        return token;
    }

    protected String toastText() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
