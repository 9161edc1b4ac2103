/*
 * Turns a list of option objects into rows that each show the option's label and a 100x100
 * thumbnail loaded with Glide from the option's local file path. Colours come from the shared
 * Application.templateDetails. getView reuses rows through a view holder kept in the row's tag,
 * rewrites line-break markers in the label, starts the image load, then sets the label's text
 * colour and the row's background colour. loadNetworkImage tags the image view with the path it is
 * loading. When a load fails it tries again one second later, for as long as that tag still holds
 * the same path.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;
import java.util.Objects;

public class DynamicImageChoiceListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    ArrayList<OptionObject> items;

    public DynamicImageChoiceListAdapter(Context context, ArrayList<OptionObject> items) {
        // The inflater is fetched once from the context and used for every row this adapter
        // creates.
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count always follows the current list size, so a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the option, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the row's three child views so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        public RelativeLayout rlImageChoiceDynamicRow;
        public TextView  tvImageLabel;
        public ImageView ivThumbnailIcon;

        public ViewHolder(View v) {
            rlImageChoiceDynamicRow = v.findViewById(R.id.rl_dynamicImageChoiceGroup);
            tvImageLabel = v.findViewById(R.id.tv_imageLabel);
            ivThumbnailIcon = v.findViewById(R.id.iv_thumbnailImageChoice);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored as the tag. Otherwise the holder saved by that earlier inflation is read back.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_preview_image_choice_adapter_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OptionObject optionObject = items.get(position);
        // "</br>" becomes a newline, and the two-character text backslash-n becomes the platform
        // line separator. For example, "Red</br>Blue" shows on two lines.
        String groupLabel = optionObject.getOptionText()
                .replace("</br>", "\n")
                .replace("\\n", System.getProperty("line.separator"));
        // The label's view id is reset to the row position on every bind, so a recycled row's id
        // follows the position it now shows.
        holder.tvImageLabel.setId(position);
        holder.tvImageLabel.setText(groupLabel);

        // The local file path is the model Glide loads, despite the variable's name.
        String imageChoiceNetUrl = optionObject.getImageChoiceLocalFilePath();

        loadNetworkImage(holder.ivThumbnailIcon, imageChoiceNetUrl);

        int symbolColor = Color.parseColor(Application.templateDetails.getSymbolColor());
        // Each colour string goes through Color.parseColor, which throws IllegalArgumentException
        // on text it cannot parse.
        holder.tvImageLabel.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));
        // A fresh background drawable is set on every bind before recolouring, and the cast below
        // requires it to inflate as a GradientDrawable.
        holder.rlImageChoiceDynamicRow.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));

        GradientDrawable bg1 = (GradientDrawable) holder.rlImageChoiceDynamicRow.getBackground();
        bg1.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        return convertView;
    }

    /**
     * Loads the image at 100x100 with a loading placeholder and a cross-fade; on failure it
     * schedules itself again while the view still shows the same image (a downloaded image's
     * file may not be there yet).
     */
    public void loadNetworkImage(final ImageView imageView, final String imageUrl) {
        // The tag under the thumbnail id records which path this view should currently show. A
        // recycled view given a new path makes any pending retry for the old path stop at its
        // check.
        imageView.setTag(R.id.iv_thumbnailImageChoice, imageUrl);
        try {
            // A new handler and retry runnable are built on each call, so each failed attempt
            // schedules one further attempt.
            final WeakHandler mHandler = new WeakHandler();

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Objects.equals also treats two nulls as equal, so with a null path the
                    // retries go on while the tag is still null.
                    if (Objects.equals(imageView.getTag(R.id.iv_thumbnailImageChoice), imageUrl)) {
                        loadNetworkImage(imageView, imageUrl); //try loading image again
                    }
                }
            };

            // The image is decoded at 100x100. The loading drawable is shown as a thumbnail
            // request until the real image is ready, and then it cross-fades in.
            Glide.with(context)
                    .load(imageUrl)
                    .override(100, 100)
                    .thumbnail(Glide.with(context).load(R.drawable.ic_image_loading))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load is retried after a second, until the file can be
                            // read or the view shows another image. Returning true stops Glide
                            // from showing its own error drawable.
                            mHandler.postDelayed(runnable, 1000);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Returning false lets Glide put the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            // An exception while building the request is printed and swallowed, and no retry is
            // scheduled for it.
            e.printStackTrace();
        }
    }

    public String getFileExtension (String url){
        // Takes the text after the last dot, so "photo.jpg" gives "jpg". With no dot, lastIndexOf
        // gives -1 and the whole string comes back; a null url throws.
        String ext = url.substring(url.lastIndexOf(".") + 1, url.length());
        return ext;
    }

    private void loadImage(ImageView imageView, String imageUrl) {

    }
}
