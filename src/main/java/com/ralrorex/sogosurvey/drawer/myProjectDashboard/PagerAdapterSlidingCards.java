/*
 * PagerAdapter that shows CardItem entries as inflated card pages and keeps each page's CardView
 * in a parallel list, so code working through the slidingCards CardAdapter interface can reach a
 * card by position and adjust its elevation. The data list and the view list are both taken from
 * the caller, and mViews must already hold one slot per item, because pages are stored with set
 * rather than added. The base elevation is captured from the first card that is instantiated, and
 * each card's maximum elevation is set from it.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.slidingCards.CardItem;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapterSlidingCards extends PagerAdapter implements com.ralrorex.sogosurvey.slidingCards.CardAdapter {

    private List<CardItem> mData = new ArrayList<>();
    private float mBaseElevation;
    private List<CardView> mViews;

    public PagerAdapterSlidingCards(List<CardItem> data, List<CardView> views) {
        mData = data;
        mViews = views;
    }

    /**
     * Adds to the data without notifying the pager; the caller must call notifyDataSetChanged
     * afterwards and also give mViews a slot for the new position.
     */
    public void addCardItem(CardItem item) {
        mData.add(item);
    }

    public void updateItems(List<CardItem> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so updated counts always appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so comparing by
        // identity is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_pager_adapter_sliding_cards, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // An elevation of 0 means it has not been captured yet; the first card's elevation is then
        // used for all cards.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum elevation is set ahead of time so later increases up to this factor keep the
        // card's size and padding the same.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot means getCardViewAt returns null for pages that are not currently
        // attached.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tvCountText = view.findViewById(R.id.tv_countText);
        ImageView ivImage = view.findViewById(R.id.iv_image);

        String countText = item.getText();
        int count = item.getCount();
        int image = item.getImage();

        tvCountText.setText(countText);
        tvCount.setText(String.valueOf(count));
        ivImage.setImageResource(image);
    }
}
