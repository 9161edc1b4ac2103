/*
 * Renders a survey's questions as read-only preview rows in a RecyclerView on the survey-creation
 * screen, and lets the user act on each question through a per-row options menu. getItemViewType
 * maps each QuestionObject's type and subtype codes to a view-type id, onCreateViewHolder builds
 * the matching holder over one shared item layout, and onBindViewHolder fills titles, texts,
 * option lists and colours read from Application.templateDetails, adding a "Page N" header
 * wherever the page number changes. The options menu sends Edit to the row click listener and
 * sends page-break and add-question entries to OnPageBreakClickListener. Delete goes through a
 * response-count check on the global survey object, a confirmation dialog and a Retrofit call. A
 * confirmed server delete removes the row locally and asks RefreshFragment to reload the page.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.interfaces.OnPageBreakClickListener;
import com.ralrorex.sogosurvey.listpopupwindow.PopupWindowMenuOptionsAdapter;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListener;
import com.ralrorex.sogosurvey.utils.MyLinearLayout;
import com.ralrorex.sogosurvey.utils.NestedListView;
import com.ralrorex.sogosurvey.utils.RefreshFragment;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.ralrorex.sogosurvey.utils.Application.mySurveyObject;
import static com.ralrorex.sogosurvey.utils.Application.mySurveyQuestionList;
import static com.ralrorex.sogosurvey.utils.ConstantValues.RATING_SCALE_DEFAULT;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_CHECK;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_DOLLAR;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_HEART;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_HUMAN;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_STAR;
import static com.ralrorex.sogosurvey.utils.ConstantValues.STAR_RATING_THUMBS;

/**
 * Adapter over a list of QuestionObject that the caller owns and this class holds by reference.
 * Rows removed here after a successful delete disappear from the caller's list as well. Changes
 * the caller makes to the list need a notify call before they show on screen.
 */
