/*
 * Covers starting the app. The launcher intent resolves to LoginActivity and shows its login
 * button. The terms page loads the server's policy text, and an unreachable server makes the web
 * view screen open a bottom sheet.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends ScreenTestBase {

    @Test
    public void launcherOpensLogin() {
        // The launcher intent is resolved from the manifest through the package manager, as a home
        // screen would do.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorlafen.doctorapp");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LoginActivity.class, launch).setup().get().findViewById(R.id.login_btn_id).isShown());
    }

    @Test
    public void termsShowTheServersText() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("scopeKey", "terms").putExtra("titleKey", "Terms")).setup().get();
        WebView webView = activity.findViewById(R.id.webviewId);
        // The shadow records the last loadDataWithBaseURL call; the test waits because the text
        // arrives by a request.
        waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // The stub's policies route returns the seeded policies object, so the page must show its
        // "terms" text unchanged.
        assertEquals(server.state().getJSONObject("policies").getString("terms"),
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void noConnectionOpensTheBottomSheet() {
        // The server is stopped before the activity is built, so its first request fails to
        // connect and the screen answers with a BottomSheetDialog.
        server.stop();
        Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("scopeKey", "terms").putExtra("titleKey", "Terms")).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
