package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.GettingStartedNameSurveyActivity;
import com.ralrorex.sogosurvey.utils.Application;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Store;

/** Question jobs start on the Create tab of a new survey, named by a signed-in account. */
public abstract class CreateTabTestCase extends AppTestCase {

    protected Store.Survey survey;
    protected AppSurveyTabHomeActivity tabs;
    private IntentForResult opened;

    /** Signs in a new account, names a new survey and waits for its Create tab. */
    protected void newSurvey() {
        Store.Account a = signIn();
        GettingStartedNameSurveyActivity name = launch(GettingStartedNameSurveyActivity.class);
        type(name, R.id.et_surveyName, "Lunch poll");
        tap(name, R.id.btn_save);
        tabs = next(name, AppSurveyTabHomeActivity.class);
        survey = a.surveys.get(0);
        idle();
    }

    /** Waits until no loading indicator is up. */
    protected void idle() {
        waitUntil(() -> !DialogLoadingIndicator.getInstance().isShowing());
    }

    /** Opens the add-question panel, picks a question type in its grid and opens the editor it starts. */
    protected <T extends Activity> T add(int type, Class<T> editor) {
        if (AppSurveyTabHomeActivity.rootSlidingUpPanelLayout.getPanelState() != PanelState.EXPANDED) {
            tap(tabs, R.id.add_questionSlidingPanellayout);
        }
        ((GridView) tabs.findViewById(R.id.gv_questionGrid)).performItemClick(null, type, type);
        return started(editor);
    }

    /** Taps the Create tab's row and opens the editor it starts. */
    protected <T extends Activity> T edit(int row, Class<T> editor) {
        row(row).performClick();
        return started(editor);
    }

    /** Picks the item of the row's menu. */
    protected void menu(int row, int item) {
        assertTrue(row(row).findViewById(R.id.iv_questionOptions).performClick());
        tapPopupRow(item);
    }

    protected View row(int row) {
        RecyclerView list = tabs.findViewById(R.id.recyclerView_displaySurveyQues);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Opens the screen the Create tab started, its extras passed through a parcel as on a device. */
    protected <T extends Activity> T started(Class<T> editor) {
        opened = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(editor.getName(), opened.intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        opened.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return launch(editor, copy);
    }

    /** Waits until the screen closes and hands its result to the Create tab. The closed screen's message
     * times out, as it goes with the screen's window on a device; left up, it would hold back the next
     * message, which the snackbar manager holds only weakly while it waits. */
    protected void close(Activity editor) {
        waitUntil(editor::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(tabs).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    /** Taps OK in the showing confirmation dialog. */
    protected void confirm() {
        assertTrue(dialog(CustomDialog.class).findViewById(R.id.OK_tab).performClick());
    }

    /** Taps the view, then runs what it posted. */
    protected void tapAndRun(Activity activity, int id) {
        tap(activity, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Types into the field as a user does, the field taking focus first. */
    protected void enter(Activity activity, TextView field, String text) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** The text field of the option row. */
    protected EditText option(Activity editor, int rows, int row) {
        return first(((ViewGroup) editor.findViewById(rows)).getChildAt(row), EditText.class);
    }

    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the option row by its handle to the place of another row. */
    protected void drag(Activity editor, int rows, int from, int to, int handle) {
        ViewGroup list = editor.findViewById(rows);
        View row = list.getChildAt(from);
        View grip = row.findViewById(handle);
        grip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= Math.abs(to - from); i++) {
            float y = (row.getHeight() + 1) * i * Math.signum(to - from);
            grip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        grip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(row, list.getChildAt(to));
    }

    /** Saves while the session is stale, which the server refuses, then saves again with it back. */
    protected void saveRefusedThenSave(Activity editor, int save) {
        String token = prefs().getString("AccessToken", "");
        prefs().edit().putString("AccessToken", "stale").commit();
        tap(editor, save);
        assertEquals(editor.getString(R.string.invalid_access_token), snackbar(editor));
        prefs().edit().putString("AccessToken", token).commit();
        tap(editor, save);
        waitUntil(editor::isFinishing);
    }

    /** The text of the activity's snackbar once shown (after the one before it, which may be another screen's, is gone). */
    @Override
    protected String snackbar(Activity activity) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.snackbar_text) != null;
        });
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The stored question at index, as GetSurveyData gives it. */
    protected JsonObject question(int index) {
        synchronized (server.store()) {
            return survey.questionJson(index);
        }
    }

    /** The answer texts of the stored question at index. */
    protected String answers(int index) {
        List<String> texts = new ArrayList<>();
        for (JsonElement e : question(index).getAsJsonArray("AnsDets")) {
            texts.add(e.getAsJsonObject().get("AnsText").getAsString());
        }
        return texts.toString();
    }

    /** A respondent's answer arrives at the survey. */
    protected void respond() {
        synchronized (server.store()) {
            survey.addResponse(System.currentTimeMillis(), "", Collections.emptyMap());
        }
    }

    /** The survey is shared and answered, and the app shows it so (as My Surveys lists it). */
    protected void goLive() {
        synchronized (server.store()) {
            survey.active = true;
        }
        respond();
        Application.mySurveyObject.setIsActive(true);
        Application.mySurveyObject.setSurveyResponseCount("1");
    }
}
