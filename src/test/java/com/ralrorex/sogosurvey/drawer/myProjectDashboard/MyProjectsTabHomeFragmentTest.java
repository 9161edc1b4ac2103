package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.ralrorex.sogosurvey.R;

import org.junit.Test;

import java.util.List;

public class MyProjectsTabHomeFragmentTest extends DashboardTestCase {

    @Test
    public void cardsShowTheAccountsFiguresAndTheWebTabHidesTheCreateMenu() {
        openHome();
        assertEquals(List.of("3", "Projects Created", "2", "Projects Published", "11", "Responses Received"),
                texts(main.findViewById(R.id.viewPager_slidingCards)));

        ((TabLayout) main.findViewById(R.id.tableLayout)).getTabAt(1).select();
        assertEquals(View.GONE, main.findViewById(R.id.fab_createMenu).getVisibility());
    }
}
