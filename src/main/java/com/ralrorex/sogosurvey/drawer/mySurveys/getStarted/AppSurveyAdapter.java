/*
 * Shows survey cards in a RecyclerView and runs each card's actions against the server API. A card
 * tap or a menu choice first passes hibernate and permission checks read from SharedPreferences
 * and the survey object. It then goes to getSurveyData, which fetches the full survey, parses its
 * questions and options, applies a theme, and dispatches on a calledFrom string to open, preview,
 * analyze, share or expire. Copy, expire, share and delete keep surveyList,
 * Application.myAllSurveyData and Application.mySurveyObject in step. Results appear as Toasts,
 * progress uses a shared loading indicator, and local broadcasts ask other screens to refresh.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogPublishSurveyRequest;
import com.ralrorex.sogosurvey.interfaces.RequestPermissionListener;
import com.ralrorex.sogosurvey.listpopupwindow.PopupWindowMenuOptionsAdapter;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds one card per SurveyObject. The adapter keeps the list it receives by reference, so
 * clearAdapter and updateData clear and refill the caller's list object as well as the adapter's
 * rows. Server callbacks run later and write back into both this list and the global survey list,
 * using the bind-time position and object equality to find the entry to change.
 */
public class AppSurveyAdapter extends RecyclerView.Adapter<AppSurveyAdapter.SurveyCardViewHolder> {

    /**
     * Backing rows for the RecyclerView. Every position passed to openSurvey, getSurveyData and
     * the delete and expire paths indexes into this list, so it must not be reordered while a
     * request for a captured position is in flight.
     */
    private ArrayList<SurveyObject> surveyList;
    /**
     * Anchor view for the no-internet Snackbars and for the rename dialog, so it must stay
     * attached while this adapter is in use.
     */
    private View rootView;
    private RequestPermissionListener requestPermissionListener;
    private Context mActivity;
    /**
     * Shared loading indicator used by showDialog and dismissDialog. Because it is one shared
     * object, a dismiss from any callback hides progress that another request started.
     */
    DialogLoadingIndicator progressIndicator;
    /**
     * Source of the access token, corp numbers, hibernate type and account flags sent with each
     * request. Keys missing from this file fall back to the defaults written at each read, such as
     * "NotFound" or "Normal".
     */
    private SharedPreferences prefs;
    /**
     * Directory into which downloadImage queues option images. It is read once here, so the
     * directory cannot change for the adapter's lifetime.
     */
    String filePath;
    /**
     * Snapshot taken at construction, together with subCorpNo. The pair is read only to choose
     * which Limit_Exhaust message a failed copy shows. Later changes to these prefs are not seen
     * until a new adapter is built.
     */
    private boolean isAdmin;
    private int subCorpNo;
    boolean isFilterApplied;
    /**
     * Chooses which slice updateData keeps: true keeps the first four surveys, false keeps
     * everything after them.
     */
    boolean isRecentSurvey;

    /**
     * Return values of the three access checkers. "No" means a granted permission covers the
     * chosen option. checkUserPermission treats any "No" as allowed, and all "Yes" or "NA" values
     * as denied.
     */
    final String showMessage = "Yes";
    final String dontShowMessage = "No";

    public AppSurveyAdapter(Context context, View rootView, ArrayList<SurveyObject> surveys, RequestPermissionListener requestPermissionListener, boolean isRecentSurvey) {
        this.mActivity = context;
        this.rootView = rootView;
        this.surveyList = surveys;
        this.requestPermissionListener = requestPermissionListener;
        this.isRecentSurvey = isRecentSurvey;
        progressIndicator = DialogLoadingIndicator.getInstance();
        // Reads the private "SPConfiguration" preferences once. isAdmin defaults to true and
        // SubCorpNo to 0 when the keys are absent.
        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        filePath = Commons.getFilePath();
        isAdmin = prefs.getBoolean("IsAdmin", true);
        subCorpNo = prefs.getInt("SubCorpNo", 0);
    }

