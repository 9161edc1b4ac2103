/*
 * Binds survey records to card rows in a RecyclerView and carries out the actions offered from
 * each card's options menu. Tapping a card, or choosing preview, share, analyze or expire (when
 * the questions are not loaded yet), first calls getSurveyData. That method fetches and parses the
 * survey's questions, then dispatches on a flag string to open WebSurveyTabHomeActivity, share the
 * survey or expire it. Rename, expire and delete first pass a hibernate-mode check read from the
 * SPConfiguration preferences; those three plus share and analyze also pass checkUserPermission.
 * Requests go through RetroClient with JSON bodies carrying the stored AccessToken, and most
 * replies are read through a Status field. On success, the delete, expire and share calls update
 * both the row in surveyList and the matching entry in the global Application.webAllSurveyData,
 * while Application.webSurveyObject holds the survey currently being worked on.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.ralrorex.sogosurvey.drawer.webSurveys.webTabs.WebSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.listpopupwindow.PopupWindowMenuOptionsAdapter;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are SurveyCardViewHolder instances and the item count is the size of surveyList, so every
 * change to that list below is followed by a notify call to keep the RecyclerView in step.
 */
public class WebSurveyAdapter extends RecyclerView.Adapter<WebSurveyAdapter.SurveyCardViewHolder> {
    private LayoutInflater mInflater;

    /**
     * Used for resources, dialogs, toasts and startActivity. Activities are started without
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    private Context mActivity;
    /**
     * Holds the same list object the caller passed in, not a copy, so updateData, clearAdapter and
     * deleteSurveyData also change the caller's list.
     */
    private ArrayList<SurveyObject> surveyList;
    /**
     * View that every Snackbar in this adapter is attached to; it is also passed to the rename
     * dialog.
     */
    private View rootView;
    /**
     * Private SPConfiguration preferences. They supply AccessToken, MainCorpNo, HibernateType and
     * ResponseLimitReached, and shareSurvey's success path writes SurveyPublished into them.
     */
    SharedPreferences prefs;
    /**
     * Indicator from DialogLoadingIndicator.getInstance(); showDialog and dismissDialog are the
     * only places that touch it.
     */
    DialogLoadingIndicator progressIndicator;
    /**
     * Results of the check*AccessShowMessage helpers. dontShowMessage means the granted access
     * type covers the action, so no permission message is needed; showMessage means it does not.
     */
    final String showMessage = "Yes";
    final String dontShowMessage = "No";

    /**
     * Prefs are opened once here. Several menu branches reopen the same file, but every read goes
     * through this field.
     */
    public WebSurveyAdapter(Context context, View view, ArrayList<SurveyObject> listSurveyData) {
        this.mActivity = context;
        this.rootView = view;
        this.surveyList = listSurveyData;
        this.mInflater = LayoutInflater.from(mActivity);
        this.progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
    }

