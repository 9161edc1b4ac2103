package com.ralrorex.sogosurvey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.signUp.LoginWithUserIDActivity;

import server.Store;
import server.SurveyServer;
import signin.ProviderSignInActivity;

/**
 * Runs the app's screens under Robolectric against the server stand-in, started on a free
 * loopback port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SurveyServer server;

    @Before
    public void startServer() {
        server = SurveyServer.start(0);
        System.setProperty("survey.api.url", server.baseUrl());
        System.setProperty("survey.ip.url", server.ipUrl());
    }

    @After
    public void stopServer() throws ClassNotFoundException {
        server.stop();
        // Material's SnackbarManager outlives the test: a snackbar still current would hold back the next test's.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a second of animation pass, drawing the window as a screen would (drawers and scrollers move on in draw). */
    protected void settle(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(context(), activity));
    }

    /** Waits until {@code from} starts an activity of the given class, then creates and shows it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !activity.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return launch(activity, started[0]);
    }

    /** A new account, signed in as the login screens leave it (its session stored). */
    protected Store.Account signIn() {
        synchronized (server.store()) {
            Store.Account a = server.store().createAccount("ann", "ann@example.com", "secret1", "Ann", "Lee", "NA");
            prefs().edit().putBoolean("IsUserLoggedIn", true).putString("MainCorpNo", a.mainCorpNo)
                    .putString("AccessToken", server.store().newSession(a)).commit();
            return a;
        }
    }

    /** Logs a new user-ID account (jdoe, Secret#12, consent given) in through LoginWithUserIDActivity. */
    protected MainActivity logIn() {
        server.store().createAccount("jdoe", "jane@example.com", "Secret#12", "Jane", "Doe", "NA")
                .state.addProperty("isGDPRCompliant", true);
        LoginWithUserIDActivity login = launch(LoginWithUserIDActivity.class);
        type(login, R.id.et_userId, "jdoe");
        type(login, R.id.et_password, "Secret#12");
        tap(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no clickable view " + id, view != null && view.performClick());
    }

    /** Picks the spinner's row, then lets it lay out and tell its listener, as after a finger's pick. */
    protected void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the snackbar on the activity's screen, once one shows. */
    protected String snackbar(Activity activity) {
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The showing dialog of the given class, or null. */
    protected <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Signs in on the provider's page (the sign-in stand-in) that {@code from} opens, and hands the result back to it. */
    protected void signIn(Activity from, String email, String name) {
        IntentForResult[] started = new IntentForResult[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null;
        });
        ProviderSignInActivity page = launch(ProviderSignInActivity.class, started[0].intent);
        type(page, R.id.et_stubSignInEmail, email);
        type(page, R.id.et_stubSignInName, name);
        tap(page, R.id.btn_stubSignInContinue);
        shadowOf(from).callOnActivityResult(started[0].requestCode, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
    }

    /** Waits until the list has the row, scrolls to it and gives its view. */
    protected View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row n of the popup list shown last (a ListPopupWindow's menu). */
    protected void tapPopupRow(int n) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
    }

    /** Posts a respondent's answers (JSON, by question id) to the survey's MainURL. */
    protected void respond(Store.Survey survey, String answers) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(survey.mainUrl).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(answers.getBytes(StandardCharsets.UTF_8));
        }
        http.getInputStream().readAllBytes();
    }

    /** A Success reply whose list holds one item without any of the keys that the app reads. */
    protected static JsonObject successWithBlankItem(String list) {
        JsonArray items = new JsonArray();
        items.add(new JsonObject());
        JsonObject reply = Store.reply("Success");
        reply.add(list, items);
        return reply;
    }

    /** The server's Login answers Success (consent given) without any of the account's fields. */
    protected void loginRepliesWithoutTheAccount() {
        server.on("Login", request -> {
            JsonObject reply = Store.reply("Success");
            reply.addProperty("isGDPRCompliant", true);
            return reply;
        });
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected void returnResult(Activity from, Activity to) {
        waitUntil(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