public class QuestionListAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order: RecyclerView position i is index i here. Page headers are derived by
     * comparing neighbouring entries in this order, so the list is expected to be grouped by page.
     */
    private ArrayList<QuestionObject> itemModels;
    /**
     * Receives plain row taps and the Edit menu entry, both with the row's adapter position. It
     * may stay null, and then both of those taps do nothing.
     */
    private ItemClickListener clickListener;
    private Context context;
    /**
     * isSurveyBank is read only when a holder is constructed, to hide its options icon.
     * isShowPageNoHeader is read on every bind to choose between setPageNoHeader and
     * hidePageNoHeader.
     */
    private boolean isSurveyBank, isShowPageNoHeader;
    /**
     * Parent view that serves as the anchor for every Snackbar this adapter shows, including the
     * offline message.
     */
    private View view;
    /**
     * Consulted when a row's options icon is tapped. Its multiple-questions flag decides whether
     * the "Add page break below" entry exists and which index-to-action mapping handles the taps.
     */
    private SurveyObject surveyObject;
    /**
     * Loading dialog shown just before a delete request is enqueued and hidden at the start of
     * both Retrofit callbacks.
     */
    private DialogLoadingIndicator progressIndicator;
    /**
     * Target for the page-break, add-above and add-below menu entries. Each of those calls is
     * skipped while this is null.
     */
    private OnPageBreakClickListener onPageBreakClickListener;
    /**
     * Told to reload after the server reports a successful delete. The call is made without a null
     * check, so setOnPageRefreshListener must have been called before a delete can complete.
     */
    private RefreshFragment onPageRefreshListener;
    /**
     * Preferences file "SPConfiguration", from which jsonObjectToDeleteQues reads the stored
     * AccessToken for the delete request.
     */
    SharedPreferences prefs;

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder. Their only
     * requirement is to stay distinct from each other and from EMPTY_VIEW_TYPE.
     */
    public final int KEY_COMMENT = 0;
    public final int KEY_TEXTBOX = 1;
    public final int KEY_RADIOBUTTON = 2;
    public final int KEY_CHECKBOX = 3;
    public final int KEY_DROPDOWN = 4;
    public final int KEY_DATE = 5;
    public final int KEY_RATING_SCALE = 6;
    public final int KEY_SYMBOL_RATING = 7;
    public final int KEY_NPS = 8;
    public final int KEY_DEMOGRAPHIC = 9;
    public final int KEY_RANKING = 10;
    public final int KEY_ATTACHMENT = 11;
    public final int KEY_IMAGE_CHOICE = 12;
    public final int KEY_CAPTCHA = 13;
    public final int KEY_NUMERIC_ALLOCATION = 14;
    public final int KEY_LIKE_DISLIKE = 15;
    public final int KEY_RATING_RADIO_BUTTON = 16;

    private String POPUP_CONSTANT = "mPopup";
    private String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    int recyclerViewSpace = 15;
    private int FOOTER_TYPE = 100;
    /**
     * View type for questions whose codes match no known control. It is bound to a blank layout,
     * so an unrecognised question still takes a row instead of failing to inflate.
     */
    private int EMPTY_VIEW_TYPE = 101;

    // Constructor
    public QuestionListAdapter(Context context, View view, boolean isSurveyBank, boolean isShowPageNoHeader, ArrayList<QuestionObject> itemModels, SurveyObject surveyObject) {
        this.context = context;
        this.view = view;
        this.isSurveyBank = isSurveyBank;
        this.isShowPageNoHeader = isShowPageNoHeader;
        this.itemModels = itemModels;
        this.surveyObject = surveyObject;
        // One indicator is kept for the adapter's lifetime and reused by every delete request made
        // through it.
        progressIndicator = DialogLoadingIndicator.getInstance();
        // MODE_PRIVATE limits the file to this app. Only the AccessToken entry is read from it,
        // when the delete body is built.
        prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // One row per question with no extra header or footer rows, so adapter positions map
        // one-to-one onto itemModels indices.
        return itemModels.size();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Existing holders see a replacement listener at once, because every tap reads this field
        // at tap time rather than capturing it when the holder is built.
        this.clickListener = itemClickListener;
    }

    public void setOnPageRefreshListener(RefreshFragment onPageRefreshListener) {
        // Read only inside the successful-delete branch, so it can be set after the adapter is
        // attached, but before the first delete completes.
        this.onPageRefreshListener = onPageRefreshListener;
    }

    public void setOnPageBreakListener(OnPageBreakClickListener onPageBreakClickListener) {
        // The popup item listeners read this field when an entry is tapped, so a later call also
        // redirects menus that are already open.
        this.onPageBreakClickListener = onPageBreakClickListener;
    }

    public void updateSurveyObject(SurveyObject surveyObject) {
        // Only menus opened after this call see the new object. No rebind is needed, because
        // surveyObject is consulted only when an options icon is tapped.
        this.surveyObject = surveyObject;
    }

    public void updateIsShowPageNoHeader(boolean isShowHeader) {
        // Only the flag changes. Rows already on screen keep their header state until the caller
        // triggers a rebind, for example with notifyDataSetChanged.
        this.isShowPageNoHeader = isShowHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // The branches are tested top to bottom and the first match wins. Some codes appear in
        // several branches, so moving a branch changes which control a question gets.
        QuestionObject model = itemModels.get(position);

        // CM is split by subtype: KEY_QUES_SUBTYPE_ZEO gives a comment row here, and
        // KEY_QUES_SUBTYPE_ONE, tested further down, gives a captcha row.
        if (model.getQuesType().equalsIgnoreCase("CM") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
            return KEY_COMMENT;
        } else if (model.getQuesType().equalsIgnoreCase("T") && model.getQuesSubType().equalsIgnoreCase("0")) {
            return KEY_TEXTBOX;
        } else if (model.getQuesType().equalsIgnoreCase("R") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
            return KEY_RADIOBUTTON;
        } else if (model.getQuesType().equalsIgnoreCase("C")) {
            return KEY_CHECKBOX;
        } else if (model.getQuesType().equalsIgnoreCase("L")) {
            return KEY_DROPDOWN;
        } else if (model.getQuesType().equalsIgnoreCase("T") && (model.getQuesSubType().equalsIgnoreCase("1") || model.getQuesSubType().equalsIgnoreCase("2"))) {
            return KEY_DATE;
        } else if (model.getQuesType().equalsIgnoreCase("RS") && model.getRatingScaleType() == 0) {
            return KEY_RATING_SCALE;
        } else if (model.getQuesType().equalsIgnoreCase("GQ")) {
            return KEY_SYMBOL_RATING;
        } else if (model.getQuesType().equalsIgnoreCase("CM") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
            return KEY_CAPTCHA;
        } else if (model.getQuesType().equalsIgnoreCase("RS") && model.getRatingScaleType() == 2) {
            return KEY_NPS;
        } else if (model.getQuesType().equalsIgnoreCase("T")) {
            return KEY_ATTACHMENT;
        } else if (model.getQuesType().equalsIgnoreCase("CS")) {
            return KEY_NUMERIC_ALLOCATION;
        } else if (model.getQuesType().equalsIgnoreCase("ControlDemographic")) {
            return KEY_DEMOGRAPHIC;
        } else if (model.getQuesType().equalsIgnoreCase("RK")) {
            return KEY_RANKING;
        } else if (model.getQuesType().equalsIgnoreCase("R") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
            return KEY_IMAGE_CHOICE;
        } else if (model.getQuesType().equalsIgnoreCase("R") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_TWO)) {
            return KEY_LIKE_DISLIKE;
        } else if (model.getQuesType().equalsIgnoreCase("RT") && model.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_SEVEN)) {
            return KEY_RATING_RADIO_BUTTON;
        } else {
            // Any unmatched combination, such as CM with a subtype other than ZEO or ONE, is shown
            // as a blank row instead of throwing.
            return EMPTY_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every known type inflates the same item layout, which contains all the control sections.
        // Each holder's constructor then sets its own section to VISIBLE, so the holder class
        // alone decides which control a row shows.
        if (i == KEY_COMMENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            CommentViewHolder commentViewHolder = new CommentViewHolder(view);
            return commentViewHolder;
        } else if (i == KEY_TEXTBOX) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            TextboxViewHolder textboxViewHolder = new TextboxViewHolder(view);
            return textboxViewHolder;
        } else if (i == KEY_RADIOBUTTON) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            RadioViewHolder radioViewHolder = new RadioViewHolder(view);
            return radioViewHolder;
        } else if (i == KEY_CHECKBOX) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            CheckboxViewHolder checkboxViewHolder = new CheckboxViewHolder(view);
            return checkboxViewHolder;
        } else if (i == KEY_DROPDOWN) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            DropdownViewHolder dropdownViewHolder = new DropdownViewHolder(view);
            return dropdownViewHolder;
        } else if (i == KEY_DATE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            DateboxViewHolder dateboxViewHolder = new DateboxViewHolder(view);
            return dateboxViewHolder;
        } else if (i == KEY_RATING_SCALE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            RatingScaleViewHolder ratingScaleViewHolder = new RatingScaleViewHolder(view);
            return ratingScaleViewHolder;
        } else if (i == KEY_SYMBOL_RATING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            StarRatingViewHolder starRatingViewHolder = new StarRatingViewHolder(view);
            return starRatingViewHolder;
        } else if (i == KEY_CAPTCHA) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            CaptchaViewHolder captchaViewHolder = new CaptchaViewHolder(view);
            return captchaViewHolder;
        } else if (i == KEY_NPS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            NPSViewHolder npsViewHolder = new NPSViewHolder(view);
            return npsViewHolder;
        } else if (i == KEY_ATTACHMENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            AttachmentViewHolder attachmentViewHolder = new AttachmentViewHolder(view);
            return attachmentViewHolder;
        } else if (i == KEY_NUMERIC_ALLOCATION) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            NumericAllocationViewHolder numericAllocationViewHolder = new NumericAllocationViewHolder(view);
            return numericAllocationViewHolder;
        } else if (i == KEY_DEMOGRAPHIC) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            DemographicsViewHolder demographicsViewHolder = new DemographicsViewHolder(view);
            return demographicsViewHolder;
        } else if (i == KEY_RANKING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            RankingViewHolder rankingViewHolder = new RankingViewHolder(view);
            return rankingViewHolder;
        } else if (i == KEY_IMAGE_CHOICE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            ImageChoiceViewHolder imageChoiceViewHolder = new ImageChoiceViewHolder(view);
            return imageChoiceViewHolder;
        } else if (i == KEY_LIKE_DISLIKE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            LikeDislikeViewHolder likeDislikeViewHolder = new LikeDislikeViewHolder(view);
            return likeDislikeViewHolder;
        } else if (i == KEY_RATING_RADIO_BUTTON) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_control_list_item, viewGroup, false);
            RatingRadioButtonViewHolder ratingRadioButtonViewHolder = new RatingRadioButtonViewHolder(view);
            return ratingRadioButtonViewHolder;
        } else {
            // Unknown types get a separate layout and a holder with no fields. Header and bind
            // code therefore match no branch for it and leave it untouched.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_display_empty_view, viewGroup, false);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
            return emptyViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Show Page no. in header if having multiple questions
        if (isShowPageNoHeader) {
            // Both branches run on every bind because holders are recycled. A holder that showed a
            // header for one row must have it hidden again when it is reused for a row that starts
            // no page.
            setPageNoHeader(viewHolder, i);
        } else {
            hidePageNoHeader(viewHolder);
        }

        // Show data according to colorTheme
        if (viewHolder instanceof CommentViewHolder) {

            // Comment rows bind only a title and text; they have no mandatory marker or control.
            // Literal backslash-n pairs in the stored text become real line breaks, the same as in
            // every branch below.
            final QuestionObject model_comment = itemModels.get(i);
            ((CommentViewHolder) viewHolder).commentTitle.setText(model_comment.getQuesTitle());
            ((CommentViewHolder) viewHolder).commentText.setText(model_comment.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            ((CommentViewHolder) viewHolder).commentTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((CommentViewHolder) viewHolder).commentText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof TextboxViewHolder) {

            // The mandatory icon is set in both directions so a recycled holder never keeps the
            // previous question's marker. INVISIBLE keeps the icon's space in the layout, unlike
            // GONE.
            QuestionObject model_textbox = itemModels.get(i);

            if (model_textbox.getQuestIsMandatory()){
                ((TextboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            }else{
                ((TextboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }

            ((TextboxViewHolder) viewHolder).textQuesTitle.setText(model_textbox.getQuesTitle());
            ((TextboxViewHolder) viewHolder).textQuesText.setText(model_textbox.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            ((TextboxViewHolder) viewHolder).textQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((TextboxViewHolder) viewHolder).textQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((TextboxViewHolder) viewHolder).etCreateTextboxAns.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));

        } else if (viewHolder instanceof RadioViewHolder) {

            // Radio options are shown through a nested list adapter in "EditDisable" mode. A new
            // adapter is built on each bind, so a recycled holder never shows another question's
            // options.
            QuestionObject model_radio = itemModels.get(i);

            ((RadioViewHolder) viewHolder).radioQuesTitle.setText(model_radio.getQuesTitle());
            if (model_radio.getQuestIsMandatory()){
                ((RadioViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            }else{
                ((RadioViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }
            ((RadioViewHolder) viewHolder).radioQuesText.setText(model_radio.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            DynamicRadioButtonListAdapter rbAdapter;
            rbAdapter = new DynamicRadioButtonListAdapter(context, "EditDisable", model_radio.getQuestAnswerOptions());
            ((RadioViewHolder) viewHolder).optionListRadio.setAdapter(rbAdapter);

            ((RadioViewHolder) viewHolder).radioQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((RadioViewHolder) viewHolder).radioQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof CheckboxViewHolder) {

            // Same pattern as the radio row, with the checkbox list adapter over the question's
            // answer options.
            QuestionObject model_checkbox = itemModels.get(i);

            ((CheckboxViewHolder) viewHolder).checkboxQuesTitle.setText(model_checkbox.getQuesTitle());
            ((CheckboxViewHolder) viewHolder).checkboxQuesText.setText(model_checkbox.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
           if (model_checkbox.getQuestIsMandatory()){
                ((CheckboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            }else{
               ((CheckboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }

            DynamicCheckboxListAdapter cbAdapter = new DynamicCheckboxListAdapter(context, "EditDisable", model_checkbox.getQuestAnswerOptions());
            ((CheckboxViewHolder) viewHolder).optionListCheckbox.setAdapter(cbAdapter);

            ((CheckboxViewHolder) viewHolder).checkboxQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((CheckboxViewHolder) viewHolder).checkboxQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof DropdownViewHolder) {

            // Dropdown rows show the real options inside a spinner whose first entry is a
            // localized select prompt.
            QuestionObject model_dropdown = itemModels.get(i);

            ((DropdownViewHolder) viewHolder).dropdownQuesTitle.setText(model_dropdown.getQuesTitle());
            ((DropdownViewHolder) viewHolder).dropdownQuesText.setText(model_dropdown.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
            if (model_dropdown.getQuestIsMandatory()){
                ((DropdownViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            }else{
                ((DropdownViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }

            // Spinner entries are the prompt followed by each option text, so option k of the
            // question sits at spinner index k + 1. Options [A, B] produce [prompt, A, B].
            ArrayList<String> optionList = new ArrayList<>();
            optionList.add(context.getResources().getString(R.string.spn_select)); // For Showing Select Option in list
            for (int j = 0; j < model_dropdown.getQuestAnswerOptions().size(); j++) {
                optionList.add(model_dropdown.getQuestAnswerOptions().get(j).getOptionText()
                        .replace("\\n", System.getProperty("line.separator")));
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, optionList);
            ((DropdownViewHolder) viewHolder).spnDropdownOption.setAdapter(spinnerAdapter);
            ((DropdownViewHolder) viewHolder).spnDropdownOption.setSelection(0);

            ((DropdownViewHolder) viewHolder).dropdownQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((DropdownViewHolder) viewHolder).dropdownQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof DateboxViewHolder) {

            // The symbol colour tints the calendar icon, while the format hint uses the seek-bar
            // min/max colour. Both come from the current template on each bind.
            QuestionObject model_datebox = itemModels.get(i);
            int iconColor = Color.parseColor(Application.templateDetails.getSymbolColor());
            if (model_datebox.getQuestIsMandatory()){
                ((DateboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            }else {
                ((DateboxViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }

            ((DateboxViewHolder) viewHolder).textQuesTitle.setText(model_datebox.getQuesTitle());
            ((DateboxViewHolder) viewHolder).textQuesText.setText(model_datebox.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
            // Subtype "1" shows a month-first hint. getItemViewType sends only subtypes "1" and
            // "2" to this holder, so the else branch covers "2".
            if (model_datebox.getQuesSubType().equalsIgnoreCase("1")) {
                ((DateboxViewHolder) viewHolder).tvCreateDateAnswerCalenderOption.setText("[mm/dd/yyyy]");
            } else {
                ((DateboxViewHolder) viewHolder).tvCreateDateAnswerCalenderOption.setText("[dd/mm/yyyy]");
            }

            ((DateboxViewHolder) viewHolder).textQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((DateboxViewHolder) viewHolder).textQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((DateboxViewHolder) viewHolder).tvCreateDateAnswerCalenderOption.setTextColor(Color.parseColor(Application.templateDetails.getSeekBarMinMaxColor()));
            ((DateboxViewHolder) viewHolder).ivCreateDateAnswerCalenderOption.setBackgroundDrawable(setColorDrawable(
                    context.getDrawable(R.drawable.ic_date), iconColor));
        } else if (viewHolder instanceof RatingScaleViewHolder) {

            // The slider ends are displayed as text and may be extended with labels from the first
            // and last answer options.
            QuestionObject model_ratingScale = itemModels.get(i);

            // The ends are turned into strings first so the same values can be parsed for the
            // SeekBar and then extended for display.
            String seekbarMinimum = String.valueOf(model_ratingScale.getRatingScaleMinValue());
            String seekbarMaximum = String.valueOf(model_ratingScale.getRatingScaleMaxValue());
            // Used to reach the last option for the maximum label. With five options the label
            // comes from index 4.
            int optionSize = model_ratingScale.getQuestAnswerOptions().size();

            // setMax runs before setProgress because SeekBar clamps progress to the current max; a
            // recycled bar would otherwise clamp the new minimum to the previous question's max.
            // If parsing fails, the exception is only printed and the bar keeps its previous max
            // and progress.
            try {
                int progress = Integer.parseInt(seekbarMinimum);
                int max = Integer.parseInt(seekbarMaximum);
                ((RatingScaleViewHolder) viewHolder).sbRatingScale.setMax(max);
                ((RatingScaleViewHolder) viewHolder).sbRatingScale.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty option text leaves the bare number. With a range of 1 to 5 and options
            // ["Poor", "", "Great"], the ends read "1 - Poor" and "5 - Great".
            if (model_ratingScale.getQuestAnswerOptions() != null && model_ratingScale.getQuestAnswerOptions().size() > 0 &&
                    model_ratingScale.getQuestAnswerOptions().get(0).getOptionText().length() > 0) {
                seekbarMinimum = seekbarMinimum + " - " + model_ratingScale.getQuestAnswerOptions().get(0).getOptionText();
            }
            if (model_ratingScale.getQuestAnswerOptions() != null && model_ratingScale.getQuestAnswerOptions().size() > 0 &&
                    model_ratingScale.getQuestAnswerOptions().get(optionSize - 1).getOptionText().length() > 0) {
                seekbarMaximum = seekbarMaximum + " - " + model_ratingScale.getQuestAnswerOptions().get(optionSize - 1).getOptionText();
            }

            ((RatingScaleViewHolder) viewHolder).ratingScaleQuesTitle.setText(model_ratingScale.getQuesTitle());
            ((RatingScaleViewHolder) viewHolder).ratingScaleQuesText.setText(model_ratingScale.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
            ((RatingScaleViewHolder) viewHolder).tvSeekbarMin.setText(seekbarMinimum);
            ((RatingScaleViewHolder) viewHolder).tvSeekbarMax.setText(seekbarMaximum);

            // RATING_SCALE_DEFAULT gets the plain circle thumb; every other subtype gets the
            // smiley thumb.
            if (model_ratingScale.getQuesSubType().equalsIgnoreCase(RATING_SCALE_DEFAULT)) {
                setupScaleRatingSeekbar(((RatingScaleViewHolder) viewHolder).sbRatingScale);
            } else {
                setupSmileySeekbar(((RatingScaleViewHolder) viewHolder).sbRatingScale);
            }
            if (model_ratingScale.getQuestIsMandatory()) {
                ((RatingScaleViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            } else {
                ((RatingScaleViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }

            ((RatingScaleViewHolder) viewHolder).ratingScaleQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((RatingScaleViewHolder) viewHolder).ratingScaleQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((RatingScaleViewHolder) viewHolder).tvSeekbarMin.setTextColor(Color.parseColor(Application.templateDetails.getSeekBarMinMaxColor()));
            ((RatingScaleViewHolder) viewHolder).tvSeekbarMax.setTextColor(Color.parseColor(Application.templateDetails.getSeekBarMinMaxColor()));

        } else if (viewHolder instanceof StarRatingViewHolder) {

            // One symbol colour tints both the empty-symbol drawable and the bar's background tint
            // list.
            QuestionObject model_ratingScale = itemModels.get(i);
            int iconColor = Color.parseColor(Application.templateDetails.getSymbolColor());

            ((StarRatingViewHolder) viewHolder).ratingQuesTitle.setText(model_ratingScale.getQuesTitle());
            if (model_ratingScale.getQuestIsMandatory()) {
                ((StarRatingViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(VISIBLE);
            } else {
                ((StarRatingViewHolder) viewHolder).tv_Mandatory_Image.setVisibility(INVISIBLE);
            }
            ((StarRatingViewHolder) viewHolder).ratingQuesText.setText(model_ratingScale.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            // The subtype picks which symbol the bar draws. A subtype outside these six constants
            // leaves whatever empty drawable the recycled bar already had. setStar(0) afterwards
            // clears any rating, since previews never show an answer.
            if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_STAR)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_star_unselected), iconColor));
            } else if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_THUMBS)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_like_unselected), iconColor));
            } else if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_HEART)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_heart_unselected), iconColor));
            } else if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_CHECK)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_tick_unselected), iconColor));
            } else if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_DOLLAR)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_dollar_unselected), iconColor));
            } else if (model_ratingScale.getQuesSubType().equalsIgnoreCase(STAR_RATING_HUMAN)) {
                ((StarRatingViewHolder) viewHolder).ratingBar.setStarEmptyDrawable(setColorDrawable(context.getResources().getDrawable(R.drawable.ic_star_rating_user_unselected), iconColor));
            }

            ((StarRatingViewHolder) viewHolder).ratingBar.setStar(0);

            ((StarRatingViewHolder) viewHolder).ratingQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((StarRatingViewHolder) viewHolder).ratingQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((StarRatingViewHolder) viewHolder).ratingBar.setBackgroundTintList(ColorStateList.valueOf(iconColor));

        } else if (viewHolder instanceof CaptchaViewHolder) {
            // Captcha rows show a static captcha section. Only the title, text, mandatory marker
            // and colours depend on the question.
            QuestionObject model_captcha = itemModels.get(i);
            ((CaptchaViewHolder) viewHolder).tvCreateCaptchaTitle.setText(model_captcha.getQuesTitle());
            if (model_captcha.getQuestIsMandatory()) {
                ((CaptchaViewHolder) viewHolder).tvMandatoryImage.setVisibility(VISIBLE);
            } else {
                ((CaptchaViewHolder) viewHolder).tvMandatoryImage.setVisibility(INVISIBLE);
            }
            ((CaptchaViewHolder) viewHolder).tvCaptchaQuestionText.setText(model_captcha.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            ((CaptchaViewHolder) viewHolder).tvCreateCaptchaTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((CaptchaViewHolder) viewHolder).tvCaptchaQuestionText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));


        } else if (viewHolder instanceof NPSViewHolder) {
            // NPS rows build their score cells at bind time. The container is emptied before the
            // loop so a recycled holder does not keep the previous question's cells on top of the
            // new ones.
            QuestionObject model_nps = itemModels.get(i);
            ((NPSViewHolder) viewHolder).tvCreateNPSTitle.setText(model_nps.getQuesTitle());
            if (model_nps.getQuestIsMandatory()) {
                ((NPSViewHolder) viewHolder).tvMandatoryImage.setVisibility(VISIBLE);
            } else {
                ((NPSViewHolder) viewHolder).tvMandatoryImage.setVisibility(INVISIBLE);
            }

            ((NPSViewHolder) viewHolder).oneToNineLayout.removeAllViews();

            // opacity starts at 10 and drops by 0.7 per cell, so alpha = opacity * 0.1 falls from
            // 1.0 on the first cell to about 0.3 on the eleventh.
            float opacity = 10f;
            int count = 10;
            // Cells are added from 10 down to 0, so the highest score comes first in the row and
            // is drawn with the strongest colour.
            for (int j = count; j >= 0; j--) {
                // A fresh cell view is inflated on each pass without a parent; addView at the end
                // of the pass attaches it to the row container.
                View subView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_textview_row, null);
                TextView tv = subView.findViewById(R.id.tv_creatTextview);
                RelativeLayout rl = subView.findViewById(R.id.rl_dynamicTextview);
                // Only the end cells carry labels, taken from answer options 0 and 10, so the
                // question must have at least eleven options. A cell reads "0 - label", or just
                // "0" when that option's text is empty.
                if (j == 0) {
                    tv.setText(TextUtils.isEmpty(model_nps.getQuestAnswerOptions().get(0).getOptionText()) ? String.valueOf(j) :
                            String.valueOf(j) + " - " + model_nps.getQuestAnswerOptions().get(0).getOptionText());
                } else if (j == 10) {
                    tv.setText(TextUtils.isEmpty(model_nps.getQuestAnswerOptions().get(10).getOptionText()) ? String.valueOf(j) :
                            String.valueOf(j) + " - " + model_nps.getQuestAnswerOptions().get(10).getOptionText());
                } else {
                    tv.setText(String.valueOf(j));
                }
                // Example for the third cell, score 8: opacity is 8.6, so alpha is 0.86.
                // addAlphaToHEX turns that into round(0.86 * 255) = 219, hex db.
                float alpha = opacity * .1f;
                opacity = opacity - .7f;
                // Cells share the template's symbol colour and differ only in the alpha byte
                // placed in front of it.
                String npsBackgroundColor = addAlphaToHEX(Application.templateDetails.getSymbolColor(), alpha);
                tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                // A fresh background drawable is set on each cell before it is recoloured. The
                // cast below requires that resource to inflate to a GradientDrawable.
                rl.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));
                ((GradientDrawable) rl.getBackground()).setColor(Color.parseColor(npsBackgroundColor));
                ((NPSViewHolder) viewHolder).oneToNineLayout.addView(subView);
            }

            ((NPSViewHolder) viewHolder).tvNPSQuestionText.setText(model_nps.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            ((NPSViewHolder) viewHolder).tvCreateNPSTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((NPSViewHolder) viewHolder).tvNPSQuestionText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
        } else if (viewHolder instanceof AttachmentViewHolder) {
            // Attachment rows list the question's sub-question titles, not its answer options,
            // through the attachment list adapter in "EditDisable" mode.
            QuestionObject model_attachment = itemModels.get(i);
            ((AttachmentViewHolder) viewHolder).tvAttachmentQuesTitle.setText(model_attachment.getQuesTitle());
            if (model_attachment.getQuestIsMandatory()) {
                ((AttachmentViewHolder) viewHolder).tvMandatory.setVisibility(VISIBLE);
            } else {
                ((AttachmentViewHolder) viewHolder).tvMandatory.setVisibility(INVISIBLE);
            }
            ((AttachmentViewHolder) viewHolder).tvAttachmentQuesText.setText(model_attachment.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
            DynamicAttachmentListAdapter daAdapter;
            daAdapter = new DynamicAttachmentListAdapter(context, "EditDisable", model_attachment.getSubQTitle());
            ((AttachmentViewHolder) viewHolder).optionListAttachment.setAdapter(daAdapter);

            ((AttachmentViewHolder) viewHolder).tvAttachmentQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((AttachmentViewHolder) viewHolder).tvAttachmentQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof NumericAllocationViewHolder) {
            // newlist ends up either as a copy of the options with an extra Total row, or as the
            // question's own option list for other constraint types.
            QuestionObject model_allocation = itemModels.get(i);
            ArrayList<OptionObject> newlist = new ArrayList<>();

            ((NumericAllocationViewHolder) viewHolder).tvNAQuesTitle.setText(model_allocation.getQuesTitle());
            if (model_allocation.getQuestIsMandatory()) {
                ((NumericAllocationViewHolder) viewHolder).tvMandatory.setVisibility(VISIBLE);
            } else {
                ((NumericAllocationViewHolder) viewHolder).tvMandatory.setVisibility(INVISIBLE);
            }
            ((NumericAllocationViewHolder) viewHolder).tvNAQuesText.setText(model_allocation.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            // Constraint type 1 appends a synthetic "Total" row after the real options. With three
            // options the loop runs j = 0 to 3, and j = 3 becomes the total with option id "0",
            // label 0 and empty question and id fields.
            if (model_allocation.getRankingConstraintType() == 1) {
                for (int j = 0; j < model_allocation.getQuestAnswerOptions().size() + 1; j++) {
                    // Real options are copied field by field into new objects, so the appended
                    // Total row never enters the question's own option list.
                    OptionObject optionItem = new OptionObject();
                    if (j == model_allocation.getQuestAnswerOptions().size()) {
                        optionItem.setLabelNo(0);
                        optionItem.setOptionId("0");
                        optionItem.setOptionText("Total");
                        optionItem.setQuesNo("");
                        optionItem.setZarcaId("");
                    } else {
                        optionItem.setLabelNo(model_allocation.getQuestAnswerOptions().get(j).getLabelNo());
                        optionItem.setOptionId(model_allocation.getQuestAnswerOptions().get(j).getOptionId());
                        optionItem.setOptionText(model_allocation.getQuestAnswerOptions().get(j).getOptionText());
                        optionItem.setQuesNo(model_allocation.getQuestAnswerOptions().get(j).getQuesNo());
                        optionItem.setZarcaId(model_allocation.getQuestAnswerOptions().get(j).getZarcaId());
                    }
                    newlist.add(optionItem);
                }
            } else {
                // In this branch the list adapter receives the question's own list, not a copy.
                newlist = model_allocation.getQuestAnswerOptions();
            }

            DynamicNAListAdapter naAdapter;
            naAdapter = new DynamicNAListAdapter(context, "EditDisable", newlist);
            ((NumericAllocationViewHolder) viewHolder).optionListNumericAllocation.setAdapter(naAdapter);

            ((NumericAllocationViewHolder) viewHolder).tvNAQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((NumericAllocationViewHolder) viewHolder).tvNAQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof DemographicsViewHolder) {
            // Demographics rows list only the fields the survey author turned on.
            QuestionObject model_demo = itemModels.get(i);

            if (model_demo.getQuestIsMandatory()) {
                ((DemographicsViewHolder) viewHolder).tvMandatory.setVisibility(VISIBLE);
            } else {
                ((DemographicsViewHolder) viewHolder).tvMandatory.setVisibility(INVISIBLE);
            }

            ((DemographicsViewHolder) viewHolder).demographicsQuesTitle.setText(model_demo.getQuesTitle());
            ((DemographicsViewHolder) viewHolder).demographicsQuesText.setText(model_demo.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));
            // Only options flagged as checked are shown, in their original order. With none
            // checked, the nested list is empty.
            ArrayList<OptionObject> checkedFields = getCheckedDemographicFields(model_demo.getQuestAnswerOptions());
            DynamicDemographicsRecycleAdapter demographicsAdapter;
            // A new layout manager and adapter are attached on each bind; a RecyclerView shows
            // nothing until it has a layout manager.
            demographicsAdapter = new DynamicDemographicsRecycleAdapter(context, checkedFields);
            ((DemographicsViewHolder) viewHolder).rvOptionsDemographics.setLayoutManager(new LinearLayoutManager(context));
            ((DemographicsViewHolder) viewHolder).rvOptionsDemographics.setAdapter(demographicsAdapter);

            ((DemographicsViewHolder) viewHolder).demographicsQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((DemographicsViewHolder) viewHolder).demographicsQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof RankingViewHolder) {
            // Ranking rows bind the title, text and marker like the others, then hand the options
            // to the ranking list adapter.
            QuestionObject model_ranking = itemModels.get(i);

            if (model_ranking.getQuestIsMandatory()) {
                ((RankingViewHolder) viewHolder).tvMandatory.setVisibility(VISIBLE);
            } else {
                ((RankingViewHolder) viewHolder).tvMandatory.setVisibility(INVISIBLE);
            }

            ((RankingViewHolder) viewHolder).rankingQuesTitle.setText(model_ranking.getQuesTitle());
            ((RankingViewHolder) viewHolder).rankingQuesText.setText(model_ranking.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            DynamicRankingListAdapter rkAdapter;
            // Unlike the radio, checkbox and attachment adapters, the ranking adapter takes no
            // mode string.
            rkAdapter = new DynamicRankingListAdapter(context, model_ranking.getQuestAnswerOptions());
            ((RankingViewHolder) viewHolder).optionListRanking.setAdapter(rkAdapter);

            ((RankingViewHolder) viewHolder).rankingQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((RankingViewHolder) viewHolder).rankingQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        } else if (viewHolder instanceof ImageChoiceViewHolder) {

            QuestionObject model_imageChoice = itemModels.get(i);

            if (model_imageChoice.getQuestIsMandatory()) {
                ((ImageChoiceViewHolder) viewHolder).tvMandatory.setVisibility(VISIBLE);
            } else {
                ((ImageChoiceViewHolder) viewHolder).tvMandatory.setVisibility(INVISIBLE);
            }

            ((ImageChoiceViewHolder) viewHolder).imageChoiceQuesTitle.setText(model_imageChoice.getQuesTitle());
            ((ImageChoiceViewHolder) viewHolder).imageChoiceQuesText.setText(model_imageChoice.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            DynamicImageChoiceListAdapter icAdapter;
            // Image-choice options are handed to their own list adapter, which also takes no mode
            // string.
            icAdapter = new DynamicImageChoiceListAdapter(context, model_imageChoice.getQuestAnswerOptions());
            ((ImageChoiceViewHolder) viewHolder).optionListImageChoice.setAdapter(icAdapter);

            ((ImageChoiceViewHolder) viewHolder).imageChoiceQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((ImageChoiceViewHolder) viewHolder).imageChoiceQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
        } else if (viewHolder instanceof LikeDislikeViewHolder) {
            // Like/dislike rows show two tinted thumb icons with optional labels.
            QuestionObject model_ldq = itemModels.get(i);

            String likeLabel = "";
            String dislikeLabel = "";
            // Labels stay empty strings unless there are exactly two options. Index 0 is the like
            // label and index 1 the dislike label.
            if (model_ldq.getQuestAnswerOptions() != null && model_ldq.getQuestAnswerOptions().size() == 2) {
                likeLabel = model_ldq.getQuestAnswerOptions().get(0).getOptionText();
                dislikeLabel = model_ldq.getQuestAnswerOptions().get(1).getOptionText();
            }

            ((LikeDislikeViewHolder) viewHolder).tvLikeQuestionTitle.setText(model_ldq.getQuesTitle());
            ((LikeDislikeViewHolder) viewHolder).tvLikeQuestionText.setText(model_ldq.getQuesText().replace(
                    "\\n", System.getProperty("line.separator")));
            ((LikeDislikeViewHolder) viewHolder).tvLikeLabelText.setText(likeLabel);
            ((LikeDislikeViewHolder) viewHolder).tvDislikeLabelText.setText(dislikeLabel);

            if (model_ldq.getQuestIsMandatory()) {
                ((LikeDislikeViewHolder) viewHolder).tvMandatoryIcon.setVisibility(VISIBLE);
            } else {
                ((LikeDislikeViewHolder) viewHolder).tvMandatoryIcon.setVisibility(INVISIBLE);
            }

            // With reporting values off, the labels are GONE and take no space; otherwise they
            // show the texts set above.
            if (model_ldq.getIsShowReportingValues()) {
                ((LikeDislikeViewHolder) viewHolder).tvLikeLabelText.setVisibility(VISIBLE);
                ((LikeDislikeViewHolder) viewHolder).tvDislikeLabelText.setVisibility(VISIBLE);
            } else {
                ((LikeDislikeViewHolder) viewHolder).tvLikeLabelText.setVisibility(GONE);
                ((LikeDislikeViewHolder) viewHolder).tvDislikeLabelText.setVisibility(GONE);
            }

            // Both thumb icons share the symbol colour, and all four texts share the question-text
            // colour parsed once here.
            int iconColor = Color.parseColor(Application.templateDetails.getSymbolColor());
            int textColor = Color.parseColor(Application.templateDetails.getQuesTextColor());
            ((LikeDislikeViewHolder) viewHolder).ivLikeIcon.setImageDrawable(setColorDrawable(
                    context.getResources().getDrawable(R.drawable.ic_like_dislike_thumb_up), iconColor));
            ((LikeDislikeViewHolder) viewHolder).ivDislikeIcon.setImageDrawable(setColorDrawable(
                    context.getResources().getDrawable(R.drawable.ic_like_dislike_thumb_down), iconColor));

            ((LikeDislikeViewHolder) viewHolder).tvLikeQuestionTitle.setTextColor(textColor);
            ((LikeDislikeViewHolder) viewHolder).tvLikeQuestionText.setTextColor(textColor);
            ((LikeDislikeViewHolder) viewHolder).tvLikeLabelText.setTextColor(textColor);
            ((LikeDislikeViewHolder) viewHolder).tvDislikeLabelText.setTextColor(textColor);
        } else if (viewHolder instanceof RatingRadioButtonViewHolder) {

            // RT rows reuse the radio option list adapter in "EditDisable" mode, bound through
            // their own holder type.
            QuestionObject model_radio = itemModels.get(i);

            ((RatingRadioButtonViewHolder) viewHolder).radioQuesTitle.setText(model_radio.getQuesTitle());
            if (model_radio.getQuestIsMandatory()){
                ((RatingRadioButtonViewHolder) viewHolder).tvMandatoryIcon.setVisibility(VISIBLE);
            }else{
                ((RatingRadioButtonViewHolder) viewHolder).tvMandatoryIcon.setVisibility(INVISIBLE);
            }
            ((RatingRadioButtonViewHolder) viewHolder).radioQuesText.setText(model_radio.getQuesText()
                    .replace("\\n", System.getProperty("line.separator")));

            DynamicRadioButtonListAdapter rbAdapter;
            rbAdapter = new DynamicRadioButtonListAdapter(context, "EditDisable", model_radio.getQuestAnswerOptions());
            ((RatingRadioButtonViewHolder) viewHolder).optionListRadio.setAdapter(rbAdapter);

            ((RatingRadioButtonViewHolder) viewHolder).radioQuesTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
            ((RatingRadioButtonViewHolder) viewHolder).radioQuesText.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

        }
    }

    /**
     * Hides the header of whichever holder type this is. EmptyViewHolder has no header and matches
     * no branch, so nothing happens for it.
     */
    private void hidePageNoHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof TextboxViewHolder) {
            ((TextboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof RadioViewHolder) {
            ((RadioViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof CheckboxViewHolder) {
            ((CheckboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof DropdownViewHolder) {
            ((DropdownViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof DateboxViewHolder) {
            ((DateboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof RatingScaleViewHolder) {
            ((RatingScaleViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof StarRatingViewHolder) {
            ((StarRatingViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof NPSViewHolder) {
            ((NPSViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof AttachmentViewHolder) {
            ((AttachmentViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof NumericAllocationViewHolder) {
            ((NumericAllocationViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof DemographicsViewHolder) {
            ((DemographicsViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof RankingViewHolder) {
            ((RankingViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof ImageChoiceViewHolder) {
            ((ImageChoiceViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof CaptchaViewHolder) {
            ((CaptchaViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof LikeDislikeViewHolder) {
            ((LikeDislikeViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        } else if (viewHolder instanceof RatingRadioButtonViewHolder) {
            ((RatingRadioButtonViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
        }
    }

    // Shows "Page N" header on the first question of each page
    private void setPageNoHeader(RecyclerView.ViewHolder viewHolder, int position) {
        // A header appears at position 0 and wherever the page number differs from the row above.
        // For pages [1, 1, 2, 2] the texts are "Page 1", "", "Page 2" and "", with the word taken
        // from R.string.page.
        int pageNo = itemModels.get(position).getPageNo();
        String headerText;
        // If the same page number appears in two separate runs, each run starts with its own
        // header, because only the row directly above is compared.
        if (position > 0) {
            if (pageNo != itemModels.get(position - 1).getPageNo()) {
                headerText = context.getString(R.string.page) + " " + pageNo;
            } else {
                headerText = "";
            }
        } else {
            // Position 0 always gets a header, whatever its page number. A list starting on page 3
            // shows "Page 3" first, and its divider stays visible because pageNo is not 1.
            headerText = context.getString(R.string.page) + " " + pageNo;
        }

        // Every holder branch below follows one rule. A non-empty text shows the header with its
        // divider, hiding the divider again on page 1, while an empty text hides the whole header.
        if (viewHolder instanceof CommentViewHolder) {
            // headerText is never null at this point, so the length test alone separates the first
            // row of a page from the rows that follow it.
            if (headerText != null && headerText.length() > 0) {
                ((CommentViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((CommentViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((CommentViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                // The first page hides the divider above its header; other pages show it.
                if (pageNo == 1) {
                    ((CommentViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((CommentViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof TextboxViewHolder) {
            // Same header rule for text box rows.
            if (headerText != null && headerText.length() > 0) {
                ((TextboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((TextboxViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((TextboxViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((TextboxViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((TextboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof RadioViewHolder) {
            // Same header rule for radio rows.
            if (headerText != null && headerText.length() > 0) {
                ((RadioViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((RadioViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((RadioViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((RadioViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((RadioViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof CheckboxViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((CheckboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((CheckboxViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((CheckboxViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((CheckboxViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((CheckboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof DropdownViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((DropdownViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((DropdownViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((DropdownViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((DropdownViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((DropdownViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof DateboxViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((DateboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((DateboxViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((DateboxViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((DateboxViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((DateboxViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof RatingScaleViewHolder) {
            // Same header rule for rating-scale rows.
            if (headerText != null && headerText.length() > 0) {
                ((RatingScaleViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((RatingScaleViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((RatingScaleViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((RatingScaleViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((RatingScaleViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof StarRatingViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((StarRatingViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((StarRatingViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((StarRatingViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((StarRatingViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((StarRatingViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof NPSViewHolder) {
            // Same header rule for NPS rows; the header sits above the score cells built in
            // onBindViewHolder.
            if (headerText != null && headerText.length() > 0) {
                ((NPSViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((NPSViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((NPSViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((NPSViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((NPSViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof AttachmentViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((AttachmentViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((AttachmentViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((AttachmentViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((AttachmentViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((AttachmentViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof NumericAllocationViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((NumericAllocationViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((NumericAllocationViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((NumericAllocationViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((NumericAllocationViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((NumericAllocationViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof DemographicsViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((DemographicsViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((DemographicsViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((DemographicsViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((DemographicsViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((DemographicsViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof RankingViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((RankingViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((RankingViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((RankingViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((RankingViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((RankingViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof ImageChoiceViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((ImageChoiceViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((ImageChoiceViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((ImageChoiceViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((ImageChoiceViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((ImageChoiceViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof CaptchaViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((CaptchaViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((CaptchaViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((CaptchaViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((CaptchaViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((CaptchaViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof LikeDislikeViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((LikeDislikeViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((LikeDislikeViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((LikeDislikeViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((LikeDislikeViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((LikeDislikeViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        } else if (viewHolder instanceof RatingRadioButtonViewHolder) {
            if (headerText != null && headerText.length() > 0) {
                ((RatingRadioButtonViewHolder) viewHolder).viewHeaderLayout.setVisibility(VISIBLE);
                ((RatingRadioButtonViewHolder) viewHolder).tvHeaderText.setText(headerText);
                ((RatingRadioButtonViewHolder) viewHolder).viewDivider.setVisibility(VISIBLE);
                if (pageNo == 1) {
                    ((RatingRadioButtonViewHolder) viewHolder).viewDivider.setVisibility(GONE);
                }
            } else {
                ((RatingRadioButtonViewHolder) viewHolder).viewHeaderLayout.setVisibility(GONE);
            }
        }
    }

    /*
     * Class ViewHolders for RecyclerView Items
     * */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holder for unknown question types. It carries no views, so bind and header code leave it
         * untouched.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Comment row holder. It uses the shared layout's title, text, options icon and header views
     * and has no control section to reveal.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView commentTitle, commentText;
        ImageView ivQuestionOptions;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            commentTitle = itemView.findViewById(R.id.tv_createTitle);
            commentText = itemView.findViewById(R.id.et_createText);
            // The header views are looked up inside the header container, so the same ids inside
            // other parts of the layout are not picked up.
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            // A tap anywhere on the row goes to onClick below. The options icon has its own
            // listener, so tapping the icon opens the menu instead.
            itemView.setOnClickListener(this);

            // The icon is hidden in survey-bank lists, which removes the menu for those rows. The
            // flag is read only here, when the holder is created.
            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the menu targets the row's
                    // current position even after earlier rows were inserted or removed.
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a position is
            // pending, and that value is passed on unchanged.
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Text box holder: reveals the answer edit field, which onBindViewHolder tints with the
     * template's answer colour.
     */
    public class TextboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textQuesTitle, textQuesText, tv_Mandatory_Image;
        ImageView ivQuestionOptions;
        EditText etCreateTextboxAns;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public TextboxViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            textQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            textQuesText = itemView.findViewById(R.id.et_createText);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            etCreateTextboxAns = itemView.findViewById(R.id.et_createTextboxAns);
            // Made visible once per holder. RecyclerView reuses a holder only for rows of the same
            // view type, so no bind needs to reset it.
            etCreateTextboxAns.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Radio holder: reveals the nested option list that onBindViewHolder fills with a radio
     * adapter.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView radioQuesTitle, radioQuesText, tv_Mandatory_Image;
        NestedListView optionListRadio;
        ImageView ivQuestionOptions;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public RadioViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            radioQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            radioQuesText = itemView.findViewById(R.id.et_createText);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListRadio = itemView.findViewById(R.id.lv_optionControls);
            optionListRadio.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Checkbox holder: uses the same nested list slot as the radio holder, filled by the checkbox
     * adapter.
     */
    public class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView checkboxQuesTitle, checkboxQuesText, tv_Mandatory_Image;
        NestedListView optionListCheckbox;
        ImageView ivQuestionOptions;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            checkboxQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            checkboxQuesText = itemView.findViewById(R.id.et_createText);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListCheckbox = itemView.findViewById(R.id.lv_optionControls);
            optionListCheckbox.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Dropdown holder: reveals the spinner's container layout rather than the spinner itself, so
     * the container's framing shows with it.
     */
    public class DropdownViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dropdownQuesTitle, dropdownQuesText, tv_Mandatory_Image;
        Spinner spnDropdownOption;
        ImageView ivQuestionOptions;
        RelativeLayout rlDropdownLayout;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public DropdownViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            rlDropdownLayout = itemView.findViewById(R.id.rl_spnLayout);
            dropdownQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            dropdownQuesText = itemView.findViewById(R.id.et_createText);
            spnDropdownOption = itemView.findViewById(R.id.spn_optionControls);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            rlDropdownLayout.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Date holder: reveals the date section, whose format hint and tinted calendar icon are set on
     * bind.
     */
    public class DateboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textQuesTitle, textQuesText, tv_Mandatory_Image, tvCreateDateAnswerCalenderOption;
        ImageView ivQuestionOptions, ivCreateDateAnswerCalenderOption;
        RelativeLayout rlCreateDate;
        EditText etCreateDateAns;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public DateboxViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            textQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            textQuesText = itemView.findViewById(R.id.et_createText);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            rlCreateDate = itemView.findViewById(R.id.rl_create_date);
            etCreateDateAns = itemView.findViewById(R.id.et_create_date_ans);
            ivCreateDateAnswerCalenderOption = itemView.findViewById(R.id.iv_create_date_answer_calender_option);
            tvCreateDateAnswerCalenderOption = itemView.findViewById(R.id.tv_create_date_answer_calender_option);
            rlCreateDate.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Rating-scale holder: reveals the seek-bar section with its min and max labels. The bar's
     * thumb, range and position are all set on bind.
     */
    public class RatingScaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ratingScaleQuesTitle, ratingScaleQuesText, tv_Mandatory_Image, tvSeekbarMin, tvSeekbarMax;
        ImageView ivQuestionOptions;
        SeekBar sbRatingScale;
        LinearLayout llMainSeekbarLayout;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public RatingScaleViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            ratingScaleQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            ratingScaleQuesText = itemView.findViewById(R.id.et_createText);
            llMainSeekbarLayout = itemView.findViewById(R.id.ll_seerkbarRatingScaleCreate);
            llMainSeekbarLayout.setVisibility(View.VISIBLE);
            sbRatingScale = itemView.findViewById(R.id.sb_RatingScaleCreate);
            tvSeekbarMin = itemView.findViewById(R.id.tv_seekbarMinimumCreate);
            tvSeekbarMax = itemView.findViewById(R.id.tv_seekbarMaximumCreate);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Symbol-rating holder around the third-party RatingBar; its empty symbol, tint and star count
     * are set on bind.
     */
    public class StarRatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ratingQuesTitle, ratingQuesText, tv_Mandatory_Image;
        RatingBar ratingBar;
        ImageView ivQuestionOptions;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public StarRatingViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            ratingQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            ratingQuesText = itemView.findViewById(R.id.et_createText);
            ratingBar = itemView.findViewById(R.id.ratingbar_displayRating);
            tv_Mandatory_Image = itemView.findViewById(R.id.tv_mandatoryIcon);
            ratingBar.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Captcha holder: reveals the captcha section under the shared title and text views.
     */
    public class CaptchaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView imNotRobot, tvReCaptcha, tvCreateCaptchaTitle, tvCaptchaQuestionText, tvMandatoryImage;
        ImageView ivQuestionOptions;
        LinearLayout llCaptchaLayout;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public CaptchaViewHolder(View itemView) {
            super(itemView);
            tvCreateCaptchaTitle = itemView.findViewById(R.id.tv_createTitle);
            tvCaptchaQuestionText = itemView.findViewById(R.id.et_createText);
            tvMandatoryImage = itemView.findViewById(R.id.tv_mandatoryIcon);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            llCaptchaLayout = itemView.findViewById(R.id.ll_captchaLayout);
            llCaptchaLayout.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * NPS holder: oneToNineLayout is the container that receives the eleven inflated score cells
     * on each bind.
     */
    public class NPSViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvExtremelyLikely, tvNotAtAllLike, tvCreateNPSTitle, tvNPSQuestionText, tvMandatoryImage;
        ImageView ivQuestionOptions;
        LinearLayout oneToNineLayout;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public NPSViewHolder(View itemView) {
            super(itemView);
            tvCreateNPSTitle = itemView.findViewById(R.id.tv_createTitle);
            tvNPSQuestionText = itemView.findViewById(R.id.et_createText);
            tvMandatoryImage = itemView.findViewById(R.id.tv_mandatoryIcon);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            oneToNineLayout = itemView.findViewById(R.id.ll_npsOneToNineLayout);
            oneToNineLayout.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Attachment holder: reveals its own nested list, separate from the one that radio and
     * checkbox rows use.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvAttachmentQuesTitle, tvAttachmentQuesText, tvMandatory;
        ImageView ivQuestionOptions;
        NestedListView optionListAttachment;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            tvAttachmentQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            tvAttachmentQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatory = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListAttachment = itemView.findViewById(R.id.lv_attachmentOptionControls);
            optionListAttachment.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Numeric-allocation holder, declared package-private unlike the other holders. Its list shows
     * an extra Total row for constraint type 1.
     */
    class NumericAllocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNAQuesTitle, tvNAQuesText, tvMandatory;
        ImageView ivQuestionOptions;
        MyLinearLayout llRowLayoutRadio;
        NestedListView optionListNumericAllocation;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public NumericAllocationViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            llRowLayoutRadio = itemView.findViewById(R.id.ll_rowLayout);
            tvNAQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            tvNAQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatory = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListNumericAllocation = itemView.findViewById(R.id.lv_numericAllocationOptionControls);
            optionListNumericAllocation.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());

        }
    }

    /**
     * Demographics holder. Its fields sit in a RecyclerView rather than a NestedListView, so bind
     * must supply a layout manager.
     */
    public class DemographicsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView demographicsQuesTitle, demographicsQuesText, tvMandatory;
        ImageView ivQuestionOptions;
        RecyclerView rvOptionsDemographics;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public DemographicsViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            demographicsQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            demographicsQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatory = itemView.findViewById(R.id.tv_mandatoryIcon);
            rvOptionsDemographics = itemView.findViewById(R.id.rv_demographicsOptionControls);
            rvOptionsDemographics.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());

        }
    }

    /**
     * Ranking holder: reveals the ranking option list filled on bind.
     */
    public class RankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView rankingQuesTitle, rankingQuesText, tvMandatory;
        ImageView ivQuestionOptions;
        NestedListView optionListRanking;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public RankingViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            rankingQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            rankingQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatory = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListRanking = itemView.findViewById(R.id.lv_rankingOptionControls);
            optionListRanking.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());

        }
    }

    /**
     * Image-choice holder: reveals the image-choice option list filled on bind.
     */
    public class ImageChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView imageChoiceQuesTitle, imageChoiceQuesText, tvMandatory;
        ImageView ivQuestionOptions;
        NestedListView optionListImageChoice;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public ImageChoiceViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            imageChoiceQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            imageChoiceQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatory = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListImageChoice = itemView.findViewById(R.id.lv_imageChoiceOptionControls);
            optionListImageChoice.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Like/dislike holder: reveals the container with both thumb icons; the two label texts are
     * shown or hidden on bind.
     */
    public class LikeDislikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvLikeQuestionTitle, tvLikeQuestionText, tvLikeLabelText, tvDislikeLabelText, tvMandatoryIcon;
        ImageView ivQuestionOptions, ivLikeIcon, ivDislikeIcon;
        LinearLayout llDislikeImages;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public LikeDislikeViewHolder(View itemView) {
            super(itemView);
            tvLikeQuestionTitle = itemView.findViewById(R.id.tv_createTitle);
            tvLikeQuestionText = itemView.findViewById(R.id.et_createText);
            tvLikeLabelText = itemView.findViewById(R.id.tv_likeText);
            tvDislikeLabelText = itemView.findViewById(R.id.tv_dislikeText);
            tvMandatoryIcon = itemView.findViewById(R.id.tv_mandatoryIcon);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            ivLikeIcon = itemView.findViewById(R.id.iv_like);
            ivDislikeIcon = itemView.findViewById(R.id.iv_dislike);
            llDislikeImages = itemView.findViewById(R.id.ll_likeDislikeImages);
            llDislikeImages.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Holder for RT rows. It has the same views as the radio holder, but names its mandatory
     * marker tvMandatoryIcon.
     */
    public class RatingRadioButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView radioQuesTitle, radioQuesText, tvMandatoryIcon;
        NestedListView optionListRadio;
        ImageView ivQuestionOptions;
        View viewHeaderLayout;
        TextView tvHeaderText;
        View viewDivider;

        public RatingRadioButtonViewHolder(View itemView) {
            super(itemView);
            ivQuestionOptions = itemView.findViewById(R.id.iv_questionOptions);
            radioQuesTitle = itemView.findViewById(R.id.tv_createTitle);
            radioQuesText = itemView.findViewById(R.id.et_createText);
            tvMandatoryIcon = itemView.findViewById(R.id.tv_mandatoryIcon);
            optionListRadio = itemView.findViewById(R.id.lv_optionControls);
            optionListRadio.setVisibility(View.VISIBLE);
            viewHeaderLayout = itemView.findViewById(R.id.view_headerView);
            tvHeaderText = viewHeaderLayout.findViewById(R.id.tv_headerText);
            viewDivider = viewHeaderLayout.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);

            if (isSurveyBank) {
                ivQuestionOptions.setVisibility(View.GONE);
            }
            ivQuestionOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUpQuestionOptions(ivQuestionOptions, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Returns a new list of the options whose demographics flag is set, keeping their order. The
     * input list is not changed, and an empty input gives an empty result.
     */
    private ArrayList<OptionObject> getCheckedDemographicFields(ArrayList<OptionObject> optionArrayList) {
        ArrayList<OptionObject> list = new ArrayList<>();
        for (int i = 0; i < optionArrayList.size(); i++) {
            if (optionArrayList.get(i).getIsDemographicsFieldChecked()) {
                list.add(optionArrayList.get(i));
            }
        }
        return list;
    }

    /**
     * Redraws the background's border as a 2 px solid line in the given colour. The background
     * must be a GradientDrawable or the cast throws ClassCastException.
     */
    private void setColorThemeToView(View view, String colorCode) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        int strokeWidth = 2;
        drawable.setStroke(strokeWidth, Color.parseColor(colorCode));
    }

    /**
     * Same border drawn as dashes of 15 px with 15 px gaps.
     */
    private void setColorThemeToDottedView(View view, String colorCode) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        int strokeWidth = 2;
        float strokeDashWidth = 15, gap = 15;
        drawable.setStroke(strokeWidth, Color.parseColor(colorCode), strokeDashWidth, gap);
    }

    /**
     * mutate gives this drawable its own state, so the colour filter does not spread to other
     * drawables loaded from the same resource. SRC_IN keeps the icon's shape and replaces its
     * colour.
     */
    public Drawable setColorDrawable(Drawable drawable, int color) {
        Drawable drawableToChange = drawable.mutate();
        drawableToChange.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawableToChange;
    }

    /**
     * Plain circular thumb for default rating scales.
     */
    private void setupScaleRatingSeekbar(SeekBar seekBar) {
        seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.scale_rating_seekbar_circle));
    }

    /**
     * Smiley thumb used for every rating-scale subtype other than the default.
     */
    private void setupSmileySeekbar(SeekBar seekBar) {
        seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_smiley_rating_very_happy));
    }

    /**
     * Measures the popup's rows with no size limit and returns the widest plus 150 px. An adapter
     * with no rows yields 150.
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
            // A converted view is reused only while consecutive rows share a view type. A type
            // change drops it, so getView inflates a fresh one.
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // A throwaway FrameLayout, made on the first row, serves as the parent so getView can
            // inflate rows with layout params.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            // UNSPECIFIED in both directions lets each row report its natural width, unconstrained
            // by any screen size.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        // Added 150 to adjust actual real width which come less
        return maxWidth + 150;
    }

    /**
     * Inserts an alpha byte after the "#". Opacity 1.0 gives 255, hex ff, so "#1a2b3c" becomes
     * "#ff1a2b3c". A string without "#" is returned unchanged, and every "#" in the string gets
     * the same prefix.
     */
    public String addAlphaToHEX(String hex, double opacity) {
        String alpha = Long.toHexString(Math.round(opacity * 255));
        // Small values give one digit: opacity 0.02 rounds to 5, padded to "05". Padding keeps the
        // colour at the eight digits Color.parseColor expects for #AARRGGBB.
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        hex = hex.replace("#", "#" + alpha);
        return hex;
    }

    /******* PopUp Work Start ********/
    private void showPopUpQuestionOptions(View anchorView, int id) {
        // Builds the menu for the row at position id. Entry order matters because the listeners
        // map list indices to actions: with page breaks, Edit 0, Delete 1, Page break 2, Above 3,
        // Below 4; without them, Above and Below move to 2 and 3.
        List<ListPopupItem> listItems = new ArrayList<>();
        ListPopupItem editItem = new ListPopupItem(context.getString(R.string.action_edit), R.drawable.ic_menu_edit);
        ListPopupItem deleteQuestionItem = new ListPopupItem(context.getString(R.string.action_delete), R.drawable.ic_menu_delete);
        ListPopupItem addPageBreakItem = new ListPopupItem(context.getString(R.string.action_add_page_break_below), R.drawable.ic_create_add_page_break);
        ListPopupItem addQuestionAboveItem = new ListPopupItem(context.getString(R.string.action_add_question_above), R.drawable.ic_add_question_above);
        ListPopupItem addQuestionBelowItem = new ListPopupItem(context.getString(R.string.action_add_question_below), R.drawable.ic_add_question_above);

        listItems.add(editItem);
        listItems.add(deleteQuestionItem);
        // The same flag picks both the entries and the listener, which keeps indices and actions
        // in step. It is read from surveyObject when the menu opens.
        if (surveyObject.getIsMultipleQuestions()) {
            listItems.add(addPageBreakItem);
        }
        listItems.add(addQuestionAboveItem);
        listItems.add(addQuestionBelowItem);
        int width = 600;
        // The popup is anchored to the tapped icon, so it opens next to the row it acts on.
        ListPopupWindow listPopupWindow = createListPopupWindow(anchorView, width, listItems);
        if (surveyObject.getIsMultipleQuestions()) {
            setListPopupClickListenerWithPageBreak(listPopupWindow, id);
        } else {
            setListPopupClickListenerWithoutPageBreak(listPopupWindow, id);
        }
        listPopupWindow.show();
    }

    private void setListPopupClickListenerWithPageBreak(ListPopupWindow listPopupWindow, int clickedItemId) {
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The popup is dismissed before dispatching, so a handler that opens a dialog or
                // changes the list does not leave the menu on screen.
                listPopupWindow.dismiss();
                switch (i) {
                    case 0: // Edit
                        if (clickListener != null) {
                            // Edit reuses the row click listener with the captured position, so
                            // the screen treats it the same as tapping the row.
                            clickListener.onClick(view, clickedItemId);
                        }
                        break;
                    case 1: // Delete
                        // Delete is handled inside this adapter and may be refused with a snackbar
                        // when the survey already has responses.
                        deleteQuestionFromMenuOption(clickedItemId);
                        break;
                    case 2:
                        if (onPageBreakClickListener != null) {
                            // Page-break, add-above and add-below are passed to the page-break
                            // listener with the captured position; the adapter itself changes
                            // nothing.
                            onPageBreakClickListener.onPageBreakClicked(view, clickedItemId);
                        }
                        break;
                    case 3:
                        if (onPageBreakClickListener != null) {
                            onPageBreakClickListener.onAddQuestionAboveClicked(view, clickedItemId);
                        }
                        break;
                    case 4:
                        if (onPageBreakClickListener != null) {
                            onPageBreakClickListener.onAddQuestionBelowClicked(view, clickedItemId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Mapping used when the survey has no page breaks. Indices 2 and 3 mean add-above and
     * add-below because the page-break entry was never added.
     */
    private void setListPopupClickListenerWithoutPageBreak(ListPopupWindow listPopupWindow, int clickedItemId) {
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                listPopupWindow.dismiss();
                switch (i) {
                    case 0:
                        if (clickListener != null) {
                            clickListener.onClick(view, clickedItemId);
                        }
                        break;
                    case 1: // Delete
                        deleteQuestionFromMenuOption(clickedItemId);
                        break;
                    case 2:
                        if (onPageBreakClickListener != null) {
                            onPageBreakClickListener.onAddQuestionAboveClicked(view, clickedItemId);
                        }
                        break;
                    case 3:
                        if (onPageBreakClickListener != null) {
                            onPageBreakClickListener.onAddQuestionBelowClicked(view, clickedItemId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Create a list popup window.
     *
     * @return the list popup window
     */
    private ListPopupWindow createListPopupWindow(View anchor, int width, List<ListPopupItem> listItems) {
        // The popup is non-modal and its width comes from measuring its own rows.
        final ListPopupWindow popup = new ListPopupWindow(context);

        final PopupWindowMenuOptionsAdapter adapter = new PopupWindowMenuOptionsAdapter(context, listItems);
        popup.setAnchorView(anchor);
        // Width is measured before the popup is shown, using the same adapter it will display, so
        // the widest label fits.
        popup.setContentWidth(measureContentWidth(adapter));
        popup.setModal(false);
        popup.setAdapter(adapter);
        return popup;
    }

    /******* PopUp Work End ********/


    private void deleteQuestionFromMenuOption(int deletePosition) {
        QuestionObject objQuestion;
        // The check uses the global survey object from Application, not this adapter's
        // surveyObject. Its response count is stored as a string, and a non-numeric value throws
        // NumberFormatException here.
        int surveyResponseCount = Integer.parseInt(mySurveyObject.getSurveyResponseCount());
        // The question is captured now, so the dialog and request work on this object even if
        // positions shift while the dialog is open.
        objQuestion = itemModels.get(deletePosition);

        // Any recorded response blocks deletion locally without a network call; a count of zero
        // leads to the confirmation dialog.
        if (surveyResponseCount > 0) {
            showSnackbarErrorMsg(context.getResources().getString(R.string.resp_received_cannot_delete_ques));
        } else {
            showDeleteConfirmationDialog(deletePosition, objQuestion);
        }
    }

    /* Show confirmation dialog before deleting a question */
    private void showDeleteConfirmationDialog(int deletePosition, QuestionObject questionObject) {
        // The context must be an Activity for this cast. The keyboard is closed so it does not
        // cover the dialog.
        Utils.hideKeyboardGeneral((Activity) context);

        final CustomDialog mDialogMessage = new CustomDialog(context, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        // Window attributes are changed after createDialog has built the window: it is centred
        // vertically and dimmed. The flags field is assigned rather than combined, so it replaces
        // the window's earlier flags. The later setDimAmount(0.6f) overrides the 1.0 dim set here.
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER_VERTICAL;
        attributes.flags = 2;
        attributes.dimAmount = 1.0f;
        window.setAttributes(attributes);

        // Touches outside the dialog are ignored, while the back button can still cancel it.
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        //Need to set the transparency
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // Delete is wired to both the OK tab and its text, since either can receive the tap. The
        // request is started before the dialog closes.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionObject != null) {
                    deleteQuestionFromServer(deletePosition, questionObject);
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionObject != null) {
                    deleteQuestionFromServer(deletePosition, questionObject);
                }
                mDialogMessage.dismiss();
            }
        });
        // Cancel likewise has two touch targets, and both only close the dialog.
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
     * The request body holds two properties: the question's server id and the stored access token.
     * With no token saved, the literal "NotFound" is sent.
     */
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        JsonObject deleteQuesJson = new JsonObject();
        try {
            deleteQuesJson.addProperty("Zarca_Q_ID", zarcaQId);
            deleteQuesJson.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteQuesJson;
    }

    public void deleteQuestionFromServer(int deletePosition, QuestionObject objQuestion) {
        // Offline, an indefinite snackbar is shown and no request is made. Online, the progress
        // dialog stays up until one of the callbacks hides it.
        if (InternetConnection.checkConnection(context)) {
            showDialog();

            // enqueue runs the call in the background; Retrofit on Android delivers both callbacks
            // on the main thread, so views can be updated in them.
            Call<ResponseBody> deleteQuestCall = RetroClient.getApiService(context).deleteQuestion(jsonObjectToDeleteQues(objQuestion.getZarcaQId()));
            deleteQuestCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden first so the dialog goes away on every response, including ones whose
                    // parsing later throws.
                    progressIndicator.hideProgress();
                    try {
                        int statusCode = response.code();
                        JSONObject jsonObj;

                        // A 2xx response carries a JSON body whose Status string decides the
                        // outcome; any other HTTP code gets the generic error message.
                        if (response.isSuccessful()) {
                            // The body stream can be read only once, so the string is kept and
                            // parsed from here.
                            String responseString = response.body().string();
                            jsonObj = new JSONObject(responseString);
                            String statusMessage = jsonObj.getString("Status");

                            if (statusMessage.equalsIgnoreCase("Success")) {
                                // On success the page is told to refresh and the question is
                                // removed by object equality. Rows from the deleted position
                                // onward are then rebound so their positions are recomputed.
                                onPageRefreshListener.onRefreshPage();
                                itemModels.remove(objQuestion);
                                notifyItemRemoved(deletePosition);
                                // The rebind matters for headers too: the row that moves into
                                // deletePosition may now start a page and need the header the
                                // removed row carried.
                                notifyItemRangeChanged(deletePosition, itemModels.size());
                            } else if (statusMessage.contains("ResponseReceived")) {
                                // A status such as "ResponseReceived_5" is split on "_" and "5"
                                // becomes the survey's response count.
                                // deleteQuestionFromMenuOption then refuses the next delete
                                // attempt without calling the server.
                                String[] statusParts = statusMessage.split("_");
                                String responseCount = statusParts[1];
                                mySurveyObject.setSurveyResponseCount(responseCount);

                                showSnackbarErrorMsg(context.getResources().getString(R.string.response_received_refresh_survey));
                            } else if (statusMessage.equalsIgnoreCase("Invalid AccessToken")) {

                                // The remaining statuses map to fixed messages, and any
                                // unrecognised status gets the unmatched-response message.
                                showSnackbarErrorMsg(context.getResources().getString(R.string.invalid_access_token));
                            } else if (statusMessage.equalsIgnoreCase("Failed")) {

                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (statusMessage.equalsIgnoreCase("Error")) {

                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        // Parsing or listener failures are only printed, since the progress dialog
                        // was already hidden above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failure: hide the progress, show the generic message,
                    // then log the throwable.
                    progressIndicator.hideProgress();
                    try {
                        showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Indefinite offline notice anchored on the parent view; it stays until dismissed or
            // replaced.
            Snackbar snackbar = Snackbar
                    .make(view, context.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            snackbar.setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /*Show loading progressbar*/
    public void showDialog() {
        // Shows the shared loading indicator over this adapter's context; it is paired with
        // hideProgress in the delete callbacks.
        progressIndicator.showProgress(context);
    }

    /**
     * Delete a question and renumber the remaining questions' titles and QuesNo.
     */
    public void deleteQuesAndRearrangeSequence(QuestionObject objQuesDelete) {
        // Works on Application.mySurveyQuestionList, not itemModels, and removes the first element
        // equal to the argument. If none matches, the list is still renumbered.
        mySurveyQuestionList.remove(objQuesDelete);
        Log.e("@@@@@@@@ DELETE :", objQuesDelete.getQuesNo());
        // quesNo counts ordinary questions, quesDescriptiveNo counts descriptive items, and
        // tempQuesNo counts every item and becomes its QuesNo.
        int quesNo = 1;
        int quesDescriptiveNo = 1;
        int tempQuesNo = 1;

        // Example: items [CM with ZEO subtype, R, CM with ZEO subtype, T] get titles descriptive
        // 1, Question 1, descriptive 2, Question 2, and QuesNo 1, 2, 3, 4.
        for (int i = 0; i < mySurveyQuestionList.size(); i++) {
            // Descriptive text items are titled separately from "Question #" items
            if (mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")
                    && mySurveyQuestionList.get(i).getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                String qTitleDescriptive = context.getString(R.string.grid_create_descriptive_text) + " " + quesDescriptiveNo;
                mySurveyQuestionList.get(i).setQuesTitle(qTitleDescriptive);
                mySurveyQuestionList.get(i).setQuesNo("" + tempQuesNo);
                quesDescriptiveNo++;
            } else {
                String qTitle = "Question " + quesNo;
                mySurveyQuestionList.get(i).setQuesTitle(qTitle);
                mySurveyQuestionList.get(i).setQuesNo("" + tempQuesNo);
                quesNo++;
            }
            tempQuesNo++;
        }
    }

    /**
     * Indefinite snackbar that stays until the user taps OK or another snackbar replaces it;
     * tapping the action dismisses it.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        snackbar.setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    /**
     * Short snackbar anchored on the parent view. Its message view allows up to four lines, so
     * longer messages are not cut off early.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        // snackbar_text is the id of the message TextView inside the Material snackbar layout.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }
}
