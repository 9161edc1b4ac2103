/*
 * RecyclerView adapter for the card slider at the top of the project dashboard, showing each
 * CardObject as one card with a label, a numeric count and an image. The adapter keeps and changes
 * the list passed to its constructor rather than copying it, and it refills that list in place
 * when updateItems is called.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderAdapter;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.CardObject;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends CardSliderAdapter<CardAdapter.CardViewHolder> {

    private ArrayList<CardObject> listCards;

    public CardAdapter(ArrayList<CardObject> listCards) {
        this.listCards = listCards;
    }

    @Override
    public int getItemCount() {
        return listCards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pager_adapter_sliding_cards, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void bindVH(CardViewHolder holder, int position) {
        // Each card reads its text, count and image resource id from the CardObject at this
        // position, and the count is shown as its decimal string, so 12 shows as "12".
        final CardObject cardObj = listCards.get(position);
        String text = cardObj.getText();
        int count = cardObj.getCount();
        int image = cardObj.getImage();

        holder.tvText.setText(text);
        holder.tvCount.setText(String.valueOf(count));
        holder.ivImage.setImageResource(image);
    }


    public void updateItems(List<CardObject> list) {
        // The list is cleared before the new items are added, so the argument must be a different
        // list object than the one the adapter holds, or the adapter ends up empty.
        listCards.clear();
        listCards.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the three child views once per inflated card so bindVH can set them without
     * searching again.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView tvCount, tvText;
        ImageView ivImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvText = (TextView) itemView.findViewById(R.id.tv_countText);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