    @NonNull
    @Override
    public SurveyCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, as RecyclerView requires; it attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_projects_survey_card_row, parent, false);
        return new SurveyCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppSurveyAdapter.SurveyCardViewHolder holder, final int position) {
        final SurveyObject surveyObject = surveyList.get(position);
        String surveyTitle = surveyObject.getSurveyName();
        String createdDate = surveyObject.getCreatedDate();
        String launchedDate = surveyObject.getPublishedDate();
        String expiredDate = surveyObject.getExpiredDate();
        String completionTime = surveyObject.getCompletionTime();
        String surveyResponseCount = surveyObject.getSurveyResponseCount();
        // The response count string must parse as an integer. Its value picks the singular or
        // plural label, while the raw string is shown as the count.
        int responseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());

        // Titles longer than 50 characters after trimming are cut to their first 50 and given
        // "...". For example, a 70-character title becomes 50 characters plus the ellipsis, 53 in
        // all. Shorter titles are shown untrimmed.
        if (surveyTitle.trim().length() > 50) {
            surveyTitle = surveyTitle.trim().substring(0, Math.min(surveyTitle.trim().length(), 50));
            surveyTitle = surveyTitle + "...";
        }

        holder.ivProjectIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_survey));

        // set view data
        holder.tvProjectName.setText(surveyTitle);
        holder.tvProjectCompletionTime.setText(completionTime);
        holder.tvResponseCount.setText(surveyResponseCount);
        setResponseText(holder.tvResponseText, responseCount);

        // Category codes "0" to "3" select survey, assessment, poll and CX icons. Any other value,
        // including an unknown code, falls back to the survey icon. The comparison is on strings,
        // so a value such as "00" also takes the fallback.
        if (surveyObject.getSurveyCategory().equalsIgnoreCase("0")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_survey);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("1")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_assessment);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("2")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_poll);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("3")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_cx);
        }else{
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_survey);
        }

        // set current project status
        if (surveyObject.getExpireSurvey()) {
            // expired
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_expired));
            // Expiry is tested before active state, so a survey that was published and then
            // expired shows the expired status and its expiry date, not its launch date.
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_expired));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_expired));

            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_expired_on));
            holder.tvProjectDate.setText(expiredDate);
        } else if (surveyObject.getIsActive()) {
            // active
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_active));
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_active));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_active));

            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_published_on));
            holder.tvProjectDate.setText(launchedDate);
        } else {
            //edit
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_edit));
            // A survey that is neither expired nor active is shown as being edited and is dated by
            // its creation date.
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_edit));

            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_edit));
            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_created_on));
            holder.tvProjectDate.setText(createdDate);
        }

        // The listener captures this bind-time position. Methods that change the list call
        // notifyDataSetChanged, which rebinds rows so later taps carry current positions.
        holder.cardSurveyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurvey(surveyObject, false, position);
            }
        });

        // The overflow icon opens the action menu. The holder is passed along so rename can write
        // the new title straight into this card's name view.
        holder.ivSurveyOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder, surveyObject, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    // core methods
    private void openSurvey(SurveyObject surveyObj, boolean isEdit, int position) {
        // Produces "CalledFromEdit" or "CalledFromOpen". getSurveyData reads this value after the
        // fetch to decide whether to open the analyze tab or the default tab.
        String calledFrom = (isEdit) ? "CalledFromEdit" : "CalledFromOpen";

        if (!surveyObj.getIsImageInSurvey()) {
            // survey without image
            getSurveyData(surveyObj, position, calledFrom);
        } else {
            // survey with image
            getSurveyData(surveyObj, position, calledFrom);
        }
    }

    /**
     * Finds the widest menu row by inflating and measuring each one. Views are reused while the
     * item view type stays the same, and 150 pixels are added for padding and icon space. For
     * example, rows measuring 220, 310 and 280 give 310 + 150 = 460. An empty adapter gives 150.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A change in view type drops the cached view so getView inflates a layout of the
            // right kind instead of recycling a different one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // A FrameLayout parent is created once so getView can build proper layout params; it
            // is never attached to the window.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mActivity);
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            // UNSPECIFIED specs let each row report its natural width, unconstrained by any parent
            // size.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        maxWidth += 150;

        return maxWidth;
    }

    /**
     * Builds the eight-entry action menu for one survey and handles the choice. Permission flags
     * come from the survey object, and the hibernate type and create-new-survey flag come from
     * prefs. All of them are read when the menu opens, not when an item is clicked.
     */
    private void showPopupMenu(AppSurveyAdapter.SurveyCardViewHolder holder, final SurveyObject surveyObj, final int position) {
        String hibernateType = prefs.getString("HibernateType", "Normal");
        boolean IsAllowCreateNewSurvey = prefs.getBoolean("IsAllowCreateNewSurvey", true);
        boolean designPermission = surveyObj.getIsDesignAllowSM();
        boolean distributePermission = surveyObj.getIsDistributeAllowDM();
        boolean reportPermission = surveyObj.getIsReportRM();

        final String editString = mActivity.getString(R.string.action_edit);
        final String previewString = mActivity.getString(R.string.action_preview);
        final String renameString = mActivity.getString(R.string.action_rename);
        final String copyString = mActivity.getString(R.string.action_copy);
        final String shareString = mActivity.getString(R.string.action_share);
        final String analyzeString = mActivity.getString(R.string.action_analyze);
        final String expireString = mActivity.getString(R.string.action_expire);
        final String unexpireString = mActivity.getString(R.string.action_unexpire);
        final String deleteString = mActivity.getString(R.string.action_delete);

        // The order added here fixes the switch indexes below: edit 0, preview 1, rename 2, copy
        // 3, share 4, analyze 5, expire or unexpire 6, delete 7. Inserting or removing an entry
        // shifts every later case.
        final List<ListPopupItem> popupItemList = new ArrayList<>();
        popupItemList.add(new ListPopupItem(editString, R.drawable.ic_menu_edit));
        popupItemList.add(new ListPopupItem(previewString, R.drawable.ic_preview));
        popupItemList.add(new ListPopupItem(renameString, R.drawable.ic_menu_rename));
        popupItemList.add(new ListPopupItem(copyString, R.drawable.ic_menu_copy));
        popupItemList.add(new ListPopupItem(shareString, R.drawable.ic_menu_share));
        popupItemList.add(new ListPopupItem(analyzeString, R.drawable.ic_menu_analyze));
        // Slot 6 shows unexpire for an expired survey and expire otherwise. Both labels are
        // design-only actions, so the permission result for that slot is the same either way.
        if (surveyObj.getExpireSurvey()) {
            popupItemList.add(new ListPopupItem(unexpireString, R.drawable.ic_menu_unexpire));
        } else {
            popupItemList.add(new ListPopupItem(expireString, R.drawable.ic_menu_expire));
        }
        popupItemList.add(new ListPopupItem(deleteString, R.drawable.ic_menu_delete));
        // The popup's width comes from measureContentWidth on the actual rows, so long localized
        // labels widen the menu.
        final ListPopupWindow listPopupWindow = createListPopupWindow(holder.ivSurveyOptions, 600, popupItemList);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int popupMenuItemPosition, long id) {
                // The popup is dismissed before any work, so a dialog or activity started below is
                // not covered by it.
                listPopupWindow.dismiss();

                switch (popupMenuItemPosition) {
                    case 0:
                        // Report hibernation blocks editing first. A true result from
                        // checkUserPermission means the user lacks access and gets the
                        // no-permission message; false continues to openSurvey in edit mode.
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else if (checkUserPermission(designPermission, distributePermission, reportPermission, editString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            openSurvey(surveyObj, true, position);
                        }

                        break;
                    case 1:
                        // Preview runs no hibernate or permission check and fetches the survey
                        // directly.
                        getSurveyData(surveyObj, position, "CalledFromPreview");
                        break;
                    case 2:
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else if (checkUserPermission(designPermission, distributePermission, reportPermission, renameString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            // The global current survey is set before the rename dialog opens, so
                            // that dialog works on this survey.
                            Application.mySurveyObject = surveyObj;
                            Commons.showRenameAppSurveyTitleDialog(mActivity, rootView, holder.tvProjectName, holder.tvProjectName);
                        }
                        break;
                    case 3:
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else if (!IsAllowCreateNewSurvey) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            Application.mySurveyObject = surveyObj;
                            createCopyOfSurvey(surveyObj);
                        }
                        break;
                    case 4:
                        // Sharing is blocked under both Report and Design hibernation, then by
                        // permission. Surveys flagged to show the workflow message open the
                        // publish-request dialog instead of being fetched and shared.
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        }else if (hibernateType.equalsIgnoreCase("Design")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_design_only));
                        }else if (checkUserPermission(designPermission, distributePermission, reportPermission, shareString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        }else if (surveyObj.getIsShowWorkFlowMsg()) {
                            showPublishSurveyPermissionDialog(surveyObj);
                        } else {
                            getSurveyData(surveyObj, position, "CalledFromShare");
                        }
                        break;
                    case 5:
                        // Analyze is allowed under any hibernate type and needs only the report
                        // permission.
                        if (checkUserPermission(designPermission, distributePermission, reportPermission, analyzeString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        }else{
                            getSurveyData(surveyObj, position, "CalledFromAnalyze");
                        }
                        break;
                    case 6:
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else if (checkUserPermission(designPermission, distributePermission, reportPermission, expireString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            // createJsonExpireSurvey takes the ZarcaID from
                            // Application.mySurveyObject, so this assignment must come before the
                            // expire request. When questions are already loaded the toggle runs at
                            // once with its own progress dialog; otherwise getSurveyData fetches
                            // them first and then toggles.
                            Application.mySurveyObject = surveyObj;
                            if (surveyObj.getListQuestions() != null && surveyObj.getListQuestions().size() > 0) {
                                expireOrUnexpireSurvey(surveyObj, position, true);
                            } else {
                                getSurveyData(surveyObj, position, "CalledFromExpire");
                            }
                        }
                        break;
                    case 7:
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else if (checkUserPermission(designPermission, distributePermission, reportPermission, deleteString)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            SurveyObject mDataSurveyObj = surveyObj;
                            // Delete depends on the response count. With 0 responses the confirm
                            // dialog appears, with more than 1 the survey is refused with one
                            // message, and with exactly 1 it is refused with another. For example,
                            // "0" opens the dialog and "3" is refused.
                            int mResponseCount = Integer.parseInt(mDataSurveyObj.getSurveyResponseCount());
                            if (mResponseCount == 0) {
                                discardmsg(mDataSurveyObj, position);
                            } else if (mResponseCount > 1) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey_responses));
                            } else {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey));
                            }

                        }
                        break;
                    default:
                        break;
                }

            }
        });
        listPopupWindow.show();
    }

    /**
     * Creates a modal ListPopupWindow anchored to the card's options icon and backed by the menu
     * item adapter. The caller must set the click listener and call show.
     */
    private ListPopupWindow createListPopupWindow(final View anchor, int widthMax, List<ListPopupItem> data) {
        final ListPopupWindow popup = new ListPopupWindow(mActivity);
        final ListAdapter adapter = new PopupWindowMenuOptionsAdapter(mActivity, data);

        popup.setAnchorView(anchor);
        popup.setContentWidth(measureContentWidth(adapter));
        // Modal mode lets the popup take touches outside it to dismiss itself, so the card
        // underneath does not also get the tap.
        popup.setModal(true);
        popup.setAdapter(adapter);

        return popup;
    }

    /**
     * Returns true when the option is not allowed. Each granted permission asks its checker
     * whether it covers the option, and a granted permission that does cover it yields "No", which
     * allows access. For example, design granted with edit gives "No", false, allowed. Only
     * distribute granted with edit gives "Yes" with two "NA", true, denied. No permissions at all
     * leave three "NA", true, denied.
     */
    private boolean checkUserPermission(boolean designPermission, boolean distributePermission, boolean reportPermission, String currentSelectedOption) {
        boolean flagCurrentSelectedOption;
        String messageDesign = "NA";
        String messageDistribute = "NA";
        String messageReport = "NA";

        if (designPermission){
            messageDesign = checkDesignAccessShowMessage(designPermission, currentSelectedOption);
        }
        if (distributePermission){
            messageDistribute = checkDistributeAccessShowMessage(distributePermission, currentSelectedOption);
        }
        if (reportPermission){
            messageReport = checkReportAccessShowMessage(reportPermission, currentSelectedOption);
        }

        // Any single "No" makes the whole expression false, so one covering permission is enough.
        flagCurrentSelectedOption = !messageDesign.equalsIgnoreCase(dontShowMessage) && !messageDistribute.equalsIgnoreCase(dontShowMessage) && !messageReport.equalsIgnoreCase(dontShowMessage);
        return flagCurrentSelectedOption;
    }

    /**
     * Design access covers edit, rename, copy, unexpire, expire and delete. The option is matched
     * against localized strings case-insensitively, so two menu labels that translated to the same
     * text would be treated alike.
     */
    private String checkDesignAccessShowMessage(boolean designPermission, String currentSelectedOption) {
        if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_edit))) {
            return dontShowMessage;
        } else if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_rename))) {
            return dontShowMessage;
        }else if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_copy))) {
            return dontShowMessage;
        }else if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_unexpire))) {
            return dontShowMessage;
        }else if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_expire))) {
            return dontShowMessage;
        }else if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_delete))) {
            return dontShowMessage;
        }
        return showMessage;
    }

    /**
     * Distribute access covers only share.
     */
    private String checkDistributeAccessShowMessage(boolean distributePermission, String currentSelectedOption) {
        if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_share))) {
            return dontShowMessage;
        }
        return showMessage;
    }

    /**
     * Report access covers only analyze.
     */
    private String checkReportAccessShowMessage(boolean reportPermission, String currentSelectedOption) {
        if (currentSelectedOption.equalsIgnoreCase(mActivity.getString(R.string.action_analyze))) {
            return dontShowMessage;
        }
        return showMessage;
    }


    /**
     * Opens the publish-request dialog for a survey that needs workflow approval before sharing.
     * The dialog centers vertically, ignores taps outside it, and can still be closed with back.
     */
    public void showPublishSurveyPermissionDialog(final SurveyObject surveyObj) {
        DialogPublishSurveyRequest dialogPublishSurveyRequest = new DialogPublishSurveyRequest(mActivity, surveyObj);
        Window window = dialogPublishSurveyRequest.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND. This assignment replaces any
        // flags the window already had.
        wlp.flags = 2;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        dialogPublishSurveyRequest.setCanceledOnTouchOutside(false);
        dialogPublishSurveyRequest.setCancelable(true);
        // This later call overrides the 1.0 dim set above, so the final dim behind the dialog is
        // 0.6.
        dialogPublishSurveyRequest.getWindow().setDimAmount(0.6f);
        dialogPublishSurveyRequest.show();
    }

    /**
     * Flips the expiry state, but only for a published (active) survey: an expired one is
     * unexpired and a live one is expired. showDialog is false when getSurveyData's progress
     * indicator is already visible. A survey still in edit is refused after hiding any progress.
     */
    public void expireOrUnexpireSurvey(SurveyObject mDataSurveyObj, int position, boolean showDialog) {
        if (mDataSurveyObj.getIsActive()) {
            if (mDataSurveyObj.getExpireSurvey()) {
                // survey is expired. click it toggle for active
                updateExpireSurvey(mDataSurveyObj, false, position, showDialog);
            } else {
                // survey is not expired. click it toggle for expire
                updateExpireSurvey(mDataSurveyObj, true, position, showDialog);
            }
        } else {
            // survey is not published. show error
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.surveys_in_edit_cannot_expire));
        }
    }

    /**
     * Chooses which surveys this adapter shows. When more than four arrive, the recent view keeps
     * indexes 0 to 3 and the other view keeps 4 to the end; for example, 10 surveys split into 4
     * recent and 6 others. Four or fewer are copied whole, whatever the isRecentSurvey value.
     */
    public void updateData(final ArrayList<SurveyObject> surveys) {
        ArrayList<SurveyObject> myAllSurveyData = new ArrayList<>();

        // call from my projects fragment
        if (surveys != null && surveys.size() > 4) {
            if (isRecentSurvey) {
                List<SurveyObject> subData = surveys.subList(0, 4);
                myAllSurveyData = new ArrayList<>(subData);
            } else {
                List<SurveyObject> subData = surveys.subList(4, surveys.size());
                myAllSurveyData = new ArrayList<>(subData);
            }
        } else {
            // call from my surveys fragment
            // or my survey fragment size is 4 or less than that
            myAllSurveyData.addAll(surveys);
        }
        // The slice is copied into a new list before surveyList is cleared. This matters when the
        // caller passes the same list object this adapter holds, since clearing first would empty
        // the source.
        surveyList.clear();
        surveyList.addAll(myAllSurveyData);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        surveyList.clear();
        notifyDataSetChanged();
    }

    /**
     * Exactly 1 takes the singular label; 0 and every other count take the plural.
     */
    private void setResponseText(TextView textView, int responseCount){
        if(responseCount == 1){
            textView.setText(mActivity.getResources().getString(R.string.text_Response));
        }else{
            textView.setText(mActivity.getResources().getString(R.string.text_Responses));
        }
    }

    // region API Calls

    // region createJsonForCopy()
    private JsonObject createJsonForCopy() {
        // Builds the copy request. The ZarcaID comes from the global current survey, not from a
        // parameter, so the menu's copy case sets that survey first. Missing prefs are sent as
        // "NotFound", true or 0.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            json.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            json.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    // endregion

    // region createJsonExpireSurvey()
    private JsonObject createJsonExpireSurvey(boolean isExpired) {
        // Builds the expire request from the global current survey's ZarcaID. The expired flag is
        // sent as the text "true" or "false", not as a JSON boolean.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            json.addProperty("IsExpired", String.valueOf(isExpired));
            json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    // endregion

    // region updateExpireSurvey()
    public void updateExpireSurvey(final SurveyObject oldSurveyObject, final boolean isExpired, final int position, final boolean showDialog) {
        // Sends the expire or unexpire request. On success it clones the survey, writes the new
        // state into the global list and the current survey, and also mutates the adapter row at
        // position. showDialog controls only the opening of progress; every handled outcome hides
        // it.
        if (InternetConnection.checkConnection(mActivity)) {
            if(showDialog){
                showDialog();
            }
            RetroClient.getApiService(mActivity).expireSurvey(createJsonExpireSurvey(isExpired)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // The body is read as a string and parsed with org.json. A missing
                            // "Status" or other JSON failure jumps to the catch, which only hides
                            // progress and shows no message.
                            String jsonString = response.body().string();
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            String status = jsonResponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // "ExpiredDate" is required on success. Without it the catch runs
                                // before either list is updated.
                                String expiredDate = jsonResponse.getString("ExpiredDate");
                                if(isExpired){
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.expired_survey));
                                }else{
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.active_survey));
                                }
                                // SerializationUtils.clone makes a deep copy through Java
                                // serialization. The global list then receives a new object, while
                                // the old one is still used below to find its index.
                                SurveyObject newSurveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                newSurveyObject.setExpireSurvey(isExpired);
                                newSurveyObject.setExpiredDate(expiredDate);

                                Application.mySurveyObject = newSurveyObject;
                                // indexOf finds the old entry by equals, and set replaces it with
                                // the updated clone so the global list reflects the new state.
                                Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(oldSurveyObject), newSurveyObject);

                                // The adapter's own row is mutated in place rather than replaced,
                                // then every row is rebound so the status and date shown change at
                                // once.
                                surveyList.get(position).setExpireSurvey(isExpired);
                                surveyList.get(position).setExpiredDate(expiredDate);
                                notifyDataSetChanged();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no connection nothing is sent. Any progress is hidden and an indefinite
            // Snackbar tells the user.
            dismissDialog();
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    // endregion

    // region createCopyOfSurvey()
    public void createCopyOfSurvey(final SurveyObject oldSurveyObject) {
        // Asks the server to duplicate the survey held in Application.mySurveyObject. On success
        // the profile counts are refreshed and a local copy built from the response is put at the
        // front of the global list. Limit, token and error statuses produce Toasts instead.
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();
            RetroClient.getApiService(mActivity).copySurvey(createJsonForCopy()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonString = response.body().string();
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            String status = jsonResponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // The profile refresh is queued without waiting, so the copy is
                                // added locally before the new counts arrive.
                                getAdditionalSurveyInformation();
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.copy_survey));
                                String copyZarcaID = jsonResponse.getString("ZarcaID");
                                String copySTitle = jsonResponse.getString("STitle");
                                String copyMainURL = jsonResponse.getString("MainURL");
                                String copyPreviewURL = jsonResponse.getString("PreviewURL");
                                String copyCreatedDate = jsonResponse.getString("CreatedDate");
                                // optBoolean yields false for missing permission keys, so a copy
                                // returned without them gets no design, distribute or report
                                // access.
                                boolean isDesignAllowSM = jsonResponse.optBoolean("AllowSM");
                                boolean isDistributeAllowDM = jsonResponse.optBoolean("AllowDM");
                                boolean isReportRM = jsonResponse.optBoolean("AllowRM");
                                boolean isShowWorkFlowMsg = jsonResponse.optBoolean("ShowWorkFlowMsg");
                                addSurveyCopyToList(copyZarcaID, copySTitle, copyPreviewURL, copyMainURL, copyCreatedDate, isDesignAllowSM, isDistributeAllowDM, isReportRM, isShowWorkFlowMsg, oldSurveyObject);
                            } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                                // Only a non-admin user under a sub-corporation (nonzero
                                // SubCorpNo) gets the permission-limit text. Admins, and users
                                // with SubCorpNo 0, get the plan-limit text.
                                if((!isAdmin) && (subCorpNo != 0)){
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.permission_limit_exhaust));
                                }else{
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.limit_exhaust));
                                }
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
            dismissDialog();
        }
    }

    /**
     * Builds the copy locally from server fields plus defaults and from values of the source
     * survey. The copy starts unpublished, with the default response count and sequence 0, and
     * keeps the source's category, completion time and dates. It is put at the front of the global
     * survey list.
     */
    private void addSurveyCopyToList(String zarcaID, String surveyTitle, String previewURL, String mainURL, String createDate, boolean isDesignAllowSM, boolean isDistributeAllowDM, boolean isReportAllowRM, boolean isShowWorkFlowMsg, SurveyObject surveyObject) {
        SurveyObject copySurveyObject = new SurveyObject();
        copySurveyObject.setZarcaId(zarcaID);
        copySurveyObject.setSurveyName(surveyTitle);
        copySurveyObject.setSurveyPreviewUrl(previewURL);
        copySurveyObject.setSurveyMainUrl(mainURL);
        copySurveyObject.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        // The template id comes from the global current survey, which the copy menu case set to
        // the source survey before the request.
        copySurveyObject.setSurveyTempId(Application.mySurveyObject.getSurveyTempId());
        copySurveyObject.setShowResults(ConstantValues.SHOW_RESULTS_DEFAULT);
        copySurveyObject.setExpireSurvey(ConstantValues.EXPIRE_SURVEY_DEFAULT);
        copySurveyObject.setQuesOrder(ConstantValues.QUES_ORDER_DEFAULT);
        copySurveyObject.setRedirectUrl(ConstantValues.REDIRECT_URL_DEFAULT);
        copySurveyObject.setThankYouMsg(ConstantValues.THANK_MSG_DEFAULT);
        copySurveyObject.setSequenceNumber(0);
        copySurveyObject.setIsActive(false); // by default false for copy
        copySurveyObject.setCreatedDate(createDate);
        copySurveyObject.setPublishedDate(ConstantValues.LAUNCHED_DATE_DEFAULT);
        copySurveyObject.setLastResponseDate(surveyObject.getLastResponseDate());
        copySurveyObject.setLastModifiedDate(surveyObject.getLastModifiedDate());
        copySurveyObject.setTotalQuestionCount(surveyObject.getTotalQuestionCount());
        copySurveyObject.setSurveyCategory(surveyObject.getSurveyCategory());
        copySurveyObject.setExpiredDate(surveyObject.getExpiredDate());
        copySurveyObject.setCompletionTime(surveyObject.getCompletionTime());
        copySurveyObject.setIsDesignAllowSM(isDesignAllowSM);
        copySurveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
        copySurveyObject.setIsReportRM(isReportAllowRM);
        copySurveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);
        // Prepends by rebuilding the global list: copy first, then every old entry, written back
        // into the same list object so other holders of that list see the change.
        ArrayList<SurveyObject> myCopySurveyList = new ArrayList<>();
        myCopySurveyList.add(copySurveyObject);
        myCopySurveyList.addAll(Application.myAllSurveyData);
        Application.myAllSurveyData.clear();
        Application.myAllSurveyData.addAll(myCopySurveyList);
        // The copy sits at index 0 of the global list. This adapter's surveyList is left as it is,
        // so the insert notice is followed by a refresh broadcast and a full rebind.
        notifyItemInserted(Application.myAllSurveyData.indexOf(copySurveyObject));
        sendBroadcastToUpdateSurveyList();
        notifyDataSetChanged();
    }
    // endregion

    // region EventRefreshSurveyListRequestAccess
    public void sendBroadcastToUpdateSurveyList() {
        // Posts the "EventUpdateSurveyStatus" message on the local "BroadcastRefreshAppPage"
        // action, for screens registered for it in this process.
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }
    // endregion

    // region getSurveyData()
    private JsonObject createJsonObject(SurveyObject surveyObj) {
        // Minimal request body of ZarcaID and token, shared by the survey fetch and delete calls.
        JsonObject json = new JsonObject();
        String mDataZarcaID = surveyObj.getZarcaId();
        json.addProperty("ZarcaID", mDataZarcaID);
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return json;
    }

    /**
     * Fetches one survey's full content, builds a fresh SurveyObject from the response plus the
     * list item's metadata, and parses every question and its options. It then stores the result
     * globally, applies the theme, and acts on calledFrom: share, analyze, expire, or open the
     * survey home with an optional analyze or preview redirect.
     */
    public void getSurveyData(final SurveyObject mDataSurveyObj, final int position, final String calledFrom) {
        if (InternetConnection.checkConnection(mActivity)) {
            // Progress stays up through the fetch. The share and expire paths leave it for the
            // follow-up call to hide; the other paths hide it before starting the activity.
            showDialog();
            RetroClient.getApiService(mActivity).getSingleSurveyData(createJsonObject(mDataSurveyObj)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonString = response.body().string();
                            JSONObject mJsonResponse = new JSONObject(jsonString);
                            String status = mJsonResponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // Backslashes are removed from the logo URL, so escaped slashes in
                                // the value become plain ones.
                                String surveyLogoURL = mJsonResponse.optString("SurveyLogoURL").replace("\\", "");
                                int surveyLogoAlignment = mJsonResponse.optInt("LogoAlign");
                                boolean isMultipleQuestions = mJsonResponse.optBoolean("IsMultiQOnPage");
                                boolean isAutoNextQuestion = mJsonResponse.optBoolean("AutoNextQuestion");
                                int displayFormat = mJsonResponse.optInt("SurveyDisplayFormat");
                                int maxPageNo = mJsonResponse.optInt("MaxPageNo");
                                // "Data" must be present even when it is empty; its absence sends
                                // control to the catch with the generic error.
                                JSONArray questionDetailsArray = mJsonResponse.getJSONArray("Data");

                                // A new object is built instead of changing the list item. Fields
                                // from the fetch come from the response, and the listing metadata
                                // is copied across from mDataSurveyObj.
                                SurveyObject surveyObject = new SurveyObject();
                                surveyObject.setSurveyLogoURL(surveyLogoURL);
                                surveyObject.setSurveyLogoAlignment(surveyLogoAlignment);
                                surveyObject.setIsMultipleQuestions(isMultipleQuestions);
                                surveyObject.setIsAutoNextQuestion(isAutoNextQuestion);
                                surveyObject.setDisplayFormat(displayFormat);
                                surveyObject.setMaxPageNo(maxPageNo);

                                surveyObject.setZarcaId(mDataSurveyObj.getZarcaId());
                                surveyObject.setSurveyName(mDataSurveyObj.getSurveyName());
                                surveyObject.setSurveyPreviewUrl(mDataSurveyObj.getSurveyPreviewUrl());
                                surveyObject.setSurveyMainUrl(mDataSurveyObj.getSurveyMainUrl());
                                surveyObject.setSurveyResponseCount(mDataSurveyObj.getSurveyResponseCount());
                                surveyObject.setSurveyTempId(mDataSurveyObj.getSurveyTempId());
                                surveyObject.setShowResults(mDataSurveyObj.getShowResults());
                                surveyObject.setExpireSurvey(mDataSurveyObj.getExpireSurvey());
                                surveyObject.setQuesOrder(mDataSurveyObj.getQuesOrder());
                                surveyObject.setRedirectUrl(mDataSurveyObj.getRedirectUrl());
                                surveyObject.setThankYouMsg(mDataSurveyObj.getThankYouMsg());
                                surveyObject.setIsActive(mDataSurveyObj.getIsActive());
                                surveyObject.setCreatedDate(mDataSurveyObj.getCreatedDate());
                                surveyObject.setPublishedDate(mDataSurveyObj.getPublishedDate());
                                surveyObject.setLastResponseDate(mDataSurveyObj.getLastResponseDate());
                                surveyObject.setLastModifiedDate(mDataSurveyObj.getLastModifiedDate());
                                surveyObject.setTotalQuestionCount(mDataSurveyObj.getTotalQuestionCount());
                                surveyObject.setSurveyCategory(mDataSurveyObj.getSurveyCategory());
                                surveyObject.setCreatedDate(mDataSurveyObj.getCreatedDate());
                                surveyObject.setPublishedDate(mDataSurveyObj.getPublishedDate());
                                surveyObject.setExpiredDate(mDataSurveyObj.getExpiredDate());
                                surveyObject.setCompletionTime(mDataSurveyObj.getCompletionTime());
                                surveyObject.setIsDesignAllowSM(mDataSurveyObj.getIsDesignAllowSM());
                                surveyObject.setIsDistributeAllowDM(mDataSurveyObj.getIsDistributeAllowDM());
                                surveyObject.setIsReportRM(mDataSurveyObj.getIsReportRM());
                                surveyObject.setIsShowWorkFlowMsg(mDataSurveyObj.getIsShowWorkFlowMsg());

                                // The global question list is emptied before parsing and refilled
                                // in the same order as the local questions list. A parse failure
                                // partway leaves it holding only the questions read so far.
                                Application.mySurveyQuestionList.clear();

                                QuestionObject questionObject;
                                ArrayList<QuestionObject> questions = new ArrayList<>();
                                for (int i = 0; i < questionDetailsArray.length(); i++) {
                                    JSONObject questionDetailsObject = questionDetailsArray.getJSONObject(i);

                                    String quesSubType = questionDetailsObject.optString("QSubtype");
                                    String questionTitle = questionDetailsObject.optString("QTitle");
                                    // Qno is required: getString throws when it is missing, which
                                    // abandons the whole fetch, whereas most other fields use opt
                                    // defaults.
                                    String questionNo = questionDetailsObject.getString("Qno");
                                    String questionType = questionDetailsObject.optString("Qtype");
                                    String questionId = questionDetailsObject.optString("Zarca_Q_ID");
                                    String uniqueQNo = questionDetailsObject.optString("UniqueQNo");
                                    String uniqueCNo = questionDetailsObject.optString("UniqueCNo");
                                    boolean isMandatory = questionDetailsObject.optBoolean("isMandatory");
                                    int pageNo = questionDetailsObject.optInt("Page_No");
                                    int questionSeqNo = questionDetailsObject.optInt("QSeqNo");
                                    int commentSeqNo = questionDetailsObject.optInt("CSeqNo");
                                    boolean isLastPageBreak = questionDetailsObject.optBoolean("IsLastPageBreak");

                                    int ratingScaleMin = 0;
                                    int ratingScaleMax = 0;
                                    int ratingScaleType = 0;
                                    // Scale bounds are read only for rating-scale questions. Other
                                    // types keep 0, so their option labels start at 0. RsType is
                                    // required for RS questions.
                                    if (questionType.equalsIgnoreCase("RS")) {
                                        ratingScaleMin = questionDetailsObject.optInt("RsMin");
                                        ratingScaleMax = questionDetailsObject.optInt("RsMax");
                                        ratingScaleType = questionDetailsObject.getInt("RsType");
                                    }

                                    String captchaInstructionMsg = "";
                                    // Only CM questions of subtype one read ErrorMsg as the
                                    // captcha instruction, and that key is then required.
                                    if (questionType.equalsIgnoreCase("CM") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                                        captchaInstructionMsg = questionDetailsObject.getString("ErrorMsg");
                                    }

                                    int numRange = questionDetailsObject.optInt("NumRange");
                                    int constraintNum = questionDetailsObject.optInt("ConstraintNum");

                                    int constraint_type = questionDetailsObject.optInt("ConstraintType");
                                    int rankingRankLimit = questionDetailsObject.optInt("RankLimit");
                                    // ErrorMsg is also stored as the ranking constraint message
                                    // for every question, falling back to the empty string when
                                    // absent.
                                    String rankingConstraintMessage = questionDetailsObject.optString("ErrorMsg");

                                    boolean isShowReportSMValues = questionDetailsObject.optBoolean("IsShowRptValue");

                                    boolean isQuesDemo = questionDetailsObject.optBoolean("isDemo");
                                    int isEmailReEntered = questionDetailsObject.optInt("ReEnterEmailMsg");

                                    // A demographic question's type is replaced before the option
                                    // parsing below. "ControlDemographic" matches none of the
                                    // option-bearing types there, so such questions always take
                                    // the demographic branch.
                                    if (isQuesDemo) {
                                        questionType = "ControlDemographic";
                                    }

                                    questionObject = new QuestionObject();
                                    questionObject.setQuesNo(questionNo);
                                    questionObject.setZarcaId(mDataSurveyObj.getZarcaId());
                                    questionObject.setQuesText(questionTitle);
                                    questionObject.setQuesType(questionType);
                                    questionObject.setQuesSubType(quesSubType);
                                    questionObject.setZarcaQId(questionId);
                                    questionObject.setUniqueQNo(uniqueQNo);
                                    questionObject.setUniqueCNo(uniqueCNo);

                                    questionObject.setRatingScaleMinValue(ratingScaleMin);
                                    questionObject.setRatingScaleMaxValue(ratingScaleMax);
                                    questionObject.setRatingScaleType(ratingScaleType);

                                    questionObject.setCaptchaInstructionMsg(captchaInstructionMsg);

                                    questionObject.setNumRange(numRange);
                                    questionObject.setConstraintNum(constraintNum);
                                    questionObject.setQuestIsMandatory(isMandatory);

                                    questionObject.setPageNo(pageNo);
                                    questionObject.setQuestionSeqNo(questionSeqNo);
                                    questionObject.setCommentSeqNo(commentSeqNo);
                                    questionObject.setIsLastPageBreak(isLastPageBreak);
                                    questionObject.setIsShowReportingValues(isShowReportSMValues);

                                    questionObject.setRankingConstraintType(constraint_type);
                                    questionObject.setRankingRankLimit(rankingRankLimit);
                                    questionObject.setRankingConstraintMessage(rankingConstraintMessage);

                                    questionObject.setIsQuestionDemographic(isQuesDemo);
                                    questionObject.setDemographicsReEnterEmail(isEmailReEntered);

                                    ArrayList<OptionObject> answerOptions;
                                    OptionObject optionObject;
                                    // Only these type and subtype pairs carry an AnsDets array. A
                                    // T question needs the attachment subtype and RT needs subtype
                                    // seven; plain T and RT questions get no option list.
                                    if (questionType.equalsIgnoreCase("R") ||
                                            questionType.equalsIgnoreCase("C") ||
                                            questionType.equalsIgnoreCase("L") ||
                                            questionType.equalsIgnoreCase("RS") ||
                                            questionType.equalsIgnoreCase("CS") ||
                                            questionType.equalsIgnoreCase("RK") ||
                                            questionType.equalsIgnoreCase("R") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE) ||
                                            questionType.equalsIgnoreCase("T") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT) ||
                                            questionType.equalsIgnoreCase("R") ||
                                            questionType.equalsIgnoreCase("RT") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_SEVEN)) {

                                        // option labels continue from the rating scale minimum
                                        int labelNo = ratingScaleMin;
                                        // For example, an RS question with RsMin 1 and five
                                        // options gets labels 1 to 5. A radio question has min 0,
                                        // so three options get labels 0 to 2.
                                        answerOptions = new ArrayList<>();
                                        ArrayList<String> subQTitle = new ArrayList<>();
                                        // AnsDets is required for the types above; a question of
                                        // one of them without it abandons the whole fetch.
                                        JSONArray optionDetailsArray = questionDetailsObject.getJSONArray("AnsDets");
                                        for (int j = 0; j < optionDetailsArray.length(); j++) {
                                            JSONObject optionDetailsObject = optionDetailsArray.getJSONObject(j);

                                            String optionId = optionDetailsObject.getString("AnsID");
                                            String optionText = optionDetailsObject.getString("AnsText");
                                            String imageChoiceWebURL = optionDetailsObject.optString("ImageURL");
                                            String ratingRadioButtonWeight = optionDetailsObject.optString("AnsWeight");

                                            String imageChoiceLocalFilePath = null;
                                            // Only a non-blank ImageURL starts a download.
                                            // optString yields "" when the key is absent, so such
                                            // options keep a null local path.
                                            if (imageChoiceWebURL != null && imageChoiceWebURL.trim().length() != 0) {
                                                // download image in local device and get its file path
                                                imageChoiceLocalFilePath = downloadImage(imageChoiceWebURL);
                                            }

                                            optionObject = new OptionObject();
                                            optionObject.setQuesNo(questionNo);
                                            optionObject.setZarcaId(mDataSurveyObj.getZarcaId());
                                            // Option ids join the question number and answer id as
                                            // text. For example, Qno "3" and AnsID "12" give
                                            // "312", so ids stay distinct across questions sharing
                                            // answer ids.
                                            optionObject.setOptionId(questionNo + optionId);
                                            // Post-increment gives this option the current label
                                            // and moves the counter on for the next one.
                                            optionObject.setLabelNo(labelNo++);
                                            optionObject.setOptionText(optionText);
                                            optionObject.setRatingRadioButtonWeight(ratingRadioButtonWeight);
                                            optionObject.setImageChoiceWebURL(imageChoiceWebURL);
                                            optionObject.setImageChoiceLocalFilePath(imageChoiceLocalFilePath);
                                            answerOptions.add(optionObject);
                                        }

                                        // Sub-question titles are read only for T questions, which
                                        // reach this branch only with the attachment subtype. Each
                                        // array element is kept as its string form.
                                        if (questionType.equalsIgnoreCase("T")) {
                                            JSONArray subQuestionTitleArray = questionDetailsObject.getJSONArray("SubQTitle");
                                            for (int k = 0; k < subQuestionTitleArray.length(); k++) {
                                                String optionText = subQuestionTitleArray.get(k).toString();
                                                subQTitle.add(optionText);
                                            }
                                            questionObject.setSubQTitle(subQTitle);
                                        }
                                        questionObject.setQuestAnswerOptions(answerOptions);
                                    } else if (isQuesDemo) {
                                        answerOptions = new ArrayList<>();
                                        // Every demographic field is added as already checked, so
                                        // this counter equals the number of fields added,
                                        // including the re-enter email row.
                                        int countFiledChecked = 0;
                                        JSONArray demographicsFieldsArray = questionDetailsObject.getJSONArray("DemoSubQTitle");
                                        for (int k = 0; k < demographicsFieldsArray.length(); k++) {
                                            JSONObject demographicFieldObject = demographicsFieldsArray.getJSONObject(k);

                                            String demoId = demographicFieldObject.optString("demoID");
                                            String demoTitle = demographicFieldObject.optString("demoTitle");
                                            String demoQuesType = demographicFieldObject.optString("Qtype");
                                            String demoQuesSubType = demographicFieldObject.optString("QSubtype");

                                            optionObject = new OptionObject();
                                            optionObject.setQuesNo(questionNo);
                                            optionObject.setZarcaId(mDataSurveyObj.getZarcaId());
                                            optionObject.setDemographicsID(demoId);
                                            optionObject.setDemographicsTitle(demoTitle);
                                            optionObject.setDemographicsQuesType(demoQuesType);
                                            optionObject.setDemographicsQuesSubType(demoQuesSubType);
                                            optionObject.setDemographicsFieldChecked(true);
                                            countFiledChecked++;

                                            answerOptions.add(optionObject);
                                        }

                                        // ReEnterEmailMsg 1 adds a synthetic re-enter email field
                                        // of text type with the email subtype, appended after the
                                        // server's fields.
                                        if (isEmailReEntered == 1) {
                                            optionObject = new OptionObject();
                                            optionObject.setDemographicsID(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID);
                                            optionObject.setDemographicsTitle(mActivity.getString(R.string.demographics_reenter_email_id));
                                            optionObject.setDemographicsQuesType("T");
                                            optionObject.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
                                            optionObject.setDemographicsFieldChecked(true);
                                            countFiledChecked++;

                                            answerOptions.add(optionObject);
                                        }

                                        questionObject.setQuestAnswerOptions(answerOptions);

                                        // For example, 16 server fields plus the re-enter email
                                        // row reach 17 and set show-all; 16 fields alone do not.
                                        if (countFiledChecked == 17) {
                                            // 17 demographic fields
                                            questionObject.setIsDemographicsShowAllChecked(true);
                                        }
                                    }

                                    // CM questions of subtype zero or one are titled with the
                                    // descriptive-text label and their unique comment number.
                                    // Every other question is titled "Question " plus its number,
                                    // for example "Question 4".
                                    if (questionType.equalsIgnoreCase("CM") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)
                                            || questionType.equalsIgnoreCase("CM") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                                        questionObject.setQuesTitle(mActivity.getString(R.string.grid_create_descriptive_text) + " " + uniqueCNo);
                                    } else {
                                        // for all other question types
                                        questionObject.setQuesTitle("Question " + questionNo);
                                    }

                                    questions.add(questionObject);
                                    Application.mySurveyQuestionList.add(questionObject);
                                }

                                // The parsed questions are attached to the new object, which
                                // becomes the global current survey, and also to the list item. A
                                // later expire from the menu can then use the loaded questions and
                                // skip this fetch.
                                surveyObject.setListQuestions(questions);
                                Application.mySurveyObject = surveyObject;
                                mDataSurveyObj.setListQuestions(questions);
                                notifyDataSetChanged(); // update recyclerview after loading question list for current surveyObject

                                if (surveyObject.getListQuestions() != null && surveyObject.getListQuestions().size() > 0) {
                                    // The list item is replaced in the global list only when at
                                    // least one question was parsed. A survey with no questions
                                    // keeps its old entry.
                                    Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(mDataSurveyObj), surveyObject);
                                }

                                // The theme is chosen from the list item's template id. For id 6
                                // and unknown ids, getThemeDetails also writes the template id
                                // back into the global current survey set just above.
                                getThemeDetails(mDataSurveyObj);

                                // Share hands off to shareSurvey with progress still showing.
                                // Expire toggles only when questions exist, passing false because
                                // progress is already up.
                                if (calledFrom.equalsIgnoreCase("CalledFromShare")) {
                                    shareSurvey(surveyObject, position);
                                } else if (calledFrom.equalsIgnoreCase("CalledFromAnalyze")) {
                                    dismissDialog();
                                    Intent intent = new Intent(mActivity, AppSurveyTabHomeActivity.class);
                                    intent.putExtra("RedirectToAnalyze", true);
                                    mActivity.startActivity(intent);
                                } else if (calledFrom.equalsIgnoreCase("CalledFromExpire")) {
                                    if (surveyObject.getListQuestions() != null && surveyObject.getListQuestions().size() > 0) {
                                        expireOrUnexpireSurvey(surveyObject, position, false);
                                    } else {
                                        dismissDialog();
                                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_question_expire_survey));
                                    }
                                } else {
                                    // A null count is treated as 0, so opening such a survey goes
                                    // to the default tab.
                                    int responseCount = 0;
                                    if (mDataSurveyObj.getSurveyResponseCount() != null) {
                                        responseCount = Integer.parseInt(mDataSurveyObj.getSurveyResponseCount());
                                    }

                                    dismissDialog();
                                    Intent intent = new Intent(mActivity, AppSurveyTabHomeActivity.class);
                                    // Opening a survey that has responses lands on analyze; for
                                    // example, a count of "5" from a card tap sets
                                    // RedirectToAnalyze. Preview sets RedirectToPreview. Edit, and
                                    // open with no responses, start the survey home without
                                    // extras.
                                    if (responseCount > 0 && calledFrom.equalsIgnoreCase("CalledFromOpen")) {
                                        intent.putExtra("RedirectToAnalyze", true);
                                    } else if (calledFrom.equalsIgnoreCase("CalledFromPreview")) {
                                        intent.putExtra("RedirectToPreview", true);
                                    }
                                    mActivity.startActivity(intent);
                                }
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        // Any exception in parsing, theming or dispatch ends here with the generic
                        // error. Globals already written before the failure keep their values.
                        e.printStackTrace();
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no connection nothing is sent and no progress is shown. RETRY repeats the fetch
            // with the same survey, position and calledFrom.
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSurveyData(mDataSurveyObj, position, calledFrom);
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    // endregion

    // region shareSurvey()
    private JsonObject createJsonObjectShare(SurveyObject surveyObj) {
        // Asks the server to activate the survey by sending IsActive as the text "true"; sharing
        // publishes a survey still in edit.
        String mDataZarcaID = surveyObj.getZarcaId();
        JsonObject json = new JsonObject();
        json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        json.addProperty("ZarcaID", mDataZarcaID);
        json.addProperty("IsActive", "true");
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return json;
    }

    /**
     * Decides whether a fetched survey may be shared. Both Design and Report hibernation show the
     * design-only message. A reached response limit shows its dialog. The survey must have at
     * least one question that is not of type CM and must not be expired before
     * activateSharedSurvey is called.
     */
    public void shareSurvey(SurveyObject surveyObj, final int position) {
        Boolean hasQuestionsToAnalyze = false;
        if(prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Design")|| prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")){
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_design_only));
        }else {
            // ResponseLimitReached defaults to false when the key is absent, so sharing is allowed
            // unless the flag has been stored as true.
            if (!prefs.getBoolean("ResponseLimitReached",false)){
                if (surveyObj.getListQuestions() != null) {
                    for (QuestionObject singleQuestion : surveyObj.getListQuestions()) {
                        // String.valueOf turns a null type into "null", which counts as a
                        // shareable question instead of failing. The loop stops at the first
                        // non-CM type.
                        if (!String.valueOf(singleQuestion.getQuesType()).equalsIgnoreCase("CM")) {
                            hasQuestionsToAnalyze = true;
                            break;
                        }

                    }
                    if (surveyObj.getListQuestions().size() > 0) {
                        if (hasQuestionsToAnalyze) {
                            if (!surveyObj.getExpireSurvey()) {
                                activateSharedSurvey(surveyObj, position);
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.expire_surveys_can_not_share));
                            }
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.cannot_share_survey));
                        }
                    } else {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.cannot_share_survey));
                    }
                }else{
                    // With no question list loaded the survey cannot be shared.
                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.cannot_share_survey));
                }
                }else{
                Commons.showResponseReachedDialog(mActivity);
                dismissDialog();
            }
            }
        }

    /**
     * Activates the survey on the server, then updates the global list, current survey and adapter
     * row with the launch date, URL and active flag, and opens a text share chooser with the URL.
     * It does not show progress itself; it relies on the indicator getSurveyData left up and hides
     * it after handling.
     */
    public void activateSharedSurvey(final SurveyObject oldSurveyObject, final int position) {
        if (InternetConnection.checkConnection(mActivity)) {
            RetroClient.getApiService(mActivity).activateSharedSurvey(createJsonObjectShare(oldSurveyObject)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonString = response.body().string();
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            String status = jsonResponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // The profile counts are refreshed first, in a separate call that
                                // does not block the share.
                                getAdditionalSurveyInformation();
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case; any other text gives false.
                                boolean isActive = Boolean.parseBoolean(jsonResponse.getString("IsActive"));
                                // A JSON null MainURL becomes a Java null. That skips every local
                                // update and the chooser, and shows a message instead.
                                String surveyUrl = jsonResponse.get("MainURL") == JSONObject.NULL ? null : jsonResponse.getString("MainURL");
                                String launchedDate = jsonResponse.getString("LaunchedDate");

                                SurveyObject newSurveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                newSurveyObject.setPublishedDate(launchedDate);
                                newSurveyObject.setSurveyMainUrl(surveyUrl);
                                newSurveyObject.setIsActive(isActive);

                                if(surveyUrl!=null) {
                                    Application.mySurveyObject = newSurveyObject;
                                    Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(oldSurveyObject), newSurveyObject);

                                    surveyList.get(position).setPublishedDate(launchedDate);
                                    surveyList.get(position).setSurveyMainUrl(surveyUrl);
                                    surveyList.get(position).setIsActive(isActive);
                                    notifyDataSetChanged();

                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,surveyUrl);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Voice Counts");

                                    // The chooser starts only if some app can handle a plain-text
                                    // ACTION_SEND, so a device without one just does nothing here.
                                    if (shareIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                                        mActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                    }
                                }else{
                                    showSnackbarErrorMsg("Share URL is null");
                                }

                                // SurveyPublished is stored on every Success status, including the
                                // null-URL case. commit writes it synchronously before the
                                // callback returns.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("SurveyPublished", true);
                                editor.commit();
                            }else if (status.equalsIgnoreCase("AccountNotActive")) {
                                // An inactive account must verify its email; the EmailID key is
                                // required for that dialog.
                                String userHasEmail = jsonResponse.getString("EmailID");
                                Commons.showVerifyAccountsDialogViaActivateSurvey(mActivity, userHasEmail);
                            } else if (status.equalsIgnoreCase("HasPhishingWords")) {
                                String phishingTitle = jsonResponse.optString("PhishingTitle");
                                String phishingMsg = jsonResponse.optString("PhishingMsg");
                                Commons.showHasPhishingWordsDialog(mActivity, phishingTitle, phishingMsg);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is hidden after the try, so it goes away on success, on any status
                    // and after an exception alike.
                    dismissDialog();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            dismissDialog();
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RETRY repeats activation alone, without refetching the survey.
                    activateSharedSurvey(oldSurveyObject, position);
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    // endregion

    // region downloadImage()
    private String getCurrentDateTime() {
        // Formats the current time as yyyyMMdd_HHmmss in the default locale, giving names that
        // sort by time for downloaded images.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        String dateTime = simpleDateFormat.format(date);
        return dateTime;
    }

    /**
     * Queues a hidden background download into filePath and returns the target path at once. The
     * name follows IMG_<timestamp>_<random UUID>.<ext>. For example, a URL path ending ".png"
     * gives IMG_<timestamp>_<uuid>.png. It returns null only when the URL cannot be parsed.
     */
    private String downloadImage(String imageURL) {
        File fileName = null;
        try {
            URL url = new URL(imageURL);

            // The extension is taken from the URL path only, so a query string after it does not
            // end up in the file name.
            String extension = FilenameUtils.getExtension(url.getPath());
            String currentDateTime = getCurrentDateTime();
            // The random UUID keeps names unique when several images are queued within the same
            // second.
            String imageName = "IMG_" + currentDateTime + "_" + UUID.randomUUID() + "." + extension;

            fileName = new File(filePath, imageName);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageURL));
            request.addRequestHeader("User-Agent", "FormClient");
            request.setTitle(imageName);
            // Allows the download over both Wi-Fi and mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // The media-scan and hidden-notification settings are applied only on Honeycomb or
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            // The destination is a file URI under filePath, so DownloadManager writes to exactly
            // the path this method returns.
            request.setDestinationUri(Uri.fromFile(fileName));

            DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // fileName is set before the request is built, so a failure in the DownloadManager steps
        // still returns the planned path.
        return fileName != null ? fileName.toString() : null;
    }
    // endregion

    // region getThemeDetails()
    private void getThemeDetails(SurveyObject surveyObject) {
        // Maps the survey's template id onto the shared Application.templateDetails colors and
        // background. A null or empty id counts as 6. Ids 7 to 12 select templates two to seven.
        // Id 6 and unknown ids use template one, and also write a template id back into the survey
        // and the global current survey.
        int themeId;
        if(surveyObject.getSurveyTempId() != null && surveyObject.getSurveyTempId().length() > 0){
            // A non-numeric template id throws NumberFormatException here. From getSurveyData that
            // ends in its catch with the generic error.
            themeId = Integer.parseInt(surveyObject.getSurveyTempId());
        }else{
            themeId = 6; // if the survey template id is null or empty
        }

        switch (themeId) {
            case 6:
                surveyObject.setSurveyTempId("6");
                Application.mySurveyObject.setSurveyTempId("6");
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp1_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp1_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp1_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp1_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp1_background));
                break;

            case 7:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp2_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp2_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp2_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp2_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp2_background));
                break;

            case 8:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp3_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp3_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp3_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp3_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp3_background));
                break;

            // Templates for ids 9 and 12 set no background drawable, so templateDetails keeps
            // whatever background was set before.
            case 9:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp4_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp4_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp4_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp4_ans_background));
                break;

            case 10:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp5_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp5_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp5_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp5_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp5_background));
                break;

            case 11:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp6_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp6_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp6_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp6_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp6_background));
                break;

            case 12:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp7_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp7_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp7_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp7_ans_background));
                break;

            // An unknown id is replaced by the rating default template id in both the survey and
            // the global current survey, then styled with template one.
            default:
                surveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
                Application.mySurveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp1_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp1_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp1_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp1_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.temp1_background));
                break;
        }
    }
    // endregion getThemeDetails()

    // region discardmsg
    public void discardmsg(final SurveyObject surveyObject, final int position) {
        // Confirms deletion with a custom dialog that ignores outside taps but can be closed with
        // back. Delete proceeds only from the OK controls.
        final CustomDialog mDialogMessage = new CustomDialog(mActivity, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Flag 2 dims behind the window, replacing existing flags; the final dim amount is the 0.6
        // set further down.
        wlp.flags = 2;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Survey?",(Color.rgb(0, 0, 0)));
        mDialogMessage.setSubtext("Your survey will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // Both the OK tab and its text view get the delete handler, so a tap on either part of the
        // button deletes. The request is queued before the dialog is dismissed.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSurvey(surveyObject,position);
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSurvey(surveyObject,position);
                mDialogMessage.dismiss();
            }
        });

        // As with OK, the cancel tab and its label each dismiss the dialog so the whole button
        // area responds.
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();
    }
    // endregion

    private void deleteSurvey(final SurveyObject surveyObject, final int position) {
        // Sends the delete request. On success the profile counts are refreshed and the row is
        // removed locally; other statuses show a message. With no connection a Snackbar offers
        // RETRY, which calls this method again with the same survey and position.
        if (InternetConnection.checkConnection(mActivity)) {
            dismissDialog();
            RetroClient.getApiService(mActivity).deleteSurvey(createJsonObject(surveyObject)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonString = response.body().string();
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            String status = jsonResponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();
                                // Local removal happens only after the server reports Success, so
                                // a failed request leaves the card in place.
                                deleteSurveyData(surveyObject, position);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSurvey(surveyObject, position);
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Removes a deleted survey: the adapter row by position, the global entry by equals, the
     * global current survey reset to an empty object, and the question list cleared. Errors such
     * as a position beyond the list end are caught and printed, leaving later steps undone.
     */
    private void deleteSurveyData(SurveyObject surveyObj, int position) {
        try {
            surveyList.remove(position);
            Application.mySurveyObject = new SurveyObject();
            Application.mySurveyQuestionList.clear();
            Application.myAllSurveyData.remove(surveyObj);
            // notifyItemRemoved is followed by a full rebind, so rows whose listeners captured
            // positions after the removed one pick up their new indexes.
            notifyItemRemoved(position);
            notifyDataSetChanged();
            if (Application.myAllSurveyData.size() == 0) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region getAdditionalSurveyInformation()
    private JsonObject createJsonForAdditionalSurveyInformation() {
        // Request body for the account summary: the corp number and token, with "NotFound" for
        // either when absent.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Refreshes the account summary counts in Application.userProfileData and then broadcasts so
     * the top cards redraw. It runs silently: without a connection, on a failed response or on a
     * parse error, no message is shown and the old values remain.
     */
    public void getAdditionalSurveyInformation() {
        if (InternetConnection.checkConnection(mActivity)) {
            RetroClient.getApiService(mActivity).getAdditionalInformation(createJsonForAdditionalSurveyInformation()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonString = response.body().string();
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            // Every key here is read with getString or getInt, so one missing
                            // field leaves the profile entirely unchanged and sends no broadcast.
                            String activeSurvey = jsonResponse.getString("ActiveSurvey");
                            String editSurvey = jsonResponse.getString("EditSurvey");
                            String expiredSurvey = jsonResponse.getString("ExpiredSurvey");
                            String mobileSurveyCount = jsonResponse.getString("MobileSurveyCount");
                            String webSurveyCount = jsonResponse.getString("WebsurveyCount");
                            String totalSurvey = jsonResponse.getString("TotalSurvey");
                            String userEmail = jsonResponse.getString("EmailID");
                            String firstName = jsonResponse.getString("FirstName");
                            String lastName = jsonResponse.getString("LastName");
                            int totalSurveyCount = jsonResponse.getInt("TotalSurveyCount");
                            int totalSurveyPublished = jsonResponse.getInt("TotalSurveyPublished");
                            int totalSurveyResponses = jsonResponse.getInt("TotalResponses");

                            Application.userProfileData.setActiveSurvey(activeSurvey);
                            Application.userProfileData.setEditSurvey(editSurvey);
                            Application.userProfileData.setExpiredSurvey(expiredSurvey);
                            Application.userProfileData.setMobileSurveyCount(mobileSurveyCount);
                            Application.userProfileData.setWebSurveyCount(webSurveyCount);
                            Application.userProfileData.setTotalSurvey(totalSurvey);
                            Application.userProfileData.setEmailID(userEmail);
                            // The display name is first and last name joined by a single space.
                            Application.userProfileData.setName(firstName + " " + lastName);
                            Application.userProfileData.setProjectsCreated(totalSurveyCount);
                            Application.userProfileData.setProjectsPublished(totalSurveyPublished);
                            Application.userProfileData.setProjectResponseReceived(totalSurveyResponses);

                            sendUpdateTopCardsBroadcast();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    try {
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    // endregion

    public void sendUpdateTopCardsBroadcast() {
        // Posts "EventUpdateTopCardsData" on the local "MyProjectsBroadcastRefreshTopCards"
        // action, for receivers registered within this process.
        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    // region CustomDialogs
    public void showDialog() {
        // Shows the shared indicator on this adapter's context.
        progressIndicator.showProgress(mActivity);
    }

    public void dismissDialog() {
        // Guards against a missing indicator, so callbacks can call this freely even when no
        // progress was shown.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }
    // endregion

    // region Snackbars
    public void showSnackbarErrorMsgWithButton(String message) {
        // Indefinite Snackbar with an OK action. Tapping an action dismisses a Snackbar, so the
        // empty handler still closes the message.
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Despite its name this shows a long Toast, not a Snackbar, for success and error messages
     * alike. It needs no view, so callbacks can call it without rootView.
     */
    public void showSnackbarErrorMsg(String message) {
       Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
    // endregion

    public class SurveyCardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one survey card, looked up once per holder so binding does not search the
         * layout again.
         */
        private CardView cardSurveyRow;
        private ImageView ivSurveyOptions, ivProjectIcon, ivProjectStatusIcon, ivProjectDateIcon, ivProjectCompletionTimeIcon;
        private TextView tvProjectName, tvProjectStatus, tvProjectDate, tvProjectCompletionTime, tvResponseCount, tvResponseText;

        /**
         * Each id must exist in item_my_projects_survey_card_row; the casts assume the layout's
         * view types match.
         */
        public SurveyCardViewHolder(View itemView) {
            super(itemView);

            cardSurveyRow = (CardView)itemView.findViewById(R.id.cardView_survey);

            ivSurveyOptions = (ImageView)itemView.findViewById(R.id.iv_surveyOptions);
            ivProjectIcon = (ImageView)itemView.findViewById(R.id.iv_projectIcon);
            ivProjectStatusIcon = (ImageView)itemView.findViewById(R.id.iv_projectStatusIcon);
            ivProjectDateIcon = (ImageView)itemView.findViewById(R.id.iv_projectDateIcon);
            ivProjectCompletionTimeIcon = (ImageView)itemView.findViewById(R.id.iv_projectCompletionTimeIcon);

            tvProjectName = (TextView)itemView.findViewById(R.id.tv_projectName);
            tvProjectStatus = (TextView)itemView.findViewById(R.id.tv_projectStatus);
            tvProjectDate = (TextView)itemView.findViewById(R.id.tv_projectDate);
            tvProjectCompletionTime = (TextView)itemView.findViewById(R.id.tv_projectCompletion);
            tvResponseCount = (TextView)itemView.findViewById(R.id.tv_responseCount);
            tvResponseText = (TextView)itemView.findViewById(R.id.tv_responseText);
        }
    }

    // endregion API Calls

}
