// Replacement for CardSlider's CardSliderViewPager: a ViewPager paging a CardSliderAdapter's cards, the neighbours peeking in at the sides.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The peek is fixed at 24dp a side (padding 48dp, page margin 12dp), whatever the layout's
        // attributes ask for.
        int peek = (int) (24 * getResources().getDisplayMetrics().density);
        setClipToPadding(false);
        setPadding(peek * 2, 0, peek * 2, 0);
        setPageMargin(peek / 2);
    }

    public void setAdapter(CardSliderAdapter<?> cards) {
        PagerAdapter pages = new CardPagerAdapter<>(cards);
        cards.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                pages.notifyDataSetChanged();
            }
        });
        setAdapter(pages);
    }

    private static class CardPagerAdapter<VH extends RecyclerView.ViewHolder> extends PagerAdapter {
        private final CardSliderAdapter<VH> cards;

        CardPagerAdapter(CardSliderAdapter<VH> cards) {
            this.cards = cards;
        }

        @Override
        public int getCount() {
            return cards.getItemCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VH holder = cards.onCreateViewHolder(container, cards.getItemViewType(position));
            cards.bindVH(holder, position);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            return view == page;
        }

        @Override
        public int getItemPosition(@NonNull Object page) {
            // rebuild every page on a data change, so the cards show the new values
            return POSITION_NONE;
        }
    }
}
