// Replacement for Matisse's SelectionCreator: collects the picker's settings and starts the picker screen.
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** The settings of the picker being shown, read by MatisseActivity (Matisse keeps them the same way). */
    static SelectionCreator current;

    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    boolean countable;
    int maxSelectable = 1;
    int gridExpectedSize;
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    float thumbnailScale = 0.5f;
    ImageEngine imageEngine;
    OnSelectedListener onSelectedListener;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        // taking a photo from inside the picker is not offered (capture is never switched on)
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        // the picker lists images only, so there is never a second media type
        return this;
    }

    public SelectionCreator maxOriginalSize(int sizeInMb) {
        // the picker has no "send original" option, so there is no size to check
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean hide) {
        // the picker has no full-screen preview whose toolbar could hide
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        // called when "send original" is ticked, which this picker does not offer
        return this;
    }

    public void forResult(int requestCode) {
        current = this;
        Intent intent = new Intent(matisse.activity, MatisseActivity.class);
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            matisse.activity.startActivityForResult(intent, requestCode);
        }
    }

    public interface OnSelectedListener {
        void onSelected(List<Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void onCheck(boolean isChecked);
    }
}