    /**
     * Inflates one card per row with attachToRoot false, because the RecyclerView attaches the
     * view itself.
     */
    @NonNull
    @Override
    public SurveyCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_my_projects_survey_card_row, parent, false);

        return new SurveyCardViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final SurveyCardViewHolder holder, int position) {
        // position must be within surveyList; the adapter reads the list directly with no bounds
        // check.
        final SurveyObject surveyObject = surveyList.get(position);
        String surveyName = surveyObject.getSurveyName();
        String createdDate = surveyObject.getCreatedDate();
        String launchedDate = surveyObject.getPublishedDate();
        String expiredDate = surveyObject.getExpiredDate();
        String completionTime = surveyObject.getCompletionTime();
        String responseCount = surveyObject.getSurveyResponseCount();
        // The response count must be a numeric string, since Integer.parseInt throws on anything
        // else, null included. The same count picks singular or plural wording below.
        int count = Integer.parseInt(surveyObject.getSurveyResponseCount());

        // Only names longer than 50 characters after trimming are cut. For example, a 60-character
        // name becomes its first 50 characters plus "...", 53 in all; a name of exactly 50 is
        // shown untouched.
        if (surveyName.trim().length() > 50) {
            surveyName = surveyName.trim();
            surveyName = surveyName.substring(0, Math.min(surveyName.length(), 50)) + "...";
        }

        holder.ivProjectIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_survey));
        holder.tvProjectName.setText(surveyName);
        holder.tvProjectCompletionTime.setText(completionTime);
        holder.tvResponseCount.setText(responseCount);
        setResponseText(holder.tvResponseText, count);

        // Category codes "0" to "3" pick the survey, assessment, poll and cx icons. Any other
        // value, and "0", fall back to the survey icon set just above.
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

        // Expired takes precedence over active, so an expired survey that is still flagged active
        // shows the expired status and its expired date. Anything neither expired nor active is
        // shown as in edit, with its created date.
        if (surveyObject.getExpireSurvey()) {
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_expired));
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_expired));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_expired));
            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_expired_on));
            holder.tvProjectDate.setText(expiredDate);
        } else if (surveyObject.getIsActive()) {
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_active));
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_active));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_active));
            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_published_on));
            holder.tvProjectDate.setText(launchedDate);
        } else {
            holder.tvProjectStatus.setText(mActivity.getResources().getString(R.string.survey_status_edit));
            holder.tvProjectStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.my_project_edit));
            holder.ivProjectStatusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_status_edit));
            holder.ivProjectDateIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_card_project_date_created_on));
            holder.tvProjectDate.setText(createdDate);
        }

        // The listeners capture the surveyObject and position from this bind. The
        // notifyDataSetChanged calls after list changes rebind every row, so later clicks see
        // current positions.
        holder.cardSurveyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurvey(surveyObject, false, position);
            }
        });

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
     * Opening always fetches the survey's questions again. The flag CalledFromOpen falls into
     * getSurveyData's default branch, which opens the survey tabs and jumps to Analyze when the
     * survey has responses.
     */
    private void openSurvey(SurveyObject surveyObject, boolean calledFromIntent, int itemListPosition) {
        String CalledFromOpen = "CalledFromOpen";
        getSurveyData(surveyObject, itemListPosition, CalledFromOpen);
    }

    /**
     * Helper method to measure the content width based on its subviews (views of the list items).
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        // Measures each menu row at its natural size so the popup can be as wide as its widest
        // row. The FrameLayout is created only once, on the first item, and gives getView a parent
        // to build layout params against.
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A row view is handed back to getView for reuse only while consecutive items share a
            // view type. A type change clears it so the adapter never gets a view of the wrong
            // kind.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mActivity);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            // UNSPECIFIED in both directions lets each row report the width it wants, with no
            // limit from a parent.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            // Keeps the widest row. For example, rows measuring 200, 340 and 280 give 340, and
            // after the padding below the method returns 490.
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        //Adding the content padding to this width
        maxWidth = maxWidth + 150;

        return maxWidth;
    }

    /**
     * Helper method to create ListPopUpWindow
     */
    private ListPopupWindow createListPopupWindow(View anchor, int width, List<ListPopupItem> items) {
        // The popup width always comes from measuring the items, and the popup drops down from the
        // anchor view.
        final ListPopupWindow popup = new ListPopupWindow(mActivity);
        ListAdapter listAdapter = new PopupWindowMenuOptionsAdapter(mActivity, items); //item adapter object

        popup.setAnchorView(anchor);
        popup.setContentWidth(measureContentWidth(listAdapter));
        // A modal popup takes focus, so a touch outside it closes the popup instead of reaching
        // the list underneath.
        popup.setModal(true);
        popup.setAdapter(listAdapter);
        return popup;
    }

    private void showPopupMenu(SurveyCardViewHolder holder, final SurveyObject surveyObj, final int position) {
        // Read once when the menu opens; the rename, expire and delete branches test this captured
        // value, not a fresh read.
        String hibernateType = prefs.getString("HibernateType", "Normal");
        // Access flags copied from the survey record; checkUserPermission combines them with the
        // chosen menu label.
        boolean isDesignAllowSM = surveyObj.getIsDesignAllowSM();
        boolean isDistributeAllowDM = surveyObj.getIsDistributeAllowDM();
        boolean isReportRM = surveyObj.getIsReportRM();

        String menuLabelEdit = mActivity.getString(R.string.action_edit);
        String menuLabelPreview = mActivity.getString(R.string.action_preview);
        String menuLabelRename = mActivity.getString(R.string.action_rename);
        String menuLabelShare = mActivity.getString(R.string.action_share);
        String menuLabelAnalyze = mActivity.getString(R.string.action_analyze);
        String menuLabelExpire = mActivity.getString(R.string.action_expire);
        String menuLabelUnExpire = mActivity.getString(R.string.action_unexpire);
        String menuLabelDelete = mActivity.getString(R.string.action_delete);

        // The click handler switches on item position, so the order of these adds must match cases
        // 0 to 6: edit, preview, rename, share, analyze, expire or unexpire, delete.
        List<ListPopupItem> listItems = new ArrayList<>();
        listItems.add(new ListPopupItem(menuLabelEdit, R.drawable.ic_menu_edit));
        listItems.add(new ListPopupItem(menuLabelPreview, R.drawable.ic_preview));
        listItems.add(new ListPopupItem(menuLabelRename, R.drawable.ic_menu_rename));
        listItems.add(new ListPopupItem(menuLabelShare, R.drawable.ic_menu_share));
        listItems.add(new ListPopupItem(menuLabelAnalyze, R.drawable.ic_menu_analyze));
        boolean isExpire = surveyObj.getExpireSurvey();

        // Only one of expire and unexpire is added, so both sit at position 5 and delete always
        // stays at 6.
        if (isExpire) {
            listItems.add(new ListPopupItem(menuLabelUnExpire, R.drawable.ic_menu_unexpire));
        } else {
            listItems.add(new ListPopupItem(menuLabelExpire, R.drawable.ic_menu_expire));
        }
        listItems.add(new ListPopupItem(menuLabelDelete, R.drawable.ic_menu_delete));

        // The list is built fresh on every tap, so the expire or unexpire entry reflects the
        // survey's state at that moment.
        final ListPopupWindow listPopupWindow = createListPopupWindow(holder.ivSurveyOptions, 600, listItems);

        //itemClick callBack implementation of listPopUpWindow
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // Dismissed before acting, so any dialog, toast or activity started below is not
                // covered by the popup.
                listPopupWindow.dismiss();

                switch (itemPosition) {
                    // Edit is always refused from this list; the user only gets an error message.
                    case 0:
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.web_edit_error_message));
                        break;

                    case 1:
                        // Preview loads the questions and opens the survey tabs without the
                        // Analyze redirect, whatever the response count.
                        String CalledFromPreview = "CalledFromPreview";
                        getSurveyData(surveyObj, position, CalledFromPreview);
                        break;

                    case 2:
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        // In Report hibernate mode, rename, expire and delete are all refused
                        // before any permission check.
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else {
                            // checkUserPermission returns true when the action is denied, so the
                            // rename dialog opens only on false.
                            if (checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, menuLabelRename)) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            } else {
                                // Stores the survey as the current global survey before the rename
                                // dialog opens. The dialog gets the card's title view so it can
                                // show the name.
                                Application.webSurveyObject = surveyObj;
                                Commons.showRenameWebSurveyTitleDialog(mActivity, rootView, holder.tvProjectName, holder.tvProjectName);
                            }
                        }
                        break;

                    case 3:
                        // Share needs distribute access. When the survey is flagged for a workflow
                        // message, it asks for publish approval instead of sharing directly.
                        if (checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, menuLabelShare)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            if (surveyObj.getIsShowWorkFlowMsg()) {
                                showPublishSurveyPermissionDialog(surveyObj);
                            } else {
                                String CalledFromShare = "CalledFromShare";
                                getSurveyData(surveyObj, position, CalledFromShare);
                            }
                        }
                        break;

                    case 4:
                        // Analyze needs report access, then loads the questions and opens the
                        // survey tabs on Analyze.
                        if (checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, menuLabelAnalyze)) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                        } else {
                            String CalledFromAnalyze = "CalledFromAnalyze";
                            getSurveyData(surveyObj, position, CalledFromAnalyze);
                        }
                        break;

                    case 5:
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else {
                            // menuLabelExpire is checked for both expire and unexpire;
                            // checkDesignAccessShowMessage treats the two labels alike, so the
                            // outcome is the same.
                            if (checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, menuLabelExpire)) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            } else {
                                Application.webSurveyObject = surveyObj;

                                // If the questions are already loaded, the expire request is sent
                                // at once with its own progress indicator. Otherwise they are
                                // fetched first, and getSurveyData continues into the expire step.
                                if (surveyObj.getListQuestions() != null && surveyObj.getListQuestions().size() > 0) {
                                    expireOrUnexpireSurvey(surveyObj, position, true);
                                } else {
                                    String CalledFromExpire = "CalledFromExpire";
                                    getSurveyData(surveyObj, position, CalledFromExpire);
                                }
                            }
                        }
                        break;

                    case 6:
                        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        if (hibernateType.equalsIgnoreCase("Report")) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.hibernate_report_only));
                        } else {
                            if (checkUserPermission(isDesignAllowSM, isDistributeAllowDM, isReportRM, menuLabelDelete)) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            } else {
                                // Only surveys with zero responses reach the delete confirmation.
                                // Exactly one response shows Cannot_DeleteSurvey, and more than
                                // one shows Cannot_DeleteSurvey_responses.
                                int DeleteResponseCount = Integer.parseInt(surveyObj.getSurveyResponseCount());
                                if (DeleteResponseCount == 0) {
                                    discardmsg(surveyObj, position);
                                } else if (DeleteResponseCount > 1) {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey_responses));
                                } else {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.Cannot_DeleteSurvey));
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // The popup opens only after its click listener is set, so no selection can be missed.
        listPopupWindow.show();
    }

    /**
     * Returns true when none of the granted access types allows the given action.
     */
    private boolean checkUserPermission(boolean isDesignAllowSM, boolean isDistributeAllowDM, boolean isReportRM, String title) {
        // Each access type starts as "NA" and is only evaluated when its flag is set. For example,
        // Share with only design access gives "Yes", "NA", "NA"; none is "No", so the method
        // returns true and the action is denied. With distribute access the second value is "No",
        // so it returns false.
        String designAccess = "NA";
        String distributeAccess = "NA";
        String reportAccess = "NA";

        if (isDesignAllowSM) {
            designAccess = checkDesignAccessShowMessage(isDesignAllowSM, title);
        }

        if (isDistributeAllowDM) {
            distributeAccess = checkDistributeAccessShowMessage(isDistributeAllowDM, title);
        }

        if (isReportRM) {
            reportAccess = checkReportAccessShowMessage(isReportRM, title);
        }

        // Access is granted as soon as any single evaluated type answers dontShowMessage; the menu
        // label must match the localized strings compared in the helpers.
        if (!designAccess.equalsIgnoreCase(dontShowMessage) && !distributeAccess.equalsIgnoreCase(dontShowMessage) && !reportAccess.equalsIgnoreCase(dontShowMessage)) {
            return true;
        }
        return false;
    }

    /**
     * Design access covers rename, copy, expire, unexpire and delete. Matching is against
     * localized string resources, ignoring case, so a label from another source would not match.
     */
    private String checkDesignAccessShowMessage(boolean isDesignAllowSM, String title) {
        if (title.equalsIgnoreCase(mActivity.getString(R.string.action_rename))) {
            return dontShowMessage;
        } else if (title.equalsIgnoreCase(mActivity.getString(R.string.action_copy))) {
            return dontShowMessage;
        } else if (title.equalsIgnoreCase(mActivity.getString(R.string.action_unexpire))) {
            return dontShowMessage;
        } else if (title.equalsIgnoreCase(mActivity.getString(R.string.action_expire))) {
            return dontShowMessage;
        } else if (title.equalsIgnoreCase(mActivity.getString(R.string.action_delete))) {
            return dontShowMessage;
        } else {
            return showMessage;
        }
    }

    /**
     * Distribute access covers only share.
     */
    private String checkDistributeAccessShowMessage(boolean isDistributeAllowDM, String title) {
        if (title.equalsIgnoreCase(mActivity.getString(R.string.action_share))) {
            return dontShowMessage;
        } else {
            return showMessage;
        }
    }

    /**
     * Report access covers only analyze.
     */
    private String checkReportAccessShowMessage(boolean isReportRM, String title) {
        if (title.equalsIgnoreCase(mActivity.getString(R.string.action_analyze))) {
            return dontShowMessage;
        } else {
            return showMessage;
        }
    }

    /**
     * Shown instead of sharing when the survey needs publish approval; it is built around the
     * chosen survey and cancelable only with the back button.
     */
    public void showPublishSurveyPermissionDialog(SurveyObject surveyObj) {
        DialogPublishSurveyRequest mPublishSurveyRequest = new DialogPublishSurveyRequest(mActivity, surveyObj);
        Window window = mPublishSurveyRequest.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window attributes set full dim; the setDimAmount call further down runs later and
        // leaves the final dim at 0.6.
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        mPublishSurveyRequest.setCanceledOnTouchOutside(false);
        mPublishSurveyRequest.setCancelable(true);
        mPublishSurveyRequest.getWindow().setDimAmount(0.6f);
        mPublishSurveyRequest.show();
    }

    /**
     * Replaces the list data with at most the first four surveys of the given list
     *
     * @param listSurveyData
     */
    public void updateData(final ArrayList<SurveyObject> listSurveyData) {
        // Copying into a separate list before the clear below keeps this correct even when the
        // caller passes the adapter's own list. The argument must not be null, because addAll on
        // the else branch needs a real list.
        ArrayList<SurveyObject> tempDataList = new ArrayList<>();

        //for limit total number of items in the list
        if (listSurveyData != null && listSurveyData.size() > 4) {
            // subList is only a view of the caller's list, so it is copied into a new ArrayList.
            // For example, 7 surveys leave the first 4; 3 surveys are kept whole.
            tempDataList = new ArrayList<SurveyObject>(listSurveyData.subList(0, 4));
        } else {
            tempDataList.addAll(listSurveyData);
        }

        //update new data in list
        this.surveyList.clear();
        // The list is emptied and refilled in place, so the reference held since construction
        // stays valid, and a full notify rebinds every card.
        this.surveyList.addAll(tempDataList);
        notifyDataSetChanged();
    }

    /**
     * Remove all data from listview
     */
    public void clearAdapter() {
        surveyList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only a count of exactly 1 uses the singular text; 0 and every larger count use the plural.
     */
    private void setResponseText(TextView textResponseText, int count) {
        if (count == 1) {
            textResponseText.setText(mActivity.getResources().getString(R.string.text_Response));
        } else {
            textResponseText.setText(mActivity.getResources().getString(R.string.text_Responses));
        }
    }

    //Asks for confirmation, then deletes the survey
    public void discardmsg(final SurveyObject sObj, final int position) {
        // Builds the delete confirmation; only the OK controls reach deleteSurvey, and every other
        // path only closes the dialog.
        final String title = "Discard Progress?";
        final CustomDialog mDialogMessage = new CustomDialog(mActivity, title, CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        // The title passed here replaces the one given to the constructor in the text shown, drawn
        // in black.
        mDialogMessage.setTitleText("Delete Survey?", Color.rgb(00, 00, 00));
        mDialogMessage.setSubtext("Your survey will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        // The OK tab and its text label both get the same action, so a tap on either deletes the
        // survey and closes the dialog.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSurvey(sObj, position);
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSurvey(sObj, position);
                mDialogMessage.dismiss();
            }
        });

        // Both cancel controls only dismiss, leaving the survey and the list unchanged.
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

    /**
     * Deletes the survey on the server (sends zarcaId and access token)
     * and removes it from the list on success
     */
    private void deleteSurvey(final SurveyObject sObj, final int pos) {
        // Without a connection nothing is sent and a snackbar is shown; with one, the progress
        // indicator stays up until the reply or failure callback hides it.
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();
            // The body holds only ZarcaID and AccessToken, from createJsonObject.
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).deleteSurvey(createJsonObject(sObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject respObj = new JSONObject(jsonData);
                            String status = respObj.getString("Status");

                            // On Success the account counters are refreshed from the server first,
                            // then the row is removed locally. Other statuses leave the list
                            // unchanged and only show a message.
                            if (status.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();
                                deleteSurveyData(sObj, pos);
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
                        // Reached on every path that did not throw; the catch below hides the
                        // indicator as well, so a malformed reply does not leave it showing.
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
            // RETRY has an empty listener, so tapping it only closes the snackbar and does not
            // repeat the delete.
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * The row is removed from surveyList by position and from the global list with
     * List.remove(Object), which matches by equals. The current global survey is reset to an empty
     * SurveyObject.
     */
    private void deleteSurveyData(SurveyObject sObjValue, int position) {
        try {
            surveyList.remove(position);
            Application.webSurveyObject = new SurveyObject();
            Application.webAllSurveyData.remove(sObjValue);
            // notifyItemRemoved animates the removal, and the full notifyDataSetChanged after it
            // rebinds the remaining rows so their click listeners capture the shifted positions.
            notifyItemRemoved(position);
            notifyDataSetChanged();

            if (Application.webAllSurveyData.size() == 0) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a local broadcast asking the web survey page to refresh its list
     */
    public void sendBroadcastToUpdateSurveyList() {
        // Receivers registered on LocalBroadcastManager for AppBroadcastRefreshWebPage get the
        // BroadcastMessage extra EventUpdateSurveyStatus.
        Intent i = new Intent("AppBroadcastRefreshWebPage");
        i.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
    }

    /**
     * Body with MainCorpNo, ZarcaID, IsActive "true" and AccessToken; a missing preference is sent
     * as "NotFound".
     */
    private JsonObject createJsonObjectForShare(SurveyObject obj) {
        JsonObject jsonObject = new JsonObject();
        String mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
        String accessToken = prefs.getString("AccessToken", "NotFound");

        jsonObject.addProperty("MainCorpNo", mainCorpNo);
        jsonObject.addProperty("ZarcaID", obj.getZarcaId());
        jsonObject.addProperty("IsActive", "true");
        jsonObject.addProperty("AccessToken", accessToken);
        return jsonObject;
    }

    /**
     * The survey id comes from Application.webSurveyObject, not from a parameter. Callers must set
     * that global to the target survey first, as the expire menu branch and getSurveyData both do.
     */
    private JsonObject createJsonExpireSurvey(boolean isExpire) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", Application.webSurveyObject.getZarcaId());
            // IsExpired is sent as the string "true" or "false", not as a JSON boolean.
            jsonObject.addProperty("IsExpired", String.valueOf(isExpire));
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Toggles the expiry: an expired survey is reactivated and a live one is expired. Only active
     * surveys may change; a survey still in edit gets a message instead.
     */
    public void expireOrUnexpireSurvey(final SurveyObject sObj, final int position, boolean showProgress) {
        if (sObj.getIsActive()) {
            if (sObj.getExpireSurvey()) {
                updateExpireSurvey(sObj, false, position, showProgress);
            } else {
                updateExpireSurvey(sObj, true, position, showProgress);
            }
        } else {
            // Hides any progress left showing when this is reached from getSurveyData, which calls
            // it without starting a new indicator.
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.surveys_in_edit_cannot_expire));
        }
    }

    /**
     * showProgress is false when called from getSurveyData, whose indicator is still showing and
     * is hidden in the callbacks here.
     */
    public void updateExpireSurvey(final SurveyObject oldSurveyObject, final boolean isExpire, final int position, boolean showProgress) {
        if (InternetConnection.checkConnection(mActivity)) {
            if (showProgress) {
                showDialog();
            }

            Call<ResponseBody> call = RetroClient.getApiService(mActivity).expireSurvey(createJsonExpireSurvey(isExpire));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject respObj = new JSONObject(jsonData);
                            String status = respObj.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                // getString throws if ExpiredDate is missing, which skips every
                                // update below and lands in the catch, where only the progress is
                                // hidden.
                                String expiredDate = respObj.getString("ExpiredDate");

                                if (isExpire) {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.expired_survey));
                                } else {
                                    showSnackbarErrorMsg(mActivity.getResources().getString(R.string.active_survey));
                                }

                                // SerializationUtils.clone makes a deep copy through Java
                                // serialization, so the stored global object is separate from the
                                // old one and SurveyObject must be serializable.
                                SurveyObject surveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                surveyObject.setExpireSurvey(isExpire);
                                surveyObject.setExpiredDate(expiredDate);

                                Application.webSurveyObject = surveyObject;
                                // oldSurveyObject must be found in webAllSurveyData by equals. If
                                // it is absent, indexOf returns -1, set throws, and the catch
                                // below only hides the progress.
                                Application.webAllSurveyData.set(Application.webAllSurveyData.indexOf(oldSurveyObject), surveyObject);

                                // The visible row is changed in place, not replaced, and a full
                                // notify redraws its status icon, text and date.
                                surveyList.get(position).setExpireSurvey(isExpire);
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
            // Hides any indicator started by a caller before showing the offline snackbar, whose
            // RETRY only closes it.
            dismissDialog();
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Body of ZarcaID and AccessToken, shared by the delete request and the single-survey fetch.
     */
    private JsonObject createJsonObject(SurveyObject obj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ZarcaID", obj.getZarcaId());
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return jsonObject;
    }

    /**
     * Loads the questions of a survey, then continues with the action given by the flag
     * (open, preview, share, analyze or expire).
     *
     * @param mDataSurveyObj
     */
    private void getSurveyData(final SurveyObject mDataSurveyObj, final int position, final String flag) {
        // The flag decides what happens after the questions load: CalledFromShare,
        // CalledFromAnalyze and CalledFromExpire have their own branches, and any other value
        // opens the survey tabs. Flags are compared ignoring case.
        if (InternetConnection.checkConnection(mActivity)) {
            showDialog();

            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getSingleSurveyData(createJsonObject(mDataSurveyObj));
            call.enqueue(new Callback<ResponseBody>() {
                @SuppressWarnings("Duplicates")
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject respObj = new JSONObject(jsonData);
                            String status = respObj.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                JSONArray QuestionArray = respObj.getJSONArray("Data");
                                QuestionObject qObj;
                                OptionObject optObj;
                                // A fresh SurveyObject takes every listed field from the row's
                                // record, with the parsed questions added later; the record passed
                                // in keeps its own identity.
                                SurveyObject sObj = new SurveyObject();

                                sObj.setZarcaId(mDataSurveyObj.getZarcaId());
                                sObj.setSurveyName(mDataSurveyObj.getSurveyName());
                                sObj.setSurveyPreviewUrl(mDataSurveyObj.getSurveyPreviewUrl());
                                sObj.setSurveyMainUrl(mDataSurveyObj.getSurveyMainUrl());
                                sObj.setSurveyResponseCount(mDataSurveyObj.getSurveyResponseCount());
                                sObj.setSurveyTempId(mDataSurveyObj.getSurveyTempId());
                                sObj.setShowResults(mDataSurveyObj.getShowResults());
                                sObj.setExpireSurvey(mDataSurveyObj.getExpireSurvey());
                                sObj.setQuesOrder(mDataSurveyObj.getQuesOrder());
                                sObj.setRedirectUrl(mDataSurveyObj.getRedirectUrl());
                                sObj.setThankYouMsg(mDataSurveyObj.getThankYouMsg());
                                sObj.setIsActive(mDataSurveyObj.getIsActive());
                                sObj.setCreatedDate(mDataSurveyObj.getCreatedDate());
                                sObj.setPublishedDate(mDataSurveyObj.getPublishedDate());
                                sObj.setLastResponseDate(mDataSurveyObj.getLastResponseDate());
                                sObj.setLastModifiedDate(mDataSurveyObj.getLastModifiedDate());
                                sObj.setTotalQuestionCount(mDataSurveyObj.getTotalQuestionCount());
                                sObj.setSurveyCategory(mDataSurveyObj.getSurveyCategory());

                                sObj.setCreatedDate(mDataSurveyObj.getCreatedDate());
                                sObj.setPublishedDate(mDataSurveyObj.getPublishedDate());
                                sObj.setExpiredDate(mDataSurveyObj.getExpiredDate());
                                sObj.setCompletionTime(mDataSurveyObj.getCompletionTime());

                                sObj.setIsDesignAllowSM(mDataSurveyObj.getIsDesignAllowSM());
                                sObj.setIsDistributeAllowDM(mDataSurveyObj.getIsDistributeAllowDM());
                                sObj.setIsReportRM(mDataSurveyObj.getIsReportRM());
                                sObj.setIsShowWorkFlowMsg(mDataSurveyObj.getIsShowWorkFlowMsg());

                                ArrayList<QuestionObject> listQuestions = new ArrayList<>();
                                // Two counters number questions and descriptive-text items
                                // separately. For types R, CM, C the titles become "Question 1",
                                // descriptive text 1, then "Question 2".
                                int quesNo = 1;
                                int descriptionCount = 1;
                                for (int i = 0; i < QuestionArray.length(); i++) {
                                    JSONObject jsonQuestionObject = QuestionArray.getJSONObject(i);
                                    // getString throws for a missing QSubtype, QTitle, Qno, Qtype,
                                    // Zarca_Q_ID or isMandatory, ending in the catch's
                                    // something_went_wrong message; UniqueQNo and Page_No are
                                    // optional and default to "" and 0.
                                    final String questionSubType = jsonQuestionObject.getString("QSubtype");
                                    final String quesTitle = jsonQuestionObject.getString("QTitle");
                                    final String questionNo = jsonQuestionObject.getString("Qno");
                                    final String questionType = jsonQuestionObject.getString("Qtype");
                                    final String zarcaQId = jsonQuestionObject.getString("Zarca_Q_ID");
                                    final String uniqueQNo = jsonQuestionObject.optString("UniqueQNo");
                                    final String isMandatory = jsonQuestionObject.getString("isMandatory");
                                    final int pageNo = jsonQuestionObject.optInt("Page_No");
                                    int ratingScaleMinValue = 0;
                                    int ratingScaleMaxValue = 0;

                                    // Only rating-scale questions ("RS") must carry RsMin and
                                    // RsMax; other types keep 0 for both.
                                    if (questionType.equalsIgnoreCase("RS")) {
                                        ratingScaleMinValue = jsonQuestionObject.getInt("RsMin");
                                        ratingScaleMaxValue = jsonQuestionObject.getInt("RsMax");
                                    }

                                    qObj = new QuestionObject();
                                    qObj.setQuesNo(questionNo);
                                    qObj.setZarcaId(mDataSurveyObj.getZarcaId());
                                    qObj.setQuesText(quesTitle);
                                    qObj.setQuesType(questionType);
                                    qObj.setQuesSubType(questionSubType);
                                    // Boolean.parseBoolean ignores case, so "True" counts as
                                    // mandatory and anything other than "true" does not.
                                    qObj.setQuestIsMandatory(Boolean.parseBoolean(isMandatory));
                                    qObj.setPageNo(pageNo);
                                    qObj.setZarcaQId(zarcaQId);
                                    qObj.setUniqueQNo(uniqueQNo);
                                    qObj.setRatingScaleMinValue(ratingScaleMinValue);
                                    qObj.setRatingScaleMaxValue(ratingScaleMaxValue);

                                    if (questionType.equalsIgnoreCase("CM")) { //for descriptive text
                                        qObj.setQuesTitle(mActivity.getString(R.string.grid_create_descriptive_text) + " " + descriptionCount);
                                        descriptionCount++;
                                    } else {
                                        qObj.setQuesTitle("Question " + quesNo);
                                        quesNo++;
                                    }

                                    // Only types R, C, L and RS read an AnsDets array, and for
                                    // them it is required; other types get no option list.
                                    if (questionType.equalsIgnoreCase("R") || questionType.equalsIgnoreCase("C") ||
                                            questionType.equalsIgnoreCase("L") || questionType.equalsIgnoreCase("RS")) {
                                        ArrayList<OptionObject> optionsList = new ArrayList<>();
                                        JSONArray OptionArray = jsonQuestionObject.getJSONArray("AnsDets");
                                        for (int j = 0; j < OptionArray.length(); j++) {
                                            JSONObject jsonOptionObject = OptionArray.getJSONObject(j);
                                            final String optionId = jsonOptionObject.getString("AnsID");
                                            final String optionText = jsonOptionObject.getString("AnsText");

                                            optObj = new OptionObject();
                                            optObj.setQuesNo(questionNo);
                                            optObj.setZarcaId(mDataSurveyObj.getZarcaId());
                                            // The option id joins the question number and the
                                            // answer id as text. For example, Qno "3" with AnsID
                                            // "12" gives "312".
                                            optObj.setOptionId(questionNo + optionId);
                                            // Labels count up from RsMin for rating scales. RsMin
                                            // 1 with three options gives labels 1, 2 and 3; other
                                            // types start at 0.
                                            optObj.setLabelNo(ratingScaleMinValue);
                                            optObj.setOptionText(optionText);
                                            optionsList.add(optObj);
                                            ratingScaleMinValue++;
                                        }
                                        qObj.setQuestAnswerOptions(optionsList);
                                    }
                                    listQuestions.add(qObj);
                                }
                                sObj.setListQuestions(listQuestions);
                                // The parsed survey becomes the current global survey, which later
                                // steps such as createJsonExpireSurvey read.
                                Application.webSurveyObject = sObj;
                                // The row's own record also gets the questions, so a later expire
                                // from the menu can skip this fetch.
                                mDataSurveyObj.setListQuestions(listQuestions);
                                notifyDataSetChanged();

                                if (sObj.getListQuestions() != null && sObj.getListQuestions().size() > 0) {
                                    // Replacing the global entry with sObj lets later
                                    // indexOf(sObj) lookups in activateSharedSurvey and
                                    // updateExpireSurvey find it. Surveys with no questions keep
                                    // the old entry.
                                    Application.webAllSurveyData.set(Application.webAllSurveyData.indexOf(mDataSurveyObj), sObj);
                                }

                                Intent intent;

                                // The share path leaves the progress showing; shareSurvey or
                                // activateSharedSurvey hides it when they finish.
                                if (flag.equalsIgnoreCase("CalledFromShare")) {
                                    shareSurvey(sObj, position);
                                } else if (flag.equalsIgnoreCase("CalledFromAnalyze")) {
                                    dismissDialog();

                                    intent = new Intent(mActivity, WebSurveyTabHomeActivity.class);
                                    intent.putExtra("RedirectToAnalyze", true);
                                    mActivity.startActivity(intent);
                                } else if (flag.equalsIgnoreCase("CalledFromExpire")) {
                                    // Expiring needs at least one question. The indicator shown by
                                    // this method is reused, so expireOrUnexpireSurvey is told not
                                    // to show another.
                                    if (sObj.getListQuestions() != null && sObj.getListQuestions().size() > 0) {
                                        expireOrUnexpireSurvey(sObj, position, false);
                                    } else {
                                        dismissDialog();
                                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_question_expire_survey));
                                    }
                                } else {
                                    // A null response count is treated as 0. For example, Open
                                    // with count "5" redirects to Analyze, while Preview with "5"
                                    // or Open with "0" does not.
                                    int surveyResponseCount = 0;
                                    if (mDataSurveyObj.getSurveyResponseCount() != null) {
                                        surveyResponseCount = Integer.parseInt(mDataSurveyObj.getSurveyResponseCount());
                                    }
                                    dismissDialog();

                                    intent = new Intent(mActivity, WebSurveyTabHomeActivity.class);
                                    if (surveyResponseCount > 0 && !flag.equalsIgnoreCase("CalledFromPreview")) {
                                        intent.putExtra("RedirectToAnalyze", true);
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
                        // Any parse failure, including a missing required field or a non-numeric
                        // response count, ends here with the generic error message.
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
            // Unlike the delete and expire snackbars, RETRY here repeats the same fetch with the
            // same survey, position and flag.
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSurveyData(mDataSurveyObj, position, flag); //call again for retry
                        }
                    }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Body for activateSharedSurvey: MainCorpNo, ZarcaID, IsActive "true" and AccessToken, with
     * "NotFound" for missing preferences.
     */
    private JsonObject createJsonObjectShare(SurveyObject obj) {
        String mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
        String accessToken = prefs.getString("AccessToken", "NotFound");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", mainCorpNo);
        jsonObject.addProperty("ZarcaID", obj.getZarcaId());
        jsonObject.addProperty("IsActive", "true");
        jsonObject.addProperty("AccessToken", accessToken);
        return jsonObject;
    }

    @SuppressLint("IntentReset")
    public void shareSurvey(SurveyObject surveyObject, int position) {
        boolean isSurveyQuestionsNotHasCMOnly = false;

        // Design and Report hibernate modes both block sharing. The message names the mode, so
        // Report shows hibernate_report_only and Design shows hibernate_design_only.
        if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Design") || prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
            dismissDialog();
            showSnackbarErrorMsg(mActivity.getResources().getString(prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")
                    ? R.string.hibernate_report_only : R.string.hibernate_design_only));
            return;
        }

        // Once ResponseLimitReached is stored, sharing stops here and a dialog explains the limit.
        if (prefs.getBoolean("ResponseLimitReached", false)) { //Check for response limit
            Commons.showResponseReachedDialog(mActivity);
            dismissDialog();
            return;
        }

        // A survey can be shared only if at least one question is not descriptive text ("CM"). For
        // example, types CM, CM keep the flag false, while CM, R set it true.
        if (surveyObject.getListQuestions() != null) {
            for (QuestionObject question : surveyObject.getListQuestions()) {
                if (!String.valueOf(question.getQuesType()).equalsIgnoreCase("CM")) {
                    isSurveyQuestionsNotHasCMOnly = true;
                    break;
                }
            }
        } else {
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.cannot_share_survey));
            return;
        }

        // The checks run in order: questions present, not only descriptive text, then not expired.
        // Only a survey that passes all three is sent for activation.
        if (surveyObject.getListQuestions().size() > 0) {
            if (isSurveyQuestionsNotHasCMOnly) {
                if (!(surveyObject.getExpireSurvey())) { //Check for expiry
                    activateSharedSurvey(surveyObject, position);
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
    }

    /**
     * Never shows a progress indicator itself; it only hides the one left by getSurveyData, after
     * every reply.
     */
    public void activateSharedSurvey(final SurveyObject oldSurveyObject, final int position) {
        if (InternetConnection.checkConnection(mActivity)) {
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).activateSharedSurvey(createJsonObjectShare(oldSurveyObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject respObj = new JSONObject(jsonData);
                            String status = respObj.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                getAdditionalSurveyInformation();

                                // IsActive arrives as a string; Boolean.parseBoolean ignores case,
                                // and any value other than "true" becomes false.
                                boolean isActive = Boolean.parseBoolean(respObj.getString("IsActive"));
                                // A JSON null MainURL becomes a Java null, which skips the list
                                // updates and the share sheet below.
                                String mainUrl = respObj.get("MainURL") == JSONObject.NULL ? null : respObj.getString("MainURL");
                                String launchedDate = respObj.getString("LaunchedDate");

                                SurveyObject surveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                surveyObject.setPublishedDate(launchedDate);
                                surveyObject.setSurveyMainUrl(mainUrl);
                                surveyObject.setIsActive(isActive);

                                // Both the global list and the visible row get the launch date,
                                // share URL and active flag. The row is changed in place and
                                // redrawn by the full notify.
                                if (mainUrl != null) {
                                    Application.webSurveyObject = surveyObject;
                                    Application.webAllSurveyData.set(Application.webAllSurveyData.indexOf(oldSurveyObject), surveyObject);

                                    surveyList.get(position).setPublishedDate(launchedDate);
                                    surveyList.get(position).setSurveyMainUrl(mainUrl);
                                    surveyList.get(position).setIsActive(isActive);
                                    notifyDataSetChanged();

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, mainUrl);
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Voice Counts");
                                    // The chooser opens only if some installed app accepts
                                    // ACTION_SEND with text/plain; otherwise nothing is shown.
                                    if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                                        mActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
                                    }
                                } else {
                                    showSnackbarErrorMsg("Share URL is null");
                                }

                                // Set on every Success reply, even when the URL was null. commit
                                // writes synchronously before returning.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("SurveyPublished", true);
                                editor.commit();
                            } else if (status.equalsIgnoreCase("AccountNotActive")) {
                                // AccountNotActive must carry EmailID, which the verify-account
                                // dialog receives; the phishing fields use optString and may be
                                // missing.
                                String EmailID = respObj.getString("EmailID");
                                Commons.showVerifyAccountsDialogViaActivateSurvey(mActivity, EmailID);
                            } else if (status.equalsIgnoreCase("HasPhishingWords")) {
                                String PhishingTitle = respObj.optString("PhishingTitle");
                                String PhishingMsg = respObj.optString("PhishingMsg");
                                Commons.showHasPhishingWordsDialog(mActivity, PhishingTitle, PhishingMsg);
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
                    // Outside the try, so the indicator is hidden even after an exception in the
                    // reply handling.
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
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // RETRY calls this method again with the same survey and position,
                            // still without a progress indicator.
                            activateSharedSurvey(oldSurveyObject, position); //call again
                        }
                    }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Body with MainCorpNo and AccessToken, used for the account-wide counters request.
     */
    private JsonObject createJsonForAdditionalSurveyInformation() {
        JsonObject jsonObject = new JsonObject();
        try {
            String mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
            String accessToken = prefs.getString("AccessToken", "NotFound");
            jsonObject.addProperty("MainCorpNo", mainCorpNo);
            jsonObject.addProperty("AccessToken", accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Refreshes account-wide counters after a delete or share. Offline, or on any failure, it does
     * nothing visible and leaves userProfileData as it was.
     */
    public void getAdditionalSurveyInformation() {
        if (InternetConnection.checkConnection(mActivity)) {
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getAdditionalInformation(createJsonForAdditionalSurveyInformation());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject respObj = new JSONObject(jsonData);
                            String activeSurvey = respObj.getString("ActiveSurvey");
                            String editSurvey = respObj.getString("EditSurvey");
                            String expiredSurvey = respObj.getString("ExpiredSurvey");
                            String mobileSurveyCount = respObj.getString("MobileSurveyCount");
                            String webSurveyCount = respObj.getString("WebsurveyCount");
                            String totalSurvey = respObj.getString("TotalSurvey");
                            String emailID = respObj.getString("EmailID");
                            String firstName = respObj.getString("FirstName");
                            String lastName = respObj.getString("LastName");
                            // Every field is required; one missing key throws, skips all the
                            // setters, and no broadcast is sent.
                            int totalSurveyCount = respObj.getInt("TotalSurveyCount");
                            int totalSurveyPublished = respObj.getInt("TotalSurveyPublished");
                            int totalResponses = respObj.getInt("TotalResponses");

                            Application.userProfileData.setActiveSurvey(activeSurvey);
                            Application.userProfileData.setEditSurvey(editSurvey);
                            Application.userProfileData.setExpiredSurvey(expiredSurvey);
                            Application.userProfileData.setMobileSurveyCount(mobileSurveyCount);
                            Application.userProfileData.setWebSurveyCount(webSurveyCount);
                            Application.userProfileData.setTotalSurvey(totalSurvey);
                            Application.userProfileData.setEmailID(emailID);
                            // The display name is first and last name joined by one space.
                            Application.userProfileData.setName(firstName + " " + lastName);
                            Application.userProfileData.setProjectsCreated(totalSurveyCount);
                            Application.userProfileData.setProjectsPublished(totalSurveyPublished);
                            Application.userProfileData.setProjectResponseReceived(totalResponses);

                            // Sent only after all counters are stored, so receivers read a
                            // consistent profile.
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
     * Receivers registered on LocalBroadcastManager for MyProjectsBroadcastRefreshTopCards get the
     * BroadcastMessage extra EventUpdateTopCardsData.
     */
    public void sendUpdateTopCardsBroadcast() {
        Intent i = new Intent("MyProjectsBroadcastRefreshTopCards");
        i.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
    }

    private void getThemeDetails(SurveyObject surveyObject) {
        int themeNo = 6;
        // A null or empty template id falls back to 6. A non-numeric id makes parseInt throw, and
        // ids outside 6 to 12 leave templateDetails unchanged.
        if (surveyObject.getSurveyTempId() != null && surveyObject.getSurveyTempId().length() > 0) {
            themeNo = Integer.parseInt(surveyObject.getSurveyTempId());
        }

        // Ids 6 to 12 select the temp1 to temp7 resources in order. For example, "8" picks temp3.
        switch (themeNo) {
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

            // Ids 9 and 12 set colors only, so the background drawable left in templateDetails by
            // an earlier call stays in place.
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

    /**
     * Method to show progress dialog
     */
    public void showDialog() {
        // Callers that show progress rely on the network callbacks calling dismissDialog later.
        progressIndicator.showProgress(mActivity);
    }

    /**
     * Method to dismiss progress dialog
     */
    public void dismissDialog() {
        // Safe to call when nothing is showing; several paths call it without knowing whether
        // progress was started.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * An indefinite snackbar that stays until the user taps OK, which only closes it.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Shows the message as a long toast
     *
     * @param message
     */
    public void showSnackbarErrorMsg(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the card's views once per inflated row, so onBindViewHolder can fill them on every
     * rebind without searching again.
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

        public SurveyCardViewHolder(@NonNull View itemView) {
            super(itemView);

            // The casts assume item_my_projects_survey_card_row uses these view types for these
            // ids; a mismatch would throw ClassCastException when the row is created.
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
