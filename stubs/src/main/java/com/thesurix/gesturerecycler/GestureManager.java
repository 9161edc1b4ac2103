// Replacement for gesture-recycler's GestureManager: hands a RecyclerView's drags and swipes to AndroidX's ItemTouchHelper.
package com.thesurix.gesturerecycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GestureManager {

    private final GestureAdapter<?> adapter;

    private GestureManager(Builder builder) {
        adapter = (GestureAdapter<?>) builder.recyclerView.getAdapter();
        adapter.touchHelper = new ItemTouchHelper(new Callback(builder.swipeEnabled, builder.longPressDragEnabled));
        adapter.touchHelper.attachToRecyclerView(builder.recyclerView);
    }

    public void setManualDragEnabled(boolean enabled) {
        adapter.manualDragEnabled = enabled;
    }

    private class Callback extends ItemTouchHelper.Callback {
        private final boolean swipeEnabled;
        private final boolean longPressDragEnabled;

        Callback(boolean swipeEnabled, boolean longPressDragEnabled) {
            this.swipeEnabled = swipeEnabled;
            this.longPressDragEnabled = longPressDragEnabled;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            GestureViewHolder row = (GestureViewHolder) holder;
            // Drag is always up and down here; the real manager picks directions from the layout
            // manager and lets callers set them.
            int drag = row.canDrag() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            // Swipe directions are fixed to start and end here; the real manager lets callers set
            // swipe flags.
            int swipe = swipeEnabled && row.canSwipe() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                              @NonNull RecyclerView.ViewHolder to) {
            adapter.move(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            adapter.remove(holder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (holder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((GestureViewHolder) holder).onItemSelect();
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            ((GestureViewHolder) holder).onItemClear();
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private boolean swipeEnabled;
        private boolean longPressDragEnabled;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setSwipeEnabled(boolean enabled) {
            swipeEnabled = enabled;
            return this;
        }

        public Builder setLongPressDragEnabled(boolean enabled) {
            longPressDragEnabled = enabled;
            return this;
        }

        public GestureManager build() {
            return new GestureManager(this);
        }
    }
}
