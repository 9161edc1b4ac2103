/*
 * Shows a full-screen preview of an image file under a caption, and only the close icon dismisses
 * it. The file is decoded to a bitmap in onCreate and passed to Glide to fill the preview view.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrorex.sogosurvey.R;

public class DialogImageChoiceDisplayImage extends Dialog implements
        View.OnClickListener {

    public Context activity;
    public TextView tvLabel;
    public ImageView ivThumbnailPreview, ivClose;
    String labelText;
    /**
     * A local file path that is read once when the dialog is created.
     */
    String filePath;

    public DialogImageChoiceDisplayImage(Context activity, String labelTxt, String filePath) {
        super(activity);

        this.activity = activity;
        this.labelText = labelTxt;
        this.filePath = filePath;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // With back and outside touches ignored, the close icon is the only way to leave.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Resize the dialog to the full display size
        Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        this.getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_image_choice_display_image);
        tvLabel = (TextView) findViewById(R.id.tv_thumbnailLabel);
        ivThumbnailPreview = (ImageView) findViewById(R.id.iv_thumbnailImage);
        ivClose = (ImageView) findViewById(R.id.iv_closeDisplayedImage);
        ivClose.setOnClickListener(this);
        tvLabel.setText(labelText);
        // decodeFile returns null if the path is missing or cannot be decoded as an image.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        // Glide binds this load to the lifecycle of the given context.
        Glide.with(activity).load(bmp).into(ivThumbnailPreview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_closeDisplayedImage:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the text after the last dot; for example, "dir/photo.jpg" gives "jpg", "photo."
     * gives "", and a path with no dot gives the whole string because lastIndexOf returns -1.
     */
    public String getFileExtension(String uri) {
        return uri.substring(uri.lastIndexOf(".") + 1, uri.length());
    }
}
