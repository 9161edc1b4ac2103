// Replacement for androidSimpleTooltip: a popup with the text in its content view and an arrow pointing at the anchor; a tap outside closes it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final Builder builder;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        View content = LayoutInflater.from(context).inflate(builder.contentLayout, null);
        TextView text = content instanceof TextView ? (TextView) content : content.findViewById(android.R.id.text1);
        if (text != null) {
            text.setText(builder.text);
        }
        // Only TOP puts the tooltip above the anchor; every other gravity shows it below,
        // including START and END, which the library places beside the anchor.
        boolean below = builder.gravity != Gravity.TOP;
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        Path triangle = new Path();
        triangle.moveTo(0, below ? 1 : 0);
        triangle.lineTo(1, below ? 1 : 0);
        triangle.lineTo(0.5f, below ? 0 : 1);
        triangle.close();
        ShapeDrawable arrowShape = new ShapeDrawable(new PathShape(triangle, 1, 1));
        arrowShape.getPaint().setColor(builder.arrowColor);
        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(arrowShape);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(size * 2, size);
        layout.addView(content);
        layout.addView(arrow, below ? 0 : 1, arrowParams);

        popup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // Here animated only keeps or drops the popup's window animation; in the library it makes
        // the tooltip bob toward the anchor while shown.
        if (!builder.animated) {
            popup.setAnimationStyle(0);
        }
    }

    public void show() {
        View anchor = builder.anchorView;
        View layout = popup.getContentView();
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - layout.getMeasuredWidth()) / 2;
        int y = builder.gravity == Gravity.TOP ? -anchor.getHeight() - layout.getMeasuredHeight() : 0;
        popup.showAsDropDown(anchor, x, y);
        // The library's overlay leaves a highlighted hole around the anchor; here the whole window
        // behind the popup dims, anchor included.
        if (!builder.transparentOverlay) {
            // dim what lies behind the tooltip
            View window = layout.getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.4f;
            ((WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(window, params);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int arrowColor;
        private int gravity = Gravity.BOTTOM;
        private int contentLayout;
        private boolean animated = true;
        private boolean transparentOverlay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The tooltip's layout: a TextView, or a layout holding one with id android.R.id.text1. */
        public Builder contentView(int layoutId) {
            contentLayout = layoutId;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            transparentOverlay = transparent;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
