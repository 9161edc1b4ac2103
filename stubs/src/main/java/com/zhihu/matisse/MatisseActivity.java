// Replacement for Matisse's picker screen: a grid of the images in the Pictures and DCIM folders; tapping marks them, Apply returns them.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private SelectionCreator spec;
    private Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionCreator.current;
        if (spec == null) { // the process was restarted under the picker
            finish();
            return;
        }
        setRequestedOrientation(spec.orientation);
        // Matisse queries MediaStore for every image on the device, but this picker finds only
        // files under Pictures and DCIM, at most two folder levels down: depth 3 reads the folder
        // itself, its subfolders get 2 and theirs 1, and at 0 the scan stops.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 3);

        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(spec.gridExpectedSize);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new ImagesAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            toggle(images.get(position).getAbsolutePath());
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
        TextView empty = new TextView(this);
        empty.setText(R.string.stub_picker_no_images);
        empty.setGravity(Gravity.CENTER);
        grid.setEmptyView(empty);
        apply = new Button(this);
        apply.setOnClickListener(v -> returnSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(apply);
        setContentView(root);
        updateApply();
    }

    private void collectImages(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, depth - 1);
            } else {
                for (MimeType type : spec.mimeTypes) {
                    if (type.matches(file.getName())) {
                        images.add(file);
                        break;
                    }
                }
            }
        }
    }

    private void toggle(String path) {
        if (!selectedPaths.remove(path)) {
            // At the limit, a tap on an unselected image does nothing here, where Matisse shows a
            // message naming the maximum.
            if (selectedPaths.size() >= spec.maxSelectable) {
                return;
            }
            selectedPaths.add(path);
        }
        updateApply();
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(uris(), selectedPaths);
        }
    }

    private ArrayList<Uri> uris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : selectedPaths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        return uris;
    }

    private void updateApply() {
        apply.setText(getString(R.string.stub_picker_apply, selectedPaths.size()));
        apply.setEnabled(!selectedPaths.isEmpty());
    }

    private void returnSelection() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris());
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selectedPaths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spec.gridExpectedSize));
                ImageView thumbnail = new ImageView(MatisseActivity.this);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(MatisseActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF1E88E5);
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            File image = images.get(position);
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (spec.gridExpectedSize * spec.thumbnailScale),
                    new ColorDrawable(Color.LTGRAY), (ImageView) cell.getChildAt(0), Uri.fromFile(image));
            TextView mark = (TextView) cell.getChildAt(1);
            int index = selectedPaths.indexOf(image.getAbsolutePath());
            mark.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            mark.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            return cell;
        }
    }
}
