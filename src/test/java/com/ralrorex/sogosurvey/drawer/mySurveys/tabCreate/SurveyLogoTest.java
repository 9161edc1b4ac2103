/*
 * Tests the survey logo on the Create tab. The first test picks a small PNG with the image picker,
 * uploads it, right-aligns it, deletes it, and then sets it back from a URL after an invalid URL
 * is rejected. The second test checks that asking a slow host for a logo does not block the tap
 * that starts the request.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLogoFromURL;
import com.zhihu.matisse.MatisseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class SurveyLogoTest extends CreateTabTestCase {

    @Test
    public void addAlignDeleteLogo() throws Exception {
        // An 8×8 PNG is written into the public pictures folder so that the picker has exactly one
        // image to list. An existing folder also satisfies the check.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "logo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting the read-images permission lets the picker list the image without asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        newSurvey();

        tap(tabs, R.id.ll_addSurveyLogo);
        tap(tabs, R.id.ll_addLogoPhoto);
        MatisseActivity picker = started(MatisseActivity.class);
        // The picker's layout is reached through the content root's first child. Its children are
        // used by index: 0 is the image grid and 2 is the apply button.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) screen.getChildAt(0)).performItemClick(null, 0, 0);
        assertTrue(screen.getChildAt(2).performClick()); // apply
        close(picker);
        assertEquals(tabs.getString(R.string.logo_uploaded_successfully), snackbar(tabs));
        String logo = survey.logoUrl;
        // The stored logo URL is checked only by its ending, the uploaded file's name.
        assertTrue(logo, logo.endsWith("logo.png"));

        tap(tabs, R.id.ll_alignLogo);
        tap(tabs, R.id.ll_alignRight);
        idle();
        // Right alignment is stored as 3.
        assertEquals(3, survey.logoAlign);

        tap(tabs, R.id.ll_deleteLogo);
        confirm();
        idle();
        // Deleting the logo leaves the stored URL as the empty string.
        assertEquals("", survey.logoUrl);

        tap(tabs, R.id.ll_addSurveyLogo);
        tap(tabs, R.id.ll_addLogoURL);
        DialogLogoFromURL dialog = dialog(DialogLogoFromURL.class);
        ((TextView) dialog.findViewById(R.id.et_logoURL)).setText("logo.png");
        assertTrue(dialog.findViewById(R.id.btn_loadLogoURL).performClick());
        waitUntil(() -> tabs.getString(R.string.enter_valid_url).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.et_logoURL)).setText(logo);
        assertTrue(dialog.findViewById(R.id.btn_loadLogoURL).performClick());
        waitUntil(() -> logo.equals(survey.logoUrl));
    }

    @Test
    public void theScreenIsFreeWhileASlowHostIsAskedForTheLogo() {
        newSurvey();
        // The handler for "slow.png" waits three seconds and then returns null, so the load ends
        // in the valid-URL toast.
        server.on("slow.png", request -> {
            LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(3));
            return null;
        });
        tap(tabs, R.id.ll_addSurveyLogo);
        tap(tabs, R.id.ll_addLogoURL);
        DialogLogoFromURL dialog = dialog(DialogLogoFromURL.class);
        ((TextView) dialog.findViewById(R.id.et_logoURL)).setText(server.baseUrl() + "slow.png");
        long start = System.nanoTime();
        // The click must return in under a second while the host takes three. This shows that the
        // request does not run in the click itself.
        assertTrue(dialog.findViewById(R.id.btn_loadLogoURL).performClick());
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
        waitUntil(() -> tabs.getString(R.string.enter_valid_url).equals(ShadowToast.getTextOfLatestToast()));
    }
}
