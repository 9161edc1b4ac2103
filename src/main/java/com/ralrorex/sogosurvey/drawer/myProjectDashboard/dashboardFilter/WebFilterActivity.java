/*
 * Shows filter choices for project status and, for web surveys, project type, then returns the
 * checked filter IDs to the caller. onCreate reads any earlier selection from the extras and
 * builds both row lists. With no earlier selection every row starts checked; otherwise only the
 * matching rows are. One RecyclerView shows whichever tab is chosen, and isFilterStatusSelected
 * tells onCheckedChanged which list a tapped row belongs to. Apply validates and finishes with
 * RESULT_OK plus "FilterStatus" and "FilterProjectType" ID lists. Cancel, the toolbar home button
 * and back all finish with RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.dashboardFilter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.ProjectFilterData;
import com.ralrorex.sogosurvey.utils.OnCheckBoxCheckedChangeListener;

import java.util.ArrayList;

public class WebFilterActivity extends AppCompatActivity implements OnCheckBoxCheckedChangeListener {

    private RelativeLayout rlRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RecyclerView recyclerView;
    private WebFilterAdapter adapter;

    private LinearLayout llFilterStatus, llFilterProjectType;
    private TextView tvFilterStatus, tvFilterProjectType;
    private Button btnApply, btnCancel;

    DialogLoadingIndicator progressIndicator;

    /**
     * IDs from an earlier filtering, passed in through the extras; null when the caller sent none,
     * which makes every row of that list start checked.
     */
    ArrayList<String> existingStatusFilter;
    ArrayList<String> existingProjectTypeFilter;

    /**
     * Row data for each tab; index 0 is always the "All" row with ID "", and
     * checkUncheckListSelection depends on that position.
     */
    ArrayList<ProjectFilterData> listStatusFilter;
    ArrayList<ProjectFilterData> listProjectTypeFilter;

    /**
     * True while the status list is shown; onCheckedChanged uses it to decide which list a row
     * position refers to, so it must change together with the adapter's list.
     */
    boolean isFilterStatusSelected = true;

    /**
     * Kept so setupRecyclerView can remove the old divider before adding a new one; without that,
     * each tab switch would stack another divider.
     */
    private DividerItemDecoration dividerItemDecoration;

    /**
     * Read from the extras before init() runs, because init() uses it to show or hide the project
     * type tab.
     */
    boolean isWebSurvey = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_filter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isWebSurvey = bundle.getBoolean("IsWebSurvey");
            // A missing key gives null here, which is handled below as "no earlier filter".
            existingStatusFilter = (ArrayList<String>) bundle.getSerializable("FilterStatus");
            existingProjectTypeFilter = (ArrayList<String>) bundle.getSerializable("FilterProjectType");
        }

        // Must run after the extras are read and before componentEvents, which attaches listeners
        // to the views found here.
        init();
        componentEvents();

        // Example: FilterStatus ["2","3"] builds the status list with nothing checked, then checks
        // Active and Expired only, leaving All unchecked.
        if (existingStatusFilter != null) {
            initStatusData(false);
            setExistingStatusFilterData();
        } else {
            initStatusData(true);
        }

        if (existingProjectTypeFilter != null) {
            initProjectTypeData(false);
            setExistingProjectTypeFilterData();
        } else {
            initProjectTypeData(true);
        }

        // The status tab is shown first, so the flag and the shown list agree from the start.
        setFilterStatusSelected();
        setupRecyclerView(listStatusFilter);
    }

    private void init() {
        progressIndicator = DialogLoadingIndicator.getInstance();

        rlRootLayout = findViewById(R.id.rl_rootLayout);

        toolbar = findViewById(R.id.toolbar);
        // The title goes into this custom TextView because the built-in action bar title is hidden
        // below.
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvToolbarTitle.setText(getString(R.string.toolbar_text_filter));

        recyclerView = findViewById(R.id.recyclerView);

        llFilterStatus = findViewById(R.id.ll_filterStatus);
        llFilterProjectType = findViewById(R.id.ll_filterProjectType);
        tvFilterStatus = findViewById(R.id.tv_filterStatus);
        tvFilterProjectType = findViewById(R.id.tv_filterProjectType);
        btnApply = findViewById(R.id.btn_apply);
        btnCancel = findViewById(R.id.btn_cancel);

        // The project type list is still built when this tab is hidden, and Apply still returns
        // its checked IDs.
        if (isWebSurvey) {
            llFilterProjectType.setVisibility(View.VISIBLE);
        } else {
            llFilterProjectType.setVisibility(View.GONE);
        }
    }


    private void componentEvents() {

        llFilterStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupRecyclerView(listStatusFilter);
                setFilterStatusSelected();
            }
        });

        llFilterProjectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupRecyclerView(listProjectTypeFilter);
                setFilterProjectTypeSelected();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure validate() has already shown a snackbar, so the screen simply stays
                // open.
                if (validate()) {

                    // A checked "All" row adds "" to the result, so a fully checked status list
                    // gives ["", "2", "1", "3"].
                    ArrayList<String> filterStatusSelectedIDsList = getCheckedFilterList(listStatusFilter);
                    ArrayList<String> filterProjectTypeSelectedIDsList = getCheckedFilterList(listProjectTypeFilter);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("FilterStatus", filterStatusSelectedIDsList);
                    resultIntent.putExtra("FilterProjectType", filterProjectTypeSelectedIDsList);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
    }

    /**
     * For each earlier ID, checks the first row whose ID matches ignoring case and stops looking;
     * IDs that match no row are ignored, and an "" entry checks the All row.
     */
    private void setExistingStatusFilterData() {
        for (int i = 0; i < existingStatusFilter.size(); i++) {
            String existingFilterID = existingStatusFilter.get(i);

            for (int j = 0; j < listStatusFilter.size(); j++) {
                String listFilterID = listStatusFilter.get(j).getFilterID();

                if (existingFilterID.equalsIgnoreCase(listFilterID)) {
                    listStatusFilter.get(j).setIsChecked(true);
                    break;
                }
            }
        }
    }

    private void setExistingProjectTypeFilterData() {
        for (int i = 0; i < existingProjectTypeFilter.size(); i++) {
            String existingFilterID = existingProjectTypeFilter.get(i);

            for (int j = 0; j < listProjectTypeFilter.size(); j++) {
                String listFilterID = listProjectTypeFilter.get(j).getFilterID();

                if (existingFilterID.equalsIgnoreCase(listFilterID)) {
                    listProjectTypeFilter.get(j).setIsChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * Builds a new adapter over the given list on every tab switch. Checked state lives in the
     * ProjectFilterData objects, not in the adapter, so selections survive switching back and
     * forth. The activity registers itself to receive row taps.
     */
    private void setupRecyclerView(ArrayList<ProjectFilterData> listFilter) {
        adapter = new WebFilterAdapter(WebFilterActivity.this, listFilter);

        if (dividerItemDecoration != null) {
            recyclerView.removeItemDecoration(dividerItemDecoration);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Rows are All (""), Active ("2"), Edit ("1") and Expired ("3"), in that order. The returned
     * values are these IDs, not row positions, and isChecked is applied to every row.
     */
    private void initStatusData(boolean isChecked) {
        listStatusFilter = new ArrayList<>();

        ProjectFilterData filterAll = new ProjectFilterData();
        filterAll.setTitle(getString(R.string.all));
        filterAll.setIcon(R.drawable.ic_filter_project_status_all);
        filterAll.setIsChecked(isChecked);
        filterAll.setFilterID("");

        ProjectFilterData filterActive = new ProjectFilterData();
        filterActive.setTitle(getString(R.string.survey_status_active));
        filterActive.setIcon(R.drawable.ic_filter_project_status_active_circle);
        filterActive.setIsChecked(isChecked);
        filterActive.setFilterID("2");

        ProjectFilterData filterEdit = new ProjectFilterData();
        filterEdit.setTitle(getString(R.string.survey_status_edit));
        filterEdit.setIcon(R.drawable.ic_filter_project_status_edit_circle);
        filterEdit.setIsChecked(isChecked);
        filterEdit.setFilterID("1");

        ProjectFilterData filterExpire = new ProjectFilterData();
        filterExpire.setTitle(getString(R.string.survey_status_expired));
        filterExpire.setIcon(R.drawable.ic_filter_project_status_expired_circle);
        filterExpire.setIsChecked(isChecked);
        filterExpire.setFilterID("3");

        listStatusFilter.add(filterAll);
        listStatusFilter.add(filterActive);
        listStatusFilter.add(filterEdit);
        listStatusFilter.add(filterExpire);
    }

    /**
     * Rows are All (""), CX ("3"), Survey ("0"), Assessment ("1") and Poll ("2"), in that order;
     * isChecked is applied to every row.
     */
    private void initProjectTypeData(boolean isChecked) {
        listProjectTypeFilter = new ArrayList<>();

        ProjectFilterData filterAll = new ProjectFilterData();
        filterAll.setTitle(getString(R.string.all));
        filterAll.setIcon(R.drawable.ic_filter_project_status_all);
        filterAll.setIsChecked(isChecked);
        filterAll.setFilterID("");

        ProjectFilterData filterCx = new ProjectFilterData();
        filterCx.setTitle(getString(R.string.web_filter_project_type_cx));
        filterCx.setIcon(R.drawable.ic_filter_project_type_cx);
        filterCx.setIsChecked(isChecked);
        filterCx.setFilterID("3");

        ProjectFilterData filterSurvey = new ProjectFilterData();
        filterSurvey.setTitle(getString(R.string.web_filter_project_type_survey));
        filterSurvey.setIcon(R.drawable.ic_filter_project_type_survey);
        filterSurvey.setIsChecked(isChecked);
        filterSurvey.setFilterID("0");

        ProjectFilterData filterAssessment = new ProjectFilterData();
        filterAssessment.setTitle(getString(R.string.web_filter_project_type_assessment));
        filterAssessment.setIcon(R.drawable.ic_filter_project_type_assessment);
        filterAssessment.setIsChecked(isChecked);
        filterAssessment.setFilterID("1");

        ProjectFilterData filterPoll = new ProjectFilterData();
        filterPoll.setTitle(getString(R.string.web_filter_project_type_poll));
        filterPoll.setIcon(R.drawable.ic_filter_project_type_poll);
        filterPoll.setIsChecked(isChecked);
        filterPoll.setFilterID("2");

        listProjectTypeFilter.add(filterAll);
        listProjectTypeFilter.add(filterCx);
        listProjectTypeFilter.add(filterSurvey);
        listProjectTypeFilter.add(filterAssessment);
        listProjectTypeFilter.add(filterPoll);
    }

    /**
     * For web surveys the form is invalid only when neither list has anything checked; otherwise
     * only the status list counts. The "All" row is included in the counts.
     */
    private boolean validate() {
        boolean isValid = true;

        if (isWebSurvey) {
            int selectedCountStatusListSelection = checkedItemsCountToToggleAll(listStatusFilter);
            int selectedCountProjectTypeListSelection = checkedItemsCountToToggleAll(listProjectTypeFilter);
            if (selectedCountStatusListSelection == 0 && selectedCountProjectTypeListSelection == 0) {
                showSnackbarErrorMsg(getString(R.string.please_select_filter));
                isValid = false;
            }
        } else {
            int selectedCountStatusListSelection = checkedItemsCountToToggleAll(listStatusFilter);
            if (selectedCountStatusListSelection == 0) {
                showSnackbarErrorMsg(getString(R.string.please_select_filter));
                isValid = false;
            }
        }

        return isValid;
    }


    /**
     * Sets the flag first so the next row tap goes to the status list, then highlights the status
     * tab and dims the other.
     */
    private void setFilterStatusSelected() {
        isFilterStatusSelected = true;

        tvFilterStatus.setTextColor(ContextCompat.getColor(WebFilterActivity.this, R.color.colorPrimaryDark));
        tvFilterProjectType.setTextColor(ContextCompat.getColor(WebFilterActivity.this, R.color.title_color));
        llFilterStatus.setBackgroundColor(ContextCompat.getColor(WebFilterActivity.this, R.color.white));
        llFilterProjectType.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setFilterProjectTypeSelected() {
        isFilterStatusSelected = false;

        tvFilterStatus.setTextColor(ContextCompat.getColor(WebFilterActivity.this, R.color.title_color));
        tvFilterProjectType.setTextColor(ContextCompat.getColor(WebFilterActivity.this, R.color.colorPrimaryDark));
        llFilterStatus.setBackgroundColor(Color.TRANSPARENT);
        llFilterProjectType.setBackgroundColor(ContextCompat.getColor(WebFilterActivity.this, R.color.white));
    }


    /**
     * Returns the IDs of the checked rows in list order, or an empty list when none are checked.
     */
    private ArrayList<String> getCheckedFilterList(ArrayList<ProjectFilterData> listFilter) {
        ArrayList<String> checkedFilterList = new ArrayList<>();
        for (int i = 0; i < listFilter.size(); i++) {
            if (listFilter.get(i).getIsChecked()) {
                checkedFilterList.add(listFilter.get(i).getFilterID());
            }
        }
        return checkedFilterList;
    }

    /**
     * Counts every checked row, including the "All" row at index 0.
     */
    private int checkedItemsCountToToggleAll(ArrayList<ProjectFilterData> listFilter) {
        int checkedCount = 0;
        for (int i = 0; i < listFilter.size(); i++) {
            if (listFilter.get(i).getIsChecked()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    private void checkUncheckAllFilter(boolean isChecked, ArrayList<ProjectFilterData> listFilter) {
        for (int i = 0; i < listFilter.size(); i++) {
            listFilter.get(i).setIsChecked(isChecked);
        }
    }

    /**
     * Tapping row 0 sets every row to the same state. Tapping any other row sets that row, then
     * syncs "All" once exactly size minus one rows are checked. Example with 4 status rows:
     * Active, Edit and Expired all checked while All is unchecked gives 3 = 4 − 1, so All becomes
     * checked. Unchecking Edit while all four are checked leaves 3 checked, so All becomes
     * unchecked too.
     */
    private void checkUncheckListSelection(int position, boolean isChecked, ArrayList<ProjectFilterData> listFilter) {
        int listSize = listFilter.size();

        if (position == 0) {
            checkUncheckAllFilter(isChecked, listFilter);
            // The refresh is posted to run after the current click handling; it redraws every
            // checkbox to match the list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // No refresh is needed when only this row changes, because the row already flipped its
            // own checkbox before calling back.
            listFilter.get(position).setIsChecked(isChecked);
            int selectedCount = checkedItemsCountToToggleAll(listFilter);
            if (selectedCount == (listSize - 1)) {
                listFilter.get(0).setIsChecked(isChecked);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }


    /**
     * Allows up to four lines so longer messages are not cut off at the snackbar's default line
     * limit.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }


    @Override
    public void onCheckedChanged(View view, int position, boolean isChecked) {
        if (isFilterStatusSelected) {
            checkUncheckListSelection(position, isChecked, listStatusFilter);
        } else {
            checkUncheckListSelection(position, isChecked, listProjectTypeFilter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow is handled the same way as back, which cancels without a
            // result.
            case android.R.id.home:
                //After click on back press on toolbar
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
