// Replacement for RecyclerViewMergeAdapter: one adapter showing added views and adapters one after another.
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter<RecyclerView.ViewHolder>> pieces = new ArrayList<>();
    /** Each merged view type: the piece it comes from and that piece's own type. Ids are never reused. */
    private final List<Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Integer>> viewTypes = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public void addAdapter(RecyclerView.Adapter<?> adapter) {
        adapter.registerAdapterDataObserver(forward);
        pieces.add((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        notifyDataSetChanged();
    }

    public void addView(View... views) {
        addAdapter(new ViewsAdapter(Arrays.asList(views)));
    }

    public void clearAdapters() {
        for (RecyclerView.Adapter<?> piece : pieces) {
            piece.unregisterAdapterDataObserver(forward);
        }
        pieces.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<?> piece : pieces) {
            count += piece.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> piece : pieces) {
            if (position < piece.getItemCount()) {
                Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Integer> type =
                        Pair.create(piece, piece.getItemViewType(position));
                if (!viewTypes.contains(type)) {
                    viewTypes.add(type);
                }
                return viewTypes.indexOf(type);
            }
            position -= piece.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Integer> type = viewTypes.get(viewType);
        return type.first.onCreateViewHolder(parent, type.second);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> piece : pieces) {
            if (position < piece.getItemCount()) {
                piece.onBindViewHolder(holder, position);
                return;
            }
            position -= piece.getItemCount();
        }
    }

    /** Shows fixed views; each row's holder takes the view in on bind. */
    private static class ViewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<View> views;

        ViewsAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = views.get(position);
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (view.getParent() != frame) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.removeAllViews();
                frame.addView(view);
            }
        }
    }
}
