package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;

import org.junit.Before;

import java.time.Duration;

/** An editor's question created, edited and deleted from a new survey's Create tab, then edited live. */
public abstract class EditorTestCase extends CreateTabTestCase {

    @Before
    public void openCreateTab() {
        newSurvey();
    }

    /** The editor, once its delayed start-up work has run (as for a user looking at it). */
    @Override
    protected <T extends Activity> T started(Class<T> editor) {
        T shown = super.started(editor);
        pause();
        return shown;
    }

    protected void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps as on a device, where getCurrentFocus gives the focused field (Robolectric's gives null),
     * and runs what the tap posted. */
    @Override
    protected void tap(Activity activity, int id) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        super.tap(activity, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the editor's delete icon and confirms. */
    protected void delete(Activity editor, int deleteId) {
        tap(editor, deleteId);
        confirm();
    }

    /** A respondent answers. Deleting question 0 is then refused by the server, which tells the editor the
     * response count; the editor opened on it again edits the live survey. */
    protected <T extends Activity> T live(Class<T> editor, int deleteId) {
        respond();
        T opened = edit(0, editor);
        delete(opened, deleteId);
        close(opened);
        opened = edit(0, editor);
        assertEquals(View.GONE, opened.findViewById(deleteId).getVisibility());
        return opened;
    }
}
