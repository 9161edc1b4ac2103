/*
 * Pages through intro titles and texts read from two string arrays, keeping a page counter and the
 * Next button label in step with the current page. The adapter reads its page count and content
 * from these arrays, so they are loaded before setAdapter. Next advances one page. Past the last
 * page it does what Skip does: it starts SignUpActivity and finishes this activity, so Back does
 * not return to the intro.
 */
package com.ralrorex.sogosurvey.introductionpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.signUp.SignUpActivity;

/**
 * The introduction pages a first-time user sees after the splash screen. Next pages through them;
 * Skip, or Next on the last page, goes on to SignUpActivity.
 */
public class IntroPageActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Button btnNext;
    private TextView tvPageIndicator;
    /**
     * Parallel arrays: page i shows titles[i] and texts[i], so texts needs at least as many
     * entries as titles.
     */
    private String[] titles, texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_page);

        titles = getResources().getStringArray(R.array.intro_page_titles);
        texts = getResources().getStringArray(R.array.intro_page_texts);

        viewPager = findViewById(R.id.vp_introPages);
        btnNext = findViewById(R.id.btn_next);
        tvPageIndicator = findViewById(R.id.tv_pageIndicator);
        Button btnSkip = findViewById(R.id.btn_skip);

        viewPager.setAdapter(new IntroPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageState(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so the first page's counter
        // and button label are set here.
        showPageState(0);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three titles, tapping on page 2 gives next = 3, which is not below 3, so
                // sign-up opens instead of paging.
                int next = viewPager.getCurrentItem() + 1;
                if (next < titles.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    openSignUp();
                }
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
    }

    private void showPageState(int position) {
        // Shows a 1-based count: position 0 of three pages reads "1 / 3".
        tvPageIndicator.setText((position + 1) + " / " + titles.length);
        // Only the last page labels the button "get started". It keeps the same click handler as
        // Next.
        btnNext.setText(position == titles.length - 1 ? R.string.get_started : R.string.next);
    }

    private void openSignUp() {
        startActivity(new Intent(IntroPageActivity.this, SignUpActivity.class));
        finish();
    }

    private class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(IntroPageActivity.this).inflate(R.layout.item_intro_page, container, false);
            ((TextView) page.findViewById(R.id.tv_introTitle)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.tv_introText)).setText(texts[position]);
            // The adapter adds the page to the container itself here, and destroyItem removes it
            // again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
