/*
 * Exercises the image choice editor end to end under Robolectric. Test images are written to the
 * gallery folder and chosen through the picker activity, whose result is fed back to the editor. A
 * photo is also written where the camera intent's output URI points. Before the edit, the images
 * the editor queued with the download service are copied into place. The question is created,
 * relabelled, deleted, re-created from a camera photo and edited live. Each result is read from
 * the stored answers' ImageURL and AnsText fields.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MatisseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageChoiceActivityTest extends EditorTestCase {

    private static final int ROWS = R.id.ll_dynamicImageChoice;

    @Test
    public void createEditDeleteAndEditLive() throws Exception {
        // Grants the permissions and writes the two gallery images the picker below shows.
        pictures();
        ImageChoiceActivity choice = add(12, ImageChoiceActivity.class);
        type(choice, R.id.et_createImageChoiceQuestionText, "Which logo do you prefer?");
        // Picks the first two gallery images, giving two rows.
        pick(choice, 0, 1);
        tap(choice, R.id.tv_stripSaveImageChoice);
        // Both rows have images but no labels, so the save is refused with the reporting-value
        // message.
        assertEquals(choice.getString(R.string.please_enter_reporting_value), snackbar(choice));
        option(choice, ROWS, 0).setText("Red");
        option(choice, ROWS, 1).setText("Blue");
        tap(choice, R.id.tv_stripSaveImageChoice);
        close(choice);
        // Each stored URL keeps the picked file's .png ending.
        assertTrue(answer(0).get("ImageURL").getAsString().endsWith(".png"));
        assertTrue(answer(1).get("ImageURL").getAsString().endsWith(".png"));

        // Copies each queued download to its destination so the editor opened next finds the
        // images on disk.
        download();
        choice = edit(0, ImageChoiceActivity.class);
        option(choice, ROWS, 1).setText("Navy");
        tap(choice, R.id.tv_stripSaveImageChoice);
        close(choice);
        assertEquals("Navy", answer(1).get("AnsText").getAsString());

        choice = edit(0, ImageChoiceActivity.class);
        delete(choice, R.id.iv_stripDeleteImageChoice);
        close(choice);
        assertTrue(survey.questions.isEmpty());

        choice = add(12, ImageChoiceActivity.class);
        type(choice, R.id.et_createImageChoiceQuestionText, "Which logo do you prefer?");
        // Opens the add panel, then picks the camera instead of the gallery.
        tap(choice, R.id.ll_createImageChoiceLayout);
        tap(choice, R.id.ll_addImageFromCamera);
        IntentForResult camera = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera saves the photo where the provider's URI points (provider_paths: survey_files = Surveys/).
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Writes an 8 by 8 JPEG at the file the output URI maps to, so the photo exists before the
        // result is delivered.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), photo.getPath().replace("/survey_files/", "Surveys/")));
        // No data intent is passed, since the photo already sits at the output URI.
        shadowOf(choice).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // Runs the editor's delayed work after the result, as after each pick.
        pause();
        option(choice, ROWS, 0).setText("Green");
        tap(choice, R.id.tv_stripSaveImageChoice);
        close(choice);
        // The camera photo is stored with a .jpg ending.
        assertTrue(answer(0).get("ImageURL").getAsString().endsWith(".jpg"));
        // Re-opens the question after a response, through the refused delete, so the relabel below
        // is made to a live question.
        choice = live(ImageChoiceActivity.class, R.id.iv_stripDeleteImageChoice);
        option(choice, ROWS, 0).setText("Lime");
        tap(choice, R.id.tv_stripSaveImageChoice);
        close(choice);
        assertEquals("Lime", answer(0).get("AnsText").getAsString());
    }

    @Test
    public void deletingARowKeepsEachLabelWithItsImage() throws Exception {
        pictures();
        ImageChoiceActivity choice = add(12, ImageChoiceActivity.class);
        type(choice, R.id.et_createImageChoiceQuestionText, "Which logo do you prefer?");
        // Keeps the path of the first picked image, which row 0 holds.
        String first = pick(choice, 0, 1).get(0);
        // Picks the first gallery image again, adding a third row that shares row 0's image.
        pick(choice, 0);
        option(choice, ROWS, 0).setText("Red");
        option(choice, ROWS, 1).setText("Blue");
        option(choice, ROWS, 2).setText("Red again");
        ViewGroup rows = choice.findViewById(ROWS);
        // Deletes the third row, which shares row 0's image, so row 0 must keep its own image and
        // label.
        assertTrue(rows.getChildAt(2).findViewById(R.id.iv_deleteImageChoiceOption).performClick());
        confirm();
        tap(choice, R.id.tv_stripSaveImageChoice);
        close(choice);
        // Row 0's stored URL still ends with the first picked file's name.
        assertTrue(answer(0).get("ImageURL").getAsString().endsWith(new File(first).getName()));
    }

    /** Two pictures in the device's gallery, readable by the app. */
    private void pictures() throws Exception {
        // Grants the camera and storage permissions to the application under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the static path was set in the first test's storage, which each test gets anew
        ConstantValues.rootFilePath = new File(Environment.getExternalStorageDirectory(), "Surveys").getPath();
        // Writes two 8 by 8 PNGs, red.png and blue.png, into the public pictures directory,
        // creating it first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "red.png"));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "blue.png"));
    }

    /** Picks the gallery's images at the given places and gives their paths. */
    private List<String> pick(ImageChoiceActivity choice, int... images) {
        // Opens the add panel, then the gallery option; the editor starts the picker for a result.
        tap(choice, R.id.ll_createImageChoiceLayout);
        tap(choice, R.id.ll_addImageFromPhoto);
        IntentForResult pick = shadowOf(choice).getNextStartedActivityForResult();
        // Launches the real picker activity with the editor's intent so its own screen handles the
        // selection.
        MatisseActivity picker = launch(MatisseActivity.class, pick.intent);
        // The first child of the picker's content view is the screen root, whose first child is
        // the image grid.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int image : images) {
            ((GridView) screen.getChildAt(0)).performItemClick(null, image, image);
        }
        // Clicks the screen root's third child, after which the picker has a result code and
        // intent.
        screen.getChildAt(2).performClick();
        // Hands the picker's result back to the editor under the request code it asked with.
        shadowOf(choice).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pause();
        // Returns the selected paths decoded from the picker's result intent.
        return Matisse.obtainPathResult(shadowOf(picker).getResultIntent());
    }

    /**
     * Reads one AnsDets entry of the first stored question by index.
     */
    private JsonObject answer(int n) {
        return question(0).getAsJsonArray("AnsDets").get(n).getAsJsonObject();
    }

    /** The system's download service fetches the images the Create tab asked for. */
    private void download() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE));
        // Checks request ids 0 through the request count inclusive and skips ids with no request,
        // so numbering from either 0 or 1 is covered.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request != null) {
                // Streams each request's source URI into its destination path, replacing any file
                // already there.
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, Paths.get(shadowOf(request).getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
