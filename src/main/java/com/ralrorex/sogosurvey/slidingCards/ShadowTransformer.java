package com.ralrorex.sogosurvey.slidingCards;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Raises the card in the centre of the pager: while scrolling, the card being left sinks back to
 * the base elevation and size, and the card coming in grows and rises up to MAX_ELEVATION_FACTOR.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener {

    private CardAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        raiseCard(position, 1 - positionOffset);
        if (position + 1 < adapter.getCount()) {
            raiseCard(position + 1, positionOffset);
        }
    }

    private void raiseCard(int position, float amount) {
        CardView cardView = adapter.getCardViewAt(position);
        if (cardView != null) {
            float baseElevation = adapter.getBaseElevation();
            cardView.setScaleX(1 + 0.1f * amount);
            cardView.setScaleY(1 + 0.1f * amount);
            cardView.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * amount);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
