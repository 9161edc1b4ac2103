// Replacement for gesture-recycler's GestureAdapter: a RecyclerView adapter over a list whose rows can be dragged (handles wired on bind).
package com.thesurix.gesturerecycler;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GestureAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> data = new ArrayList<>();
    ItemTouchHelper touchHelper;
    boolean manualDragEnabled;

    public void setData(List<T> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GestureViewHolder row = (GestureViewHolder) holder;
        View handle = row.getDraggableView();
        if (handle != null) {
            handle.setOnTouchListener((v, event) -> {
                if (manualDragEnabled && touchHelper != null && row.canDrag()
                        && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(row);
                }
                return false;
            });
        }
    }

    /**
     * Reorders the list and tells RecyclerView only; the real adapter also reports reorders to its
     * data-change listener.
     */
    void move(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /**
     * Removal here can't be undone, unlike in the real adapter.
     */
    void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }
}
