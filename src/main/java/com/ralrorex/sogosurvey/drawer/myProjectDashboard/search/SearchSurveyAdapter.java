/*
 * RecyclerView adapter that shows survey search results as cards and runs each card's actions
 * against the survey server through Retrofit calls. Binding shows the title, the category icon,
 * the status and the date that fits that status. Tapping a card or choosing a popup-menu item
 * first checks the hibernate mode and the per-survey permission flags. It then either calls a
 * server endpoint directly or fetches the full survey with getSurveyData and branches on a flag
 * string. Results change the adapter's list in place and the static survey slot in Application
 * (mySurveyObject or webSurveyObject, chosen by isMobileSurvey), and dashboard counts are
 * refreshed and announced through local broadcasts. A loading indicator is shown before most
 * network work and closed in the callbacks, and request credentials come from the
 * "SPConfiguration" preferences.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.search;

import android.annotation.SuppressLint;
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
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.drawer.webSurveys.webTabs.WebSurveyTabHomeActivity;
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

public class SearchSurveyAdapter extends RecyclerView.Adapter<SearchSurveyAdapter.SurveyCardViewHolder> {

    /**
     * The list the adapter displays. The constructor keeps the caller's reference, so
     * clearAdapter, updateData, deletions, copies and replacements all change that same list
     * object. Actions find their entry either by the position captured at bind time or by indexOf
     * on the SurveyObject that was bound.
     */
    private ArrayList<SurveyObject> surveyList;
    /**
     * Context used for resources, preferences, dialogs, toasts and activity launches; share,
     * analyze and open results call startActivity on it directly.
     */
    private Context mActivity;
    /**
     * View that the no-connection Snackbars attach to; it is also handed to the rename dialogs.
     */
    private View rootView;

    //Class Variables
    DialogLoadingIndicator progressIndicator;
    /**
     * Read once in the constructor together with subCorpNo; the two only decide which limit
     * message a failed copy shows.
     */
    private boolean isAdmin;
    private int subCorpNo;
    /**
     * Preferences file "SPConfiguration". It supplies the access token and corp number that the
     * JSON builders send, plus the hibernate mode and response-limit flag that the menu and share
     * checks read.
     */
    SharedPreferences prefs;
    /**
     * Folder from Commons.getFilePath into which downloadImage places answer-option images.
     */
    String filePath;

    /**
     * Results returned by the per-access checks. dontShowMessage ("No") means that access permits
     * the action, and showMessage ("Yes") means it does not; checkUserPermission turns these into
     * its boolean.
     */
    final String showMessage = "Yes";
    final String dontShowMessage = "No";
    /**
     * Chooses the mobile or web popup menu, the static Application slot that receives updated
     * survey objects, and whether AppSurveyTabHomeActivity or WebSurveyTabHomeActivity is opened.
     */
    boolean isMobileSurvey = false;

    ArrayList<QuestionObject> tempQuestionList = new ArrayList<>();

    /**
     * The caller passes the list to show, and isMobileSurvey fixes the menu variant for the
     * adapter's lifetime.
     */
    public SearchSurveyAdapter(Context context, View rootView, boolean isMobileSurvey, ArrayList<SurveyObject> surveyList) {
        this.mActivity = context;
        this.rootView = rootView;
        this.isMobileSurvey = isMobileSurvey;
        this.surveyList = surveyList;
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        filePath = Commons.getFilePath();
        // A missing IsAdmin counts as admin and a missing SubCorpNo as 0. With no stored values, a
        // Limit_Exhaust copy therefore shows the general limit message rather than the permission
        // one.
        isAdmin = prefs.getBoolean("IsAdmin", true);
        subCorpNo = prefs.getInt("SubCorpNo", 0);
    }

    /**
     * One card layout serves every row, so viewType plays no part.
     */
    @Override
    public SurveyCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_projects_survey_card_row, parent, false);
        return new SurveyCardViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(SurveyCardViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The SurveyObject is captured as final so the click listeners act on the object bound
        // here, together with the bind-time position.
        final SurveyObject surveyObject = surveyList.get(position);

        String surveyName = surveyObject.getSurveyName();
        String surveyCreatedDate = surveyObject.getCreatedDate();
        String surveyPublishedDate = surveyObject.getPublishedDate();
        String surveyExpiredDate = surveyObject.getExpiredDate();
        String surveyCompletionTime = surveyObject.getCompletionTime();
        String surveyResponseCount = surveyObject.getSurveyResponseCount();
        // The response count string must hold an integer; a null or non-numeric value throws
        // NumberFormatException and aborts the bind. The raw string is displayed as is, while the
        // parsed value only picks singular or plural wording.
        int responseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());

        //shorten survey title
        if (surveyName.trim().length() > 50) {
            //Restrict survey name adapter to have just 50 characters
            String project = surveyName.trim();
            // Titles longer than 50 characters after trimming become their first 50 characters
            // plus "...", so a 60-character title is shown as 53 characters. Shorter titles are
            // shown untrimmed.
            surveyName = project.substring(0, Math.min(project.length(), 50)) + "...";
        }

        // Sets the default survey icon first. The category check below then sets the final image
        // and falls back to the same icon for any category other than "0" to "3".
        holder.ivProjectIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_survey));
        holder.tvProjectName.setText(surveyName);
        holder.tvProjectCompletionTime.setText(surveyCompletionTime);
        holder.tvResponseCount.setText(surveyResponseCount);

        setResponseText(holder.tvResponseText, responseCount);

        // Category is compared as a string: "0" survey, "1" assessment, "2" poll, "3" the cx icon.
        // getSurveyCategory must not return null here.
        if (surveyObject.getSurveyCategory().equalsIgnoreCase("0")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_survey);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("1")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_assessment);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("2")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_poll);
        } else if (surveyObject.getSurveyCategory().equalsIgnoreCase("3")) {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_cx);
        } else {
            holder.ivProjectIcon.setImageResource(R.drawable.ic_card_project_survey);
        }

        // Expired takes precedence: an expired survey shows the expired badge and expiry date even
        // if it is also active. Otherwise an active survey shows its published date, and anything
        // else is treated as in edit and shows its created date.
        if (surveyObject.getExpireSurvey()) {
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_expired));
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_expired));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_expired));
            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_expired_on));
            holder.tvProjectDate.setText(surveyExpiredDate);
        } else {
            if (surveyObject.getIsActive()) {
                holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_active));
                holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_active));
                holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_active));
                holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_published_on));
                holder.tvProjectDate.setText(surveyPublishedDate);
            } else {
                holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_edit));
                holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_edit));
                holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_edit));
                holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_created_on));
                holder.tvProjectDate.setText(surveyCreatedDate);
            }
        }

        // Tapping the card starts a full survey fetch with the "CalledFromOpen" flag. That fetch
        // picks the analyze view or the default screen by response count.
        holder.cardSurveyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurvey(surveyObject, false, position);
            }
        });
        // The options icon anchors the popup. The holder is passed so that rename can write the
        // new title straight into this card's name view.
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


    /**
     * Both a card tap and the mobile Edit item end here. The survey is fetched with the
     * "CalledFromOpen" flag, and getSurveyData opens the survey's tab screen once the questions
     * arrive.
     */
    private void openSurvey(SurveyObject sObj, boolean isEdit, int pos) {
        String flag = "CalledFromOpen";
        getSurveyData(sObj, pos, flag);
    }

    /**
     * Finds the popup width by inflating and measuring every menu row at its natural size and
     * keeping the widest. Rows are measured inside a throwaway FrameLayout. A row view is reused
     * as convertView only while consecutive rows share a view type, following the list-adapter
     * recycling contract.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        // UNSPECIFIED specs let each row report its unconstrained size, so the widest text and
        // icon decide the result.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // When the view type changes, the cached view is dropped because a row of one type
            // cannot be recycled into another.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mActivity);
            }

            // getView receives the previous row of the same type as convertView, so the adapter
            // may rebind it instead of inflating a new view for every item.
            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        // Adds 150 pixels of padding to the widest row; a widest row of 320 px gives a content
        // width of 470 px.
        return maxWidth + 150;
    }

    /**
     * Builds a modal popup anchored on the given view, with its content width taken from measuring
     * the items. Modal mode makes an outside tap close the popup instead of reaching the list
     * underneath.
     */
    private ListPopupWindow createListPopupWindow(View anchor, int width, List<ListPopupItem> items) {
        final ListPopupWindow popup = new ListPopupWindow(mActivity);
        final ListAdapter adapter = new PopupWindowMenuOptionsAdapter(mActivity, items);

        popup.setAnchorView(anchor);

        popup.setContentWidth(measureContentWidth(adapter));
        popup.setModal(true);
        popup.setAdapter(adapter);

        return popup;
    }

    /**
     * Web surveys get a menu without Copy. The two menu builders therefore differ in item order,
     * and each switch must be read against its own item list.
     */
    private void showPopupMenu(@NonNull final SurveyCardViewHolder holder, final SurveyObject surveyObject, final int cardPosition) {
        if (isMobileSurvey) {
            showPopupMenuForMobile(holder, surveyObject, cardPosition);
        } else {
            showPopupMenuForWeb(holder, surveyObject, cardPosition);
        }
    }

    /**
     * Builds the eight-item mobile menu and runs the chosen action. Checks run in a fixed order:
     * hibernate mode first, then the per-survey permission flags, then action-specific state. A
     * failing check shows a message and returns without calling the server.
     */
    private void showPopupMenuForMobile(@NonNull final SurveyCardViewHolder holder, final SurveyObject surveyObject, final int cardPosition) {
        // HibernateType defaults to "Normal". "Report" blocks every item except Preview and
        // Analyze, and "Design" blocks Share.
        final String hibernateType = prefs.getString("HibernateType", "Normal");
        // Copy is gated by this account-wide flag rather than by the per-survey permission flags.
        final boolean IsAllowCreateNewSurvey = prefs.getBoolean("IsAllowCreateNewSurvey", true);
        final boolean isDesignAllowSM = surveyObject.getIsDesignAllowSM();
        final boolean isDistributeAllowDM = surveyObject.getIsDistributeAllowDM();
        final boolean isReportRM = surveyObject.getIsReportRM();

        final String strEdit = mActivity.getString(R.string.action_edit);
        final String strPreview = mActivity.getString(R.string.action_preview);
        final String strRename = mActivity.getString(R.string.action_rename);
        final String strCopy = mActivity.getString(R.string.action_copy);
        final String strPublish = mActivity.getString(R.string.action_share);
        final String strAnalyze = mActivity.getString(R.string.action_analyze);
        final String strExpire = mActivity.getString(R.string.action_expire);
        final String strUnExpire = mActivity.getString(R.string.action_unexpire);
        final String strDelete = mActivity.getString(R.string.action_delete);

        // Item order is the contract with the switch below: 0 Edit, 1 Preview, 2 Rename, 3 Copy, 4
        // Share, 5 Analyze, 6 Expire or Unexpire, 7 Delete. Adding, removing or reordering items
        // requires renumbering the cases.
        List<ListPopupItem> items = new ArrayList<>();
        final int widthPopupMenu = 600;

        items.add(new ListPopupItem(strEdit, R.drawable.ic_menu_edit));
        items.add(new ListPopupItem(strPreview, R.drawable.ic_preview));
        items.add(new ListPopupItem(strRename, R.drawable.ic_menu_rename));
        items.add(new ListPopupItem(strCopy, R.drawable.ic_menu_copy));
        items.add(new ListPopupItem(strPublish, R.drawable.ic_menu_share));
        items.add(new ListPopupItem(strAnalyze, R.drawable.ic_menu_analyze));
        // Only one of Expire and Unexpire is offered, chosen by the survey's current expired
        // state, so position 6 serves both.
        if (surveyObject.getExpireSurvey()) {
            items.add(new ListPopupItem(strUnExpire, R.drawable.ic_menu_unexpire));
        } else {
            items.add(new ListPopupItem(strExpire, R.drawable.ic_menu_expire));
        }
        items.add(new ListPopupItem(strDelete, R.drawable.ic_menu_delete));

        // The options icon of this card is the anchor, so the popup opens next to the card that
        // was tapped.
        final ListPopupWindow listPopupWindow = createListPopupWindow(holder.ivSurveyOptions, widthPopupMenu, items);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the action runs, so dialogs and toasts do not appear
                // beneath it.
                listPopupWindow.dismiss();
                switch (position) {
                    case 0: {
                        //Functionality for edit
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        // checkUserPermission returns true when the user lacks the needed access,
                        // so true here means show the no-permission message and stop.
                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strEdit);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // Edit follows the same fetch as a card tap once hibernate mode and design
                        // access allow it.
                        openSurvey(surveyObject, true, cardPosition);
                    }
                    break;
                    case 1: {
                        //Functionality for Preview
                        String strFlag = "CalledFromPreview";
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 2: {
                        //Functionality for rename
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strRename);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // The shared mySurveyObject slot is pointed at this survey before the
                        // rename dialog opens; the holder's name view lets the new title appear on
                        // this card.
                        Application.mySurveyObject = surveyObject;
                        Commons.showRenameAppSurveyTitleDialog(mActivity, rootView, holder.tvProjectName, holder.tvProjectName);
                    }
                    break;
                    case 3: {
                        //Functionality for copy
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        if (!IsAllowCreateNewSurvey) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // createJsonForCopy and addSurveyCopyToList read the source survey from
                        // Application.mySurveyObject, so this assignment must come before
                        // createCopyOfSurvey.
                        Application.mySurveyObject = surveyObject;
                        createCopyOfSurvey(surveyObject);
                    }
                    break;
                    case 4: {
                        //Functionality for Share
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        // Share is the only item that "Design" hibernate mode also blocks;
                        // shareSurvey repeats both hibernate checks after the fetch.
                        if (hibernateType.equalsIgnoreCase("Design")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_design_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strPublish);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // When the server flagged this survey for a workflow message, sharing
                        // stops at the publish-request dialog instead of fetching and activating.
                        if (surveyObject.getIsShowWorkFlowMsg()) {
                            showPublishSurveyPermissionDialog(surveyObject);
                            return;
                        }

                        String strFlag = "CalledFromShare";
                        // Share fetches the full survey first, because shareSurvey needs the
                        // question list to confirm that at least one non-"CM" question exists.
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 5: {
                        //Functionality for Analyze
                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strAnalyze);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        String strFlag = "CalledFromAnalyze";
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 6: {
                        //Functionality for Expire
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        // The label passed is always the Expire text, even when the item shown is
                        // Unexpire; both labels lead to the same design-access result.
                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strExpire);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        Application.mySurveyObject = surveyObject;
                        // If an earlier fetch already loaded the questions, the toggle runs at
                        // once with its own loader. Otherwise the survey is fetched first with
                        // "CalledFromExpire", and getSurveyData then toggles under the loader it
                        // already shows. A null list and an empty list both take the fetch path.
                        if (surveyObject.getListQuestions() != null) {
                            if (surveyObject.getListQuestions().size() > 0) {
                                expireOrUnexpireSurvey(surveyObject, true);
                            } else {
                                String strFlag = "CalledFromExpire";
                                getSurveyData(surveyObject, cardPosition, strFlag);
                            }
                        } else {
                            String strFlag = "CalledFromExpire";
                            getSurveyData(surveyObject, cardPosition, strFlag);
                        }
                    }
                    break;
                    case 7: {
                        //Functionality for Delete
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strDelete);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // Deletion is allowed only with zero responses. A count of 0 opens the
                        // confirmation dialog, more than 1 shows the "has responses" message, and
                        // exactly 1 falls to the last branch with the general cannot-delete
                        // message. A non-numeric count throws here.
                        int totalResponseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());
                        if (totalResponseCount == 0) {
                            discardmsg(surveyObject, cardPosition);
                        } else if (totalResponseCount > 1) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey_responses));
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey));
                        }
                    }
                    break;
                }
            }
        });

        listPopupWindow.show();
    }

    /**
     * Web version of the mobile menu, with seven items and no Copy: 0 Edit, 1 Preview, 2 Rename, 3
     * Share, 4 Analyze, 5 Expire or Unexpire, 6 Delete. Positions are one lower than in the mobile
     * menu from Share onward, and Share has no hibernate check here.
     */
    private void showPopupMenuForWeb(@NonNull final SurveyCardViewHolder holder, final SurveyObject surveyObject, final int cardPosition) {
        final String hibernateType = prefs.getString("HibernateType", "Normal");
        final boolean isDesignAllowSM = surveyObject.getIsDesignAllowSM();
        final boolean isDistributeAllowDM = surveyObject.getIsDistributeAllowDM();
        final boolean isReportRM = surveyObject.getIsReportRM();

        final String strEdit = mActivity.getString(R.string.action_edit);
        final String strPreview = mActivity.getString(R.string.action_preview);
        final String strRename = mActivity.getString(R.string.action_rename);
        final String strPublish = mActivity.getString(R.string.action_share);
        final String strAnalyze = mActivity.getString(R.string.action_analyze);
        final String strExpire = mActivity.getString(R.string.action_expire);
        final String strUnExpire = mActivity.getString(R.string.action_unexpire);
        final String strDelete = mActivity.getString(R.string.action_delete);

        List<ListPopupItem> items = new ArrayList<>();
        final int widthPopupMenu = 600;

        items.add(new ListPopupItem(strEdit, R.drawable.ic_menu_edit));
        items.add(new ListPopupItem(strPreview, R.drawable.ic_preview));
        items.add(new ListPopupItem(strRename, R.drawable.ic_menu_rename));
        items.add(new ListPopupItem(strPublish, R.drawable.ic_menu_share));
        items.add(new ListPopupItem(strAnalyze, R.drawable.ic_menu_analyze));
        if (surveyObject.getExpireSurvey()) {
            items.add(new ListPopupItem(strUnExpire, R.drawable.ic_menu_unexpire));
        } else {
            items.add(new ListPopupItem(strExpire, R.drawable.ic_menu_expire));
        }
        items.add(new ListPopupItem(strDelete, R.drawable.ic_menu_delete));

        final ListPopupWindow listPopupWindow = createListPopupWindow(holder.ivSurveyOptions, widthPopupMenu, items);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                switch (position) {
                    case 0: {
                        // Edit on a web survey only shows the web-edit message and calls nothing.
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.web_edit_error_message));
                    }
                    break;
                    case 1: {
                        //Functionality for Preview
                        String strFlag = "CalledFromPreview";
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 2: {
                        //Functionality for rename
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strRename);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // Rename for web surveys uses the webSurveyObject slot and the web variant
                        // of the rename dialog.
                        Application.webSurveyObject = surveyObject;
                        Commons.showRenameWebSurveyTitleDialog(mActivity, rootView, holder.tvProjectName, holder.tvProjectName);
                    }
                    break;
                    case 3: {
                        //Functionality for Share
                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strPublish);

                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // Same workflow-message check as the mobile menu; hibernate mode is
                        // checked only later, inside shareSurvey.
                        if (surveyObject.getIsShowWorkFlowMsg()) {
                            showPublishSurveyPermissionDialog(surveyObject);
                            return;
                        }

                        String strFlag = "CalledFromShare";
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 4: {
                        //Functionality for Analyze
                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strAnalyze);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        String strFlag = "CalledFromAnalyze";
                        getSurveyData(surveyObject, cardPosition, strFlag);
                    }
                    break;
                    case 5: {
                        //Functionality for Expire
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strExpire);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // webSurveyObject is set here, but once the server confirms,
                        // updateExpireSurvey stores the changed copy in the slot chosen by
                        // isMobileSurvey.
                        Application.webSurveyObject = surveyObject;
                        if (surveyObject.getListQuestions() != null) {
                            if (surveyObject.getListQuestions().size() > 0) {
                                expireOrUnexpireSurvey(surveyObject, true);
                            } else {
                                String strFlag = "CalledFromExpire";
                                getSurveyData(surveyObject, cardPosition, strFlag);
                            }
                        } else {
                            String strFlag = "CalledFromExpire";
                            getSurveyData(surveyObject, cardPosition, strFlag);
                        }
                    }
                    break;
                    case 6: {
                        //Functionality for Delete
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                            return;
                        }

                        boolean showMessage = checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, strDelete);
                        if (showMessage) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return;
                        }

                        // Same response-count rule as the mobile Delete: only zero responses reach
                        // the confirmation dialog.
                        int totalResponseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());
                        if (totalResponseCount == 0) {
                            discardmsg(surveyObject, cardPosition);
                        } else if (totalResponseCount > 1) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey_responses));
                        } else {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey));
                        }
                    }
                    break;
                }
            }
        });

        listPopupWindow.show();
    }

    /**
     * Returns true when the user should be blocked. Each granted access contributes "No" if it
     * covers the action and "Yes" if not, while an access not granted contributes "NA"; the user
     * passes if any granted access covers the action. With design granted and the others not, Edit
     * gives "No", "NA", "NA" and returns false. With only distribute granted, Edit gives "NA",
     * "Yes", "NA" and returns true.
     */
    private boolean checkUserPermission(boolean designAccess, boolean distributeAccess, boolean reportAccess, String strText) {
        //Check design access first
        String designShowMessage = designAccess ? checkDesignAccessShowMessage(designAccess, strText) : "NA";
        //Check distribution access
        String distributeShowMessage = distributeAccess ? checkDistributeAccessShowMessage(distributeAccess, strText) : "NA";
        //Check report access
        String reportShowMessage = reportAccess ? checkReportAccessShowMessage(reportAccess, strText) : "NA";

        // "NA" never equals "No", so with no access granted at all, every action checked here is
        // blocked.
        if (designShowMessage.equalsIgnoreCase(dontShowMessage) ||
                distributeShowMessage.equalsIgnoreCase(dontShowMessage) ||
                reportShowMessage.equalsIgnoreCase(dontShowMessage)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Design access covers Edit, Rename, Copy, Unexpire, Expire and Delete. Labels are compared
     * case-insensitively against the localized action strings, so callers must pass those same
     * string resources.
     */
    private String checkDesignAccessShowMessage(boolean designAccess, String strText) {
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_edit))) {
            return dontShowMessage;
        }
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_rename))) {
            return dontShowMessage;
        }
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_copy))) {
            return dontShowMessage;
        }
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_unexpire))) {
            return dontShowMessage;
        }
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_expire))) {
            return dontShowMessage;
        }
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_delete))) {
            return dontShowMessage;
        }
        return showMessage;
    }

    /**
     * Distribute access covers only Share.
     */
    private String checkDistributeAccessShowMessage(boolean distributeaccess, String strText) {
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_share))) {
            return dontShowMessage;
        }
        return showMessage;
    }

    /**
     * Report access covers only Analyze.
     */
    private String checkReportAccessShowMessage(boolean reportAccess, String strText) {
        if (strText.equalsIgnoreCase(mActivity.getString(R.string.action_analyze))) {
            return dontShowMessage;
        }
        return showMessage;
    }

    /**
     * Shows the publish-request dialog for a survey whose server record asks for a workflow
     * message. The back action can cancel it, but touching outside cannot. The final dim is 0.6,
     * because setDimAmount runs after the layout params set it to 1.
     */
    public void showPublishSurveyPermissionDialog(SurveyObject sObj) {
        final DialogPublishSurveyRequest mDialogMessage = new DialogPublishSurveyRequest(mActivity, sObj);
        android.view.Window window = mDialogMessage.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        // This call runs after the window attributes were applied, so its 0.6 dim replaces the
        // earlier full dim.
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.show();
    }

    /**
     * Empties the list in place and redraws, so the list the caller passed in is emptied too.
     */
    public void clearAdapter() {
        surveyList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than the reference, so the list given to the constructor stays
     * the one displayed. Passing that same list here would clear it before addAll copies from it,
     * leaving nothing.
     */
    public void updateData(ArrayList<SurveyObject> viewModels) {
        surveyList.clear();
        surveyList.addAll(viewModels);
        notifyDataSetChanged();
    }

    /**
     * Exactly 1 uses text_Response; 0 and every other count use text_Responses.
     */
    private void setResponseText(TextView tvResponse, int nResponseCount) {
        if (nResponseCount == 1) {
            tvResponse.setText(mActivity.getResources().getString(R.string.text_Response));
        } else {
            tvResponse.setText(mActivity.getResources().getString(R.string.text_Responses));
        }
    }

    /**
     * Confirmation dialog shown before deleting a survey that has no responses. createDialog is
     * called first, then the window settings match showPublishSurveyPermissionDialog and the OK
     * and cancel views are looked up in the dialog's layout.
     */
    public void discardmsg(final SurveyObject sObj, final int pos) {
        final CustomDialog mDialogMessage = new CustomDialog(mActivity, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        android.view.Window window = mDialogMessage.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Survey?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your survey will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        // The OK tab and its text view get identical listeners, so a tap on either deletes. The
        // dialog closes at once while the request continues in the background.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSurvey(sObj, pos);
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSurvey(sObj, pos);
                mDialogMessage.dismiss();
            }
        });

        // Both cancel views only dismiss the dialog, leaving the survey untouched.
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.show();
    }

    /**
     * Sends the delete request with only ZarcaID and the access token. On "Success" the dashboard
     * counts are refreshed and the row at pos is removed; other statuses show a message and keep
     * the row. The loader closes on every path through onResponse, including parse failures caught
     * below.
     */
    private void deleteSurvey(SurveyObject sObj, int pos) {
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();
            // pos is the adapter position captured when the card was bound. deleteSurveyData
            // removes whatever entry sits at that index when the response arrives.
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).deleteSurvey(createJsonObject(sObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);
                            String strStatus = jObject.getString("Status");

                            // Statuses are compared case-insensitively. A body without "Status"
                            // throws and lands in the catch without any message.
                            if (strStatus.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();
                                deleteSurveyData(sObj, pos);
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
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
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
            // With no connection, a persistent Snackbar with a RETRY action appears and no request
            // is sent; no loader was shown on this path.
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //TODO Add action of retry button
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Removes the row locally after the server confirmed the deletion. notifyItemRemoved is
     * followed by notifyDataSetChanged, which rebinds every card so the positions captured by
     * click listeners match the shorter list. An out-of-range pos throws inside the try and is
     * only logged.
     */
    private void deleteSurveyData(SurveyObject sObj, int pos) {
        try {
            surveyList.remove(pos);
            notifyItemRemoved(pos);
            notifyDataSetChanged();

            if (surveyList.size() == 0) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local broadcast with action "MyProjectsBroadcastRefreshTopCards", sent after userProfileData
     * was refreshed so receivers can redraw the summary cards.
     */
    public void sendUpdateTopCardsBroadcast() {
        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Local broadcast with action "AppBroadcastRefreshSearchPage", sent after a copy is added so
     * the search page can reload its list.
     */
    public void sendBroadcastToUpdateSurveyList() {
        Intent intent = new Intent("AppBroadcastRefreshSearchPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    //Create json object for share
    private JsonObject createJsonObjectForShare(SurveyObject surveyObject) {
        // Body for an activation request: corp number, ZarcaID, IsActive as the string "true" and
        // the access token. Missing preferences are sent as the string "NotFound".
        JsonObject surveyObj = new JsonObject();
        surveyObj.addProperty("MainCorpNo", this.prefs.getString("MainCorpNo", "NotFound"));
        surveyObj.addProperty("ZarcaID", surveyObject.getZarcaId());
        surveyObj.addProperty("IsActive", "true");
        surveyObj.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
        return surveyObj;
    }

    //Create json object for expire and unexpire survey
    private JsonObject createJsonExpireSurvey(SurveyObject surveyObject, boolean isExpired) {
        // Body for the expire toggle; isExpired is sent as the string "true" or "false", not as a
        // JSON boolean.
        JsonObject surveyObj = new JsonObject();
        try {
            surveyObj.addProperty("ZarcaID", surveyObject.getZarcaId());
            surveyObj.addProperty("IsExpired", String.valueOf(isExpired));
            surveyObj.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surveyObj;
    }

    /**
     * Toggles expiry for active surveys only: an expired survey is sent isExpire false, and any
     * other active survey is sent true. An inactive survey gets a message and the loader is
     * closed, since getSurveyData may have left it open.
     */
    public void expireOrUnexpireSurvey(SurveyObject sObj, boolean showLoader) {
        if (sObj.getIsActive()) {
            if (sObj.getExpireSurvey()) {
                updateExpireSurvey(sObj, false, showLoader);
            } else {
                updateExpireSurvey(sObj, true, showLoader);
            }
        } else {
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.surveys_in_edit_cannot_expire));
        }
    }

    //update expire survey details
    public void updateExpireSurvey(final SurveyObject surveyObject, final boolean isExpire, boolean showLoader) {
        // showLoader is false when reached through getSurveyData's expire path. There the fetch's
        // loader is still visible, and it is closed when this request finishes.
        if (InternetConnection.checkConnection(mActivity)) {
            if (showLoader) {
                showDialog();
            }
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).expireSurvey(createJsonExpireSurvey(surveyObject, isExpire));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);
                            String status = jObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();
                                // ExpiredDate is read with getString. A Success response without
                                // it throws into the catch after the count refresh has started,
                                // leaving the list unchanged.
                                String expiredDate = jObject.getString("ExpiredDate");

                                if (isExpire) {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.expired_survey));
                                } else {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.active_survey));
                                }

                                //Update local object and adapter
                                SurveyObject modifiedSurveyObject = (SurveyObject) SerializationUtils.clone(surveyObject);
                                // The list entry is replaced by a serialized deep copy carrying
                                // the new expiry state and date, and that copy also becomes the
                                // shared Application survey. SerializationUtils.clone requires
                                // SurveyObject and everything it holds to be Serializable.
                                modifiedSurveyObject.setExpireSurvey(isExpire);
                                modifiedSurveyObject.setExpiredDate(expiredDate);

                                if (isMobileSurvey) {
                                    Application.mySurveyObject = modifiedSurveyObject;
                                } else {
                                    Application.webSurveyObject = modifiedSurveyObject;
                                }

                                // indexOf finds the entry by equals on the original object. If
                                // that object is no longer in the list, indexOf returns -1, set
                                // throws, and the catch only closes the loader.
                                surveyList.set(surveyList.indexOf(surveyObject), modifiedSurveyObject);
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
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
            dismissDialog();
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //TODO Add action of retry button
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Create copy api JSON
    private JsonObject createJsonForCopy() {
        // The copy body reads the source ZarcaID from Application.mySurveyObject rather than from
        // a parameter. It adds the corp number, access token, admin flag and sub-corp number, with
        // IsAdmin defaulting to true and SubCorpNo to 0 as in the constructor.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            json.addProperty("MainCorpNo", this.prefs.getString("MainCorpNo", "NotFound"));
            json.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
            json.addProperty("isAdmin", this.prefs.getBoolean("IsAdmin", true));
            json.addProperty("SubCorpNo", this.prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //Function to send copy request to server
    public void createCopyOfSurvey(SurveyObject prevSurveyObject) {
        // Asks the server to duplicate the survey held in Application.mySurveyObject. On "Success"
        // the response supplies the copy's identity, URLs, created date and permission flags,
        // prevSurveyObject supplies the other fields, and the copy goes to the top of the list.
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).copySurvey(createJsonForCopy());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);
                            String status = jObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.copy_survey));

                                String zarcaId = jObject.getString("ZarcaID");
                                String surveyName = jObject.getString("STitle");
                                String surveyUrl = jObject.getString("MainURL");
                                String previewUrl = jObject.getString("PreviewURL");
                                String createdDate = jObject.getString("CreatedDate");
                                // The Allow and ShowWorkFlowMsg flags use optBoolean, so a missing
                                // key yields false and the copy gets no access. The fields above
                                // use getString and are required.
                                boolean isDesign = jObject.optBoolean("AllowSM");
                                boolean isDistribute = jObject.optBoolean("AllowDM");
                                boolean isReport = jObject.optBoolean("AllowRM");
                                boolean isShowWorkFlowMsg = jObject.optBoolean("ShowWorkFlowMsg");

                                addSurveyCopyToList(zarcaId, surveyName, previewUrl, surveyUrl, createdDate, isDesign, isDistribute, isReport, isShowWorkFlowMsg, prevSurveyObject);
                            } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                                // Limit_Exhaust wording depends on the account: a non-admin on a
                                // nonzero sub-corp sees the permission-limit message, and everyone
                                // else sees the general limit message.
                                if (!isAdmin && subCorpNo != 0) {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.permission_limit_exhaust));
                                } else {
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
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
                public void onClick(View view) {
                    //TODO Add action of retry button
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
            dismissDialog();
        }
    }

    /**
     * Builds the local entry for a fresh copy in edit state: not active, default response count,
     * sequence 0, and default publish, result, order, redirect and thank-you values from
     * ConstantValues. The template id comes from Application.mySurveyObject; dates, question
     * count, category, expiry date and completion time come from the source survey; server values
     * fill identity, URLs and flags.
     */
    private void addSurveyCopyToList(String zarcaID, String sTitle, String previewURL, String mainURL, String cDate, boolean isDesign, boolean isDistribute, boolean isReport, boolean isShowWorkFlowMsg, SurveyObject surveyObject) {
        SurveyObject dataSurveyObj = new SurveyObject();
        dataSurveyObj.setZarcaId(zarcaID);
        dataSurveyObj.setSurveyName(sTitle);
        dataSurveyObj.setSurveyPreviewUrl(previewURL);
        dataSurveyObj.setSurveyMainUrl(mainURL);
        dataSurveyObj.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        dataSurveyObj.setSurveyTempId(Application.mySurveyObject.getSurveyTempId());
        dataSurveyObj.setShowResults(ConstantValues.SHOW_RESULTS_DEFAULT);
        dataSurveyObj.setExpireSurvey(ConstantValues.EXPIRE_SURVEY_DEFAULT);
        dataSurveyObj.setQuesOrder(ConstantValues.QUES_ORDER_DEFAULT);
        dataSurveyObj.setRedirectUrl(ConstantValues.REDIRECT_URL_DEFAULT);
        dataSurveyObj.setThankYouMsg(ConstantValues.THANK_MSG_DEFAULT);
        dataSurveyObj.setSequenceNumber(0);
        dataSurveyObj.setIsActive(false);
        dataSurveyObj.setCreatedDate(cDate);
        dataSurveyObj.setPublishedDate(ConstantValues.LAUNCHED_DATE_DEFAULT);
        dataSurveyObj.setLastResponseDate(surveyObject.getLastResponseDate());
        dataSurveyObj.setLastModifiedDate(surveyObject.getLastModifiedDate());
        dataSurveyObj.setTotalQuestionCount(surveyObject.getTotalQuestionCount());
        dataSurveyObj.setSurveyCategory(surveyObject.getSurveyCategory());
        dataSurveyObj.setExpiredDate(surveyObject.getExpiredDate());
        dataSurveyObj.setCompletionTime(surveyObject.getCompletionTime());

        dataSurveyObj.setIsDesignAllowSM(isDesign);
        dataSurveyObj.setIsDistributeAllowDM(isDistribute);
        dataSurveyObj.setIsReportRM(isReport);
        dataSurveyObj.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        // The copy goes to index 0, which moves every other row down one position.
        // notifyDataSetChanged then rebinds all cards so their listeners capture the new
        // positions.
        surveyList.add(0, dataSurveyObj);
        sendBroadcastToUpdateSurveyList();
        notifyDataSetChanged();
    }


    //Create json object
    private JsonObject createJsonObject(SurveyObject surveyObject) {
        // Minimal request body of ZarcaID plus access token, used by both the delete call and the
        // single-survey fetch.
        JsonObject surveyObj = new JsonObject();
        surveyObj.addProperty("ZarcaID", surveyObject.getZarcaId());
        surveyObj.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
        return surveyObj;
    }


    /**
     * Fetches a survey's full question data, rebuilds it as a new SurveyObject with
     * QuestionObjects and OptionObjects, and stores it in the Application slot and the list. It
     * then acts on flag: "CalledFromShare", "CalledFromAnalyze" and "CalledFromExpire" have their
     * own branches, and any other value, such as "CalledFromOpen" or "CalledFromPreview", opens
     * the survey screen. The loader shown here is closed by whichever step finishes the flow,
     * including shareSurvey and the expire toggle.
     */
    public void getSurveyData(final SurveyObject surveyObject, final int pos, final String flag) {
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getSingleSurveyData(createJsonObject(surveyObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);
                            String strStatus = jObject.getString("Status");

                            if (strStatus.equalsIgnoreCase("Success")) {
                                // Backslashes are removed from the logo URL, so escaped slashes
                                // written as \/ become /. A missing key gives an empty string.
                                String logoURL = jObject.optString("SurveyLogoURL").replace("\\", "");
                                int logoAlign = jObject.optInt("LogoAlign");

                                JSONArray jsonArrayQSO = jObject.getJSONArray("Data");

                                // The new object copies every list-level field from the bound
                                // survey and adds the logo settings. It replaces the list entry
                                // only when questions came back.
                                final SurveyObject sObj = new SurveyObject();
                                sObj.setSurveyLogoURL(logoURL);
                                sObj.setSurveyLogoAlignment(logoAlign);
                                sObj.setZarcaId(surveyObject.getZarcaId());
                                sObj.setSurveyName(surveyObject.getSurveyName());
                                sObj.setSurveyPreviewUrl(surveyObject.getSurveyPreviewUrl());
                                sObj.setSurveyMainUrl(surveyObject.getSurveyMainUrl());
                                sObj.setSurveyResponseCount(surveyObject.getSurveyResponseCount());
                                sObj.setSurveyTempId(surveyObject.getSurveyTempId());
                                sObj.setShowResults(surveyObject.getShowResults());
                                sObj.setExpireSurvey(surveyObject.getExpireSurvey());
                                sObj.setQuesOrder(surveyObject.getQuesOrder());
                                sObj.setRedirectUrl(surveyObject.getRedirectUrl());
                                sObj.setThankYouMsg(surveyObject.getThankYouMsg());
                                sObj.setIsActive(surveyObject.getIsActive());
                                sObj.setCreatedDate(surveyObject.getCreatedDate());
                                sObj.setPublishedDate(surveyObject.getPublishedDate());
                                sObj.setLastResponseDate(surveyObject.getLastResponseDate());
                                sObj.setLastModifiedDate(surveyObject.getLastModifiedDate());
                                sObj.setTotalQuestionCount(surveyObject.getTotalQuestionCount());
                                sObj.setSurveyCategory(surveyObject.getSurveyCategory());
                                sObj.setCreatedDate(surveyObject.getCreatedDate());
                                sObj.setPublishedDate(surveyObject.getPublishedDate());
                                sObj.setExpiredDate(surveyObject.getExpiredDate());
                                sObj.setCompletionTime(surveyObject.getCompletionTime());
                                sObj.setIsDesignAllowSM(surveyObject.getIsDesignAllowSM());
                                sObj.setIsDistributeAllowDM(surveyObject.getIsDistributeAllowDM());
                                sObj.setIsReportRM(surveyObject.getIsReportRM());
                                sObj.setIsShowWorkFlowMsg(surveyObject.getIsShowWorkFlowMsg());

                                // The static question list is cleared and refilled in step with
                                // listQuestionObj, so after a successful fetch it holds this
                                // survey's questions in server order.
                                Application.mySurveyQuestionList.clear();
                                ArrayList<QuestionObject> listQuestionObj = new ArrayList<>();

                                // Two separate counters number the questions: descriptive-text
                                // items and all other questions are each counted from 1.
                                int regularQuestionOffset = 1;
                                int descriptiveTextOffset = 1;

                                for (int i = 0; i < jsonArrayQSO.length(); i++) {
                                    JSONObject jobjQSO = jsonArrayQSO.getJSONObject(i);
                                    String strQSubType = jobjQSO.optString("QSubtype");
                                    String strQuesTitle = jobjQSO.optString("QTitle");
                                    // Qno is required through getString. A question without it
                                    // aborts the whole parse into the catch, which shows the
                                    // generic error.
                                    String strQuesNo = jobjQSO.getString("Qno");
                                    String strQuesType = jobjQSO.optString("Qtype");
                                    String zarcaQID = jobjQSO.optString("Zarca_Q_ID");
                                    String uniqueQNo = jobjQSO.optString("UniqueQNo");
                                    boolean isMandatory = jobjQSO.optBoolean("isMandatory");
                                    int pageNo = jobjQSO.optInt("Page_No");
                                    int rsType = 0;
                                    int rsMin = 0;
                                    int rsMax = 0;
                                    String captchaInstruction = "";
                                    int numRange = 0;
                                    int constraintNum = 0;
                                    int constraintType = 0;
                                    int rankLimit = 0;
                                    String rankingConstraintMessage = "";
                                    boolean isReportingValues = false;

                                    // Rating-scale bounds are read only for "RS" questions, and
                                    // RsType is required for them. For other types rsMin stays 0,
                                    // which also becomes the first option label below.
                                    if (strQuesType.equalsIgnoreCase("RS")) {
                                        rsMin = jobjQSO.optInt("RsMin");
                                        rsMax = jobjQSO.optInt("RsMax");
                                        rsType = jobjQSO.getInt("RsType");
                                    }

                                    // For "CM" with subtype KEY_QUES_SUBTYPE_ONE, ErrorMsg is
                                    // required and stored as the captcha instruction. The same
                                    // ErrorMsg is also read optionally below as the ranking
                                    // message for every question.
                                    if (strQuesType.equalsIgnoreCase("CM") && strQSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                                        captchaInstruction = jobjQSO.getString("ErrorMsg");
                                    }

                                    // These constraint values are read for every question type;
                                    // absent keys yield 0.
                                    numRange = jobjQSO.optInt("NumRange");
                                    constraintNum = jobjQSO.optInt("ConstraintNum");

                                    constraintType = jobjQSO.optInt("ConstraintType");
                                    rankLimit = jobjQSO.optInt("RankLimit");
                                    rankingConstraintMessage = jobjQSO.optString("ErrorMsg");

                                    isReportingValues = jobjQSO.optBoolean("IsShowRptValue");
                                    boolean isDemographics = jobjQSO.optBoolean("isDemo");
                                    int nRetypeEmail = jobjQSO.optInt("ReEnterEmailMsg");

                                    // A demographic question has its type replaced by
                                    // "ControlDemographic". It therefore never matches the
                                    // answer-option type list below and always takes the
                                    // demographic branch, and it is numbered as a regular
                                    // question.
                                    if (isDemographics) {
                                        strQuesType = "ControlDemographic";
                                    }

                                    final QuestionObject qObj = new QuestionObject();
                                    qObj.setQuesNo(strQuesNo);
                                    qObj.setZarcaId(surveyObject.getZarcaId());
                                    qObj.setQuesText(strQuesTitle);
                                    qObj.setQuesType(strQuesType);
                                    qObj.setQuesSubType(strQSubType);
                                    qObj.setZarcaQId(zarcaQID);
                                    qObj.setUniqueQNo(uniqueQNo);
                                    qObj.setRatingScaleMinValue(rsMin);
                                    qObj.setRatingScaleMaxValue(rsMax);
                                    qObj.setRatingScaleType(rsType);
                                    qObj.setCaptchaInstructionMsg(captchaInstruction);
                                    qObj.setNumRange(numRange);
                                    qObj.setConstraintNum(constraintNum);
                                    qObj.setQuestIsMandatory(isMandatory);
                                    qObj.setPageNo(pageNo);
                                    qObj.setIsShowReportingValues(isReportingValues);

                                    qObj.setRankingConstraintType(constraintType);
                                    qObj.setRankingRankLimit(rankLimit);
                                    qObj.setRankingConstraintMessage(rankingConstraintMessage);
                                    qObj.setIsQuestionDemographic(isDemographics);
                                    qObj.setDemographicsReEnterEmail(nRetypeEmail);

                                    // Questions in the order CM with subtype KEY_QUES_SUBTYPE_ZEO,
                                    // R, CM with that subtype, C get the titles "<descriptive
                                    // label> 1", "Question 1", "<descriptive label> 2", "Question
                                    // 2". The label is the grid_create_descriptive_text string.
                                    if (strQuesType.equalsIgnoreCase("CM") && strQSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                                        qObj.setQuesTitle(mActivity.getString(R.string.grid_create_descriptive_text) + " " + descriptiveTextOffset);
                                        descriptiveTextOffset++;
                                    } else {
                                        qObj.setQuesTitle("Question " + regularQuestionOffset);
                                        regularQuestionOffset++;
                                    }

                                    // Choice-style questions read their answer options: R, C, L,
                                    // RS, CS and RK with any subtype, and T only with the
                                    // attachment subtype. && binds tighter than ||, so the T
                                    // clause needs both the type and the subtype.
                                    if (
                                            strQuesType.equalsIgnoreCase("R")
                                                    || strQuesType.equalsIgnoreCase("C")
                                                    || strQuesType.equalsIgnoreCase("L")
                                                    || strQuesType.equalsIgnoreCase("RS")
                                                    || strQuesType.equalsIgnoreCase("CS")
                                                    || strQuesType.equalsIgnoreCase("RK")
                                                    || strQuesType.equalsIgnoreCase("R") && strQSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)
                                                    || strQuesType.equalsIgnoreCase("T") && strQSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT)
                                    ) {
                                        ArrayList<String> listSubQuestionList = new ArrayList<>();
                                        ArrayList<OptionObject> listAnswerOptions = new ArrayList<OptionObject>();
                                        // AnsDets, AnsID and AnsText are required; a missing one
                                        // aborts the whole fetch into the catch.
                                        JSONArray answerArray = jobjQSO.getJSONArray("AnsDets");
                                        for (int j = 0; j < answerArray.length(); j++) {
                                            final JSONObject jObj = answerArray.getJSONObject(j);
                                            String ansID = jObj.getString("AnsID");
                                            String ansTitle = jObj.getString("AnsText");

                                            String imageURL = jObj.optString("ImageURL");
                                            String imageFilePath = null;
                                            // Only a non-blank ImageURL starts a download; a blank
                                            // or missing URL leaves the local path null.
                                            if (imageURL != null && imageURL.trim().length() != 0) {
                                                imageFilePath = downloadImage(imageURL);
                                            }

                                            final OptionObject option = new OptionObject();
                                            option.setQuesNo(strQuesNo);
                                            option.setZarcaId(surveyObject.getZarcaId());
                                            // Option ids join the question number and answer id as
                                            // strings, so Qno "4" and AnsID "2" give "42".
                                            option.setOptionId(strQuesNo.concat(ansID + ""));
                                            // Labels count up from rsMin. An RS question with
                                            // RsMin 1 and three answers gets labels 1, 2, 3; any
                                            // other type starts at 0 and gets 0, 1, 2. rsMin was
                                            // stored on qObj before this loop, so advancing it
                                            // here does not change the question's minimum.
                                            option.setLabelNo(rsMin);
                                            option.setOptionText(ansTitle);
                                            option.setImageChoiceWebURL(imageURL);
                                            option.setImageChoiceLocalFilePath(imageFilePath);
                                            listAnswerOptions.add(option);
                                            rsMin++;
                                        }

                                        // Inside this branch only the T-with-attachment case
                                        // reaches here. It requires a SubQTitle array, whose
                                        // entries are stored as strings.
                                        if (strQuesType.equalsIgnoreCase("T")) {
                                            JSONArray SubQTitle = jobjQSO.getJSONArray("SubQTitle");
                                            for (int j = 0; j < SubQTitle.length(); j++) {
                                                final Object obj = SubQTitle.get(j);
                                                listSubQuestionList.add(obj.toString());
                                            }
                                            qObj.setSubQTitle(listSubQuestionList);
                                        }
                                        qObj.setQuestAnswerOptions(listAnswerOptions);
                                    } else if (isDemographics) {
                                        ArrayList<OptionObject> listDemographicsOptions = new ArrayList<OptionObject>();
                                        JSONArray demoArray = jobjQSO.getJSONArray("DemoSubQTitle");
                                        int nTotalFieldCheckedCount = 0;
                                        for (int j = 0; j < demoArray.length(); j++) {
                                            final JSONObject jObj = demoArray.getJSONObject(j);
                                            String demographicsID = jObj.optString("demoID");
                                            String demographicsTitle = jObj.optString("demoTitle");
                                            String demographicsType = jObj.optString("Qtype");
                                            String demographicsSubType = jObj.optString("QSubtype");

                                            final OptionObject options = new OptionObject();
                                            options.setQuesNo(strQuesNo);
                                            options.setZarcaId(surveyObject.getZarcaId());
                                            options.setDemographicsID(demographicsID);
                                            options.setDemographicsTitle(demographicsTitle);
                                            options.setDemographicsQuesType(demographicsType);
                                            options.setDemographicsQuesSubType(demographicsSubType);
                                            options.setDemographicsFieldChecked(true);

                                            nTotalFieldCheckedCount++;
                                            listDemographicsOptions.add(options);
                                        }
                                        // ReEnterEmailMsg equal to 1 appends a re-enter email
                                        // field of type "T" with the email subtype, also marked
                                        // checked and counted.
                                        if (nRetypeEmail == 1) {
                                            final OptionObject options_ReEnterEmailID = new OptionObject();
                                            options_ReEnterEmailID.setDemographicsID(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID);
                                            options_ReEnterEmailID.setDemographicsTitle(mActivity.getString(R.string.demographics_reenter_email_id));
                                            options_ReEnterEmailID.setDemographicsQuesType("T");
                                            options_ReEnterEmailID.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
                                            options_ReEnterEmailID.setDemographicsFieldChecked(true);

                                            nTotalFieldCheckedCount++;
                                            listDemographicsOptions.add(options_ReEnterEmailID);
                                        }

                                        qObj.setQuestAnswerOptions(listDemographicsOptions);
                                        // The show-all flag is set only when exactly 17 fields are
                                        // checked, counting the re-enter email field; 16 server
                                        // fields plus re-enter email gives 17.
                                        if (nTotalFieldCheckedCount == 17) {
                                            qObj.setIsDemographicsShowAllChecked(true);
                                        }
                                    }
                                    listQuestionObj.add(qObj);
                                    Application.mySurveyQuestionList.add(qObj);
                                }

                                // The bound list entry also receives the question list, so its
                                // getListQuestions becomes non-null and a later Expire can skip
                                // the fetch.
                                surveyObject.setListQuestions(listQuestionObj);
                                sObj.setListQuestions(listQuestionObj);
                                if (isMobileSurvey) {
                                    Application.mySurveyObject = sObj;
                                } else {
                                    Application.webSurveyObject = sObj;
                                }
                                notifyDataSetChanged();

                                // The new object replaces the bound one only when at least one
                                // question came back; a survey with no questions keeps its old
                                // entry, which now carries the empty list. indexOf must find the
                                // bound object, or set throws into the catch.
                                if (sObj.getListQuestions() != null) {
                                    if (sObj.getListQuestions().size() > 0) {
                                        surveyList.set(surveyList.indexOf(surveyObject), sObj);
                                    }
                                }

                                // Share keeps the loader visible; shareSurvey or
                                // activateSharedSurvey closes it.
                                if (flag.equalsIgnoreCase("CalledFromShare")) {
                                    shareSurvey(sObj);
                                } else if (flag.equalsIgnoreCase("CalledFromAnalyze")) {
                                    // Analyze closes the loader, then starts the tab activity for
                                    // the survey kind with RedirectToAnalyze set.
                                    dismissDialog();

                                    Intent intent = null;
                                    if (isMobileSurvey) {
                                        intent = new Intent(mActivity, AppSurveyTabHomeActivity.class);
                                    } else {
                                        intent = new Intent(mActivity, WebSurveyTabHomeActivity.class);
                                    }
                                    intent.putExtra("RedirectToAnalyze", true);
                                    mActivity.startActivity(intent);
                                } else if (flag.equalsIgnoreCase("CalledFromExpire")) {
                                    // Expire checks again that questions exist; with none, it
                                    // stops with the no-question message instead of calling the
                                    // server.
                                    if (sObj.getListQuestions() != null && sObj.getListQuestions().size() > 0) {
                                        expireOrUnexpireSurvey(sObj, false);
                                    } else {
                                        dismissDialog();
                                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_question_expire_survey));
                                    }
                                } else {
                                    dismissDialog();
                                    // A null response count counts as 0 here, while a non-numeric
                                    // one throws into the catch.
                                    int responseCount = surveyObject.getSurveyResponseCount() != null ? Integer.parseInt(surveyObject.getSurveyResponseCount()) : 0;

                                    dismissDialog();
                                    Intent intent = null;
                                    if (isMobileSurvey) {
                                        intent = new Intent(mActivity, AppSurveyTabHomeActivity.class);
                                    } else {
                                        intent = new Intent(mActivity, WebSurveyTabHomeActivity.class);
                                    }
                                    // Open goes to the analyze view when the survey has responses.
                                    // Preview always goes to the preview view, and Open with zero
                                    // responses starts the tab activity with no extra.
                                    if (responseCount > 0 && !flag.equalsIgnoreCase("CalledFromPreview")) {
                                        intent.putExtra("RedirectToAnalyze", true);
                                    } else if (flag.equalsIgnoreCase("CalledFromPreview")) {
                                        intent.putExtra("RedirectToPreview", true);
                                    }
                                    mActivity.startActivity(intent);
                                }
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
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
                        e.printStackTrace();
                        dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // RETRY runs the same fetch again with the same survey, position and flag.
                    getSurveyData(surveyObject, pos, flag);
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Create json object for publish
    private JsonObject createJsonObjectShare(SurveyObject surveyObject) {
        // Same fields as createJsonObjectForShare: corp number, ZarcaID, IsActive "true" and
        // access token. activateSharedSurvey uses this builder.
        String zarcaID = surveyObject.getZarcaId();
        JsonObject surveyObj = new JsonObject();
        surveyObj.addProperty("MainCorpNo", this.prefs.getString("MainCorpNo", "NotFound"));
        surveyObj.addProperty("ZarcaID", zarcaID);
        surveyObj.addProperty("IsActive", "true");
        surveyObj.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
        return surveyObj;
    }

    /**
     * Final check before publishing. "Design" or "Report" hibernate mode, the ResponseLimitReached
     * flag, a null or empty question list, a list of only "CM" questions, or an expired survey
     * each stop with a message; otherwise activateSharedSurvey runs. Question types [CM, CM]
     * cannot be shared, while [CM, R] can if the survey is not expired.
     */
    public void shareSurvey(SurveyObject surveyObj) {
        Boolean isQuestionAdded = false;
        if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Design")) {
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_design_only));
        } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
        } else {
            // ResponseLimitReached defaults to false; when it is set, the response-limit dialog
            // from Commons is shown instead of sharing.
            if (prefs.getBoolean("ResponseLimitReached", false)) {
                Commons.showResponseReachedDialog(mActivity);
                dismissDialog();
            } else {
                // Looks for any question whose type is not "CM". String.valueOf turns a null type
                // into "null", which counts as a real question.
                if (surveyObj.getListQuestions() != null) {
                    ArrayList<QuestionObject> listQuestionObj = surveyObj.getListQuestions();
                    for (QuestionObject questionObj : listQuestionObj) {
                        String strQuesType = String.valueOf(questionObj.getQuesType());
                        if (!strQuesType.equalsIgnoreCase("CM")) {
                            isQuestionAdded = true;
                            break;
                        }
                    }

                    if (surveyObj.getListQuestions().size() > 0) {
                        if (isQuestionAdded) {
                            if (!surveyObj.getExpireSurvey()) {
                                activateSharedSurvey(surveyObj);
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
                } else {
                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.cannot_share_survey));
                }
            }
        }
    }

    /**
     * Marks the survey active on the server and shares its URL. It shows no loader of its own and
     * closes the one left open by getSurveyData after handling the response. "AccountNotActive"
     * opens the verify-account dialog with the returned EmailID, "hasPhishingWords" opens a dialog
     * with the returned title and message, and other statuses show a message.
     */
    public void activateSharedSurvey(final SurveyObject oldSurveyObject) {
        if (InternetConnection.checkConnection(mActivity)) {
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).activateSharedSurvey(createJsonObjectShare(oldSurveyObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);

                            String strStatus = jObject.getString("Status");
                            if (strStatus.equalsIgnoreCase("Success")) {
                                // IsActive arrives as a string and is parsed with
                                // Boolean.parseBoolean, so any value other than "true" in any
                                // letter case counts as false.
                                boolean isActive = Boolean.parseBoolean(jObject.getString("IsActive"));
                                // A JSON null MainURL becomes a Java null. That skips the list
                                // update and the share sheet and shows "Share URL is null".
                                String strURL = jObject.get("MainURL") == JSONObject.NULL ? null : jObject.getString("MainURL");
                                String strLaunchedDate = jObject.getString("LaunchedDate");

                                //Set value of Previous survey object in comparable object
                                SurveyObject modifiedSurveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                modifiedSurveyObject.setPublishedDate(strLaunchedDate);
                                modifiedSurveyObject.setSurveyMainUrl(strURL);
                                modifiedSurveyObject.setIsActive(isActive);

                                // With a URL, the list entry and the shared slot receive a deep
                                // copy carrying the published date, URL and active flag. A
                                // plain-text ACTION_SEND chooser then offers the URL.
                                if (strURL != null) {
                                    //Update local object and adapter
                                    if (isMobileSurvey) {
                                        Application.mySurveyObject = modifiedSurveyObject;
                                    } else {
                                        Application.webSurveyObject = modifiedSurveyObject;
                                    }
                                    surveyList.set(surveyList.indexOf(oldSurveyObject), modifiedSurveyObject);
                                    notifyDataSetChanged();

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, strURL);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Your Voice Counts");

                                    // The chooser starts only if some installed app handles
                                    // plain-text sharing; otherwise nothing visible happens.
                                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                        mActivity.startActivity(Intent.createChooser(intent, "Share via"));
                                    }
                                } else {
                                    showSnackbarErrorMsg("Share URL is null");
                                }
                                // SurveyPublished is written on every Success, even when the URL
                                // was null, and commit writes it synchronously on this callback.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("SurveyPublished", true);
                                editor.commit();
                            } else if (strStatus.equalsIgnoreCase("AccountNotActive")) {
                                String strEmailID = jObject.getString("EmailID");
                                Commons.showVerifyAccountsDialogViaActivateSurvey(mActivity, strEmailID);
                            } else if (strStatus.equalsIgnoreCase("hasPhishingWords")) {
                                String phishingTitle = jObject.optString("PhishingTitle");
                                String phishingMsg = jObject.optString("PhishingMsg");
                                Commons.showHasPhishingWordsDialog(mActivity, phishingTitle, phishingMsg);
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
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
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
                public void onClick(View view) {
                    activateSharedSurvey(oldSurveyObject);
                }
            }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Create json object for AdditionalInformation
    private JsonObject createJsonForAdditionalSurveyInformation() {
        // Body for the counts request: corp number and access token only.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("MainCorpNo", this.prefs.getString("MainCorpNo", "NotFound"));
            json.addProperty("AccessToken", this.prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //Function to get count of app surveys and web surveys
    public void getAdditionalSurveyInformation() {
        // Refreshes the user's dashboard counts and profile after a delete, expire or copy
        // succeeds. It runs without a loader or messages, and failures are only logged. With no
        // connection it does nothing.
        if (InternetConnection.checkConnection(mActivity)) {
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getAdditionalInformation(createJsonForAdditionalSurveyInformation());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponseData = response.body().string();
                            JSONObject jObject = new JSONObject(strResponseData);
                            // Every field is required. A missing one throws before any
                            // userProfileData setter runs, which keeps the old values and sends no
                            // broadcast.
                            String strActiveSurvey = jObject.getString("ActiveSurvey");
                            String strEditSurvey = jObject.getString("EditSurvey");
                            String strExpiredSurvey = jObject.getString("ExpiredSurvey");
                            String strAppSurveyCount = jObject.getString("MobileSurveyCount");
                            String strWebSurveyCount = jObject.getString("WebsurveyCount");
                            String strTotalSurvey = jObject.getString("TotalSurvey");
                            String strEmailID = jObject.getString("EmailID");
                            String strFirstName = jObject.getString("FirstName");
                            String strLastName = jObject.getString("LastName");
                            int projectsCreated = jObject.getInt("TotalSurveyCount");
                            int projectsPublished = jObject.getInt("TotalSurveyPublished");
                            int projectResponseReceived = jObject.getInt("TotalResponses");


                            //Replace old vales with new values in object
                            Application.userProfileData.setActiveSurvey(strActiveSurvey);
                            Application.userProfileData.setEditSurvey(strEditSurvey);
                            Application.userProfileData.setExpiredSurvey(strExpiredSurvey);
                            Application.userProfileData.setMobileSurveyCount(strAppSurveyCount);
                            Application.userProfileData.setWebSurveyCount(strWebSurveyCount);
                            Application.userProfileData.setTotalSurvey(strTotalSurvey);
                            Application.userProfileData.setEmailID(strEmailID);
                            // The name is stored as first and last name joined by one space.
                            Application.userProfileData.setName(strFirstName + " " + strLastName);
                            Application.userProfileData.setProjectsCreated(projectsCreated);
                            Application.userProfileData.setProjectsPublished(projectsPublished);
                            Application.userProfileData.setProjectResponseReceived(projectResponseReceived);

                            // The broadcast goes out only after all fields are stored, so
                            // receivers read the new values.
                            sendUpdateTopCardsBroadcast();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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

    /**
     * Timestamp for downloaded image file names, formatted in the device's default locale.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Queues an answer-option image download with the system DownloadManager and returns the
     * destination path at once; the file exists only after the download finishes. A malformed URL
     * throws before outputFile is set, so the method then returns null.
     */
    private String downloadImage(String image_url) {
        File outputFile = null;
        try {
            URL url = new URL(image_url);
            String uniqueId = UUID.randomUUID().toString();
            // The file name is "IMG_", then the current time as yyyyMMdd_HHmmss, then "_", a
            // random UUID, then the URL path's extension.
            String fileName = "IMG_" + getCurrentDateTime() + "_" + uniqueId + "." + FilenameUtils.getExtension(url.getPath());
            // The file goes into filePath. A URL path without an extension gives a name ending in
            // ".".
            outputFile = new File(filePath, fileName);
            DownloadManager downloadManager;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(image_url));
            // The request carries a fixed User-Agent header, may use mobile or Wi-Fi networks, and
            // on API 11 and later runs with its notification hidden and its file open to media
            // scanning.
            request.addRequestHeader("User-Agent", "SoGoSurvey");
            request.setTitle(fileName);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            if (Build.VERSION.SDK_INT >= 11) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setDestinationUri(Uri.fromFile(outputFile));
            // An exception from here on, such as one from enqueue, is caught after outputFile was
            // set, so the path is still returned even though nothing was queued.
            downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputFile != null ? outputFile.toString() : null;
    }

    //Apply the template colors of the survey theme
    private void getThemeDetails(SurveyObject surveyObject) {
        // Template id 6 is used when the survey has no template id. Ids 6 to 12 load matching
        // colors into Application.templateDetails, any other number leaves it unchanged, and a
        // non-numeric id throws NumberFormatException.
        int surveyTheme = surveyObject.getSurveyTempId() != null && surveyObject.getSurveyTempId().length() > 0 ? Integer.parseInt(surveyObject.getSurveyTempId()) : 6;
        switch (surveyTheme) {
            case 6:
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
        }
    }

    //Progress dialog
    public void showDialog() {
        // Shows the indicator on mActivity; callers pair it with dismissDialog in their response
        // callbacks.
        progressIndicator.showProgress(mActivity);
    }

    /**
     * Called on error and no-connection paths even when no loader was shown, so it checks only
     * that the indicator exists.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Indefinite Snackbar whose OK button only closes it.
     */
    public void showSnackbarErrorMsgWithButton(String ErrorMsgName) {
        Snackbar.make(rootView, ErrorMsgName, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Despite the name, messages appear as a long Toast rather than a Snackbar, and most success
     * and error feedback in this adapter goes through it.
     */
    public void showSnackbarErrorMsg(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Holds one card's views, looked up once per inflated row so that binding only sets values.
     */
    public class SurveyCardViewHolder extends RecyclerView.ViewHolder {
        private CardView cardSurveyRow;
        private ImageView ivSurveyOptions;
        private ImageView ivProjectIcon;
        private ImageView ivProjectStatusIcon;
        private ImageView ivProjectDateIcon;
        private ImageView ivProjectCompletionTimeIcon;
        private TextView tvProjectName;
        private TextView tvProjectStatus;
        private TextView tvProjectDate;
        private TextView tvProjectCompletionTime;
        private TextView tvResponseCount;
        private TextView tvResponseText;

        /**
         * Each id must exist in item_my_projects_survey_card_row; a missing one leaves its field
         * null, and binding fails when that field is used.
         */
        public SurveyCardViewHolder(View itemView) {
            super(itemView);
            cardSurveyRow = (CardView) itemView.findViewById(R.id.cardView_survey);

            ivSurveyOptions = (ImageView) itemView.findViewById(R.id.iv_surveyOptions);
            ivProjectIcon = (ImageView) itemView.findViewById(R.id.iv_projectIcon);
            ivProjectStatusIcon = (ImageView) itemView.findViewById(R.id.iv_projectStatusIcon);
            ivProjectDateIcon = (ImageView) itemView.findViewById(R.id.iv_projectDateIcon);
            ivProjectCompletionTimeIcon = (ImageView) itemView.findViewById(R.id.iv_projectCompletionTimeIcon);

            tvProjectName = (TextView) itemView.findViewById(R.id.tv_projectName);
            tvProjectStatus = (TextView) itemView.findViewById(R.id.tv_projectStatus);
            tvProjectDate = (TextView) itemView.findViewById(R.id.tv_projectDate);
            tvProjectCompletionTime = (TextView) itemView.findViewById(R.id.tv_projectCompletion);
            tvResponseCount = (TextView) itemView.findViewById(R.id.tv_responseCount);
            tvResponseText = (TextView) itemView.findViewById(R.id.tv_responseText);
        }
    }
}
