package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard.WebSurveyFragment;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.main.SplashActivity;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Dashboard jobs start on the home screen of a new account signed in on the app (its session
 * stored as the sign-up screens leave it), opened by the splash screen; the screen is tall enough
 * to show the web tab's list of the seeded surveys whole. */
@Config(qualifiers = "h1200dp")
public abstract class DashboardTestCase extends AppTestCase {

    protected MainActivity main;
    /** The home screen's web tab. */
    protected WebSurveyFragment web;

    /** Signs in, opens the home screen and waits for the web tab's list. */
    protected void openHome() {
        signIn();
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = next(splash, MainActivity.class);
        web = fragment(main, WebSurveyFragment.class);
        waitUntil(() -> texts(webList()).contains("Team Quiz"));
    }

    protected RecyclerView webList() {
        return web.getView().findViewById(R.id.recyclerView_recentProjects);
    }

    /** The titles of the account's surveys on the server. */
    protected List<String> serverTitles() {
        List<String> titles = new ArrayList<>();
        synchronized (server.store()) {
            server.store().accounts.get(0).surveys.forEach(s -> titles.add(s.title));
        }
        return titles;
    }

    /** Waits until a fragment of the given class is added to the activity, or inside its fragments, and gives it. */
    protected <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitUntil(() -> find(activity.getSupportFragmentManager(), type, found));
        return found.get(0);
    }

    private static <T> boolean find(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) ? found.add(type.cast(f)) : find(f.getChildFragmentManager(), type, found)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the shown text views under view, in layout order. */
    protected List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }


    protected void tapRow(RecyclerView list, int n) {
        assertTrue("row " + n + " takes no tap", row(list, n).performClick());
    }

    /** Opens the menu of survey card n of a list and taps its item. */
    protected void cardMenu(RecyclerView list, int n, int item) {
        assertTrue(row(list, n).findViewById(R.id.iv_surveyOptions).performClick());
        tapPopupRow(item);
    }

}
