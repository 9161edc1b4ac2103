// Replacement for gesture-recycler's GestureViewHolder: a row that says whether it may be dragged or swiped.
package com.thesurix.gesturerecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View view) {
        super(view);
    }

    public abstract boolean canDrag();

    public abstract boolean canSwipe();

    /** The handle that starts a drag on touch, or null for none. */
    public View getDraggableView() {
        return null;
    }

    public void onItemSelect() {
    }

    public void onItemClear() {
    }
}
