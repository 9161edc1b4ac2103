/*
 * Drives the survey design screen. It shows the survey logo and the questions in a RecyclerView,
 * and offers a sliding grid of question types that each open an editor activity. The user can also
 * add, align, replace or delete the logo and insert page breaks. Survey state lives in the shared
 * Application statics (mySurveyObject, mySurveyQuestionList, myAllSurveyData, templateDetails):
 * the fragment reads them on creation and replaces them after each successful server call. Each
 * Retrofit request checks connectivity, shows the loading dialog and posts a JSON body; on a
 * Success status it rebuilds the local survey data and views, and otherwise shows a snackbar.
 * Editor activities return through onActivityResult, which refetches via getSurveyData and
 * parseGetSurveyData; the page spinner and the adapter callbacks feed currentPageNo and
 * pageBreakObject, which the next grid tap consumes.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.kyleduo.blurpopupwindow.library.BlurPopupWindow;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogLogoFromURL;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.AttachmentQuestionActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.CaptchaActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.CheckBoxActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.CommentActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.DateActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.DemographicsActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.DropdownActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.ImageChoiceActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.LikeDislikeActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.NPSActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.NumericAllocationActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.RadioButtonActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.RankingActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.RatingRadioButtonActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.RatingScaleActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.StarRatingActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.TextboxActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings.SettingsActivity;
import com.ralrorex.sogosurvey.interfaces.OnPageBreakClickListener;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.ApiInterface;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.Glide4Engine;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListener;
import com.ralrorex.sogosurvey.utils.OnLoadURLListener;
import com.ralrorex.sogosurvey.utils.RefreshFragment;
import com.ralrorex.sogosurvey.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suppresses the lint hint that some fields could be locals. The fragment itself is the question
 * adapter's click, refresh and page-break listener and the page spinner's selection listener, so
 * all of those callbacks land in this class.
 */
@SuppressWarnings("FieldCanBeLocal")
public class CreateSurveyFragment extends Fragment implements ItemClickListener, RefreshFragment, OnPageBreakClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Backing list of the question RecyclerView. The same instance is handed to
     * QuestionListAdapter, and setSurveyData refills it with clear and addAll before
     * notifyDataSetChanged. Assigning a new list to this field instead would leave the adapter
     * showing the old one. Positions received from the adapter callbacks index into this list.
     */
    public ArrayList<QuestionObject> mainList = new ArrayList<>();
    View rootView, viewLogoOptions, viewButtonAddLogo;
    private View viewButtonAddQuestion;
    /**
     * Local handle on the survey being edited. It is first taken from Application.mySurveyObject
     * in onCreate and reassigned after a logo save or delete and after the settings screen
     * returns. parseGetSurveyData replaces Application.mySurveyObject without touching this field,
     * so isShowPageNoHeader and the page-count check read whichever object was last assigned here.
     */
    private SurveyObject surveyObject;
    DialogLoadingIndicator progressIndicator;
    LinearLayoutManager mLayoutManager;
    SharedPreferences prefs;
    /**
     * Selected page filter, kept equal to the spinner index: 0 means all pages and n means page n.
     * This holds because setupPageNoSpinner puts the All pages entry first, followed by Page 1,
     * Page 2 and so on. It is sent as Page_No when fetching and is incremented after a page break
     * is inserted.
     */
    private int currentPageNo = 0;
    ImageView ivLogoIcon;
    FrameLayout flLogoMainContainer;
    public LinearLayout llAlignLogo, llDeleteLogo, llReplaceLogo, llLogoDottedBorder;
    BlurPopupWindow dialogAlignLogo, dialogAddLogoOption;
    DialogLogoFromURL dialogCustomAddFromURL;
    public QuestionListAdapter adapterCreate;
    RecyclerView recyclerView;
    public GridView gvControls;
    public ImageView ivAddQuestionSliderIcon, ivSurveySetting;
    boolean isDesign = true, isDistribute = true, isReport = true;
    public LinearLayout llAddQuestionLayout;
    private LinearLayout llAddQuestionButton, llAddLogo;
    private ImageView ivAddQuestionIcon, ivAddLogo;
    private TextView tvAddQuestion, tvAddLogo;
    private SlidingUpPanelLayout rootSlidingUpPanelLayout;
    /**
     * Insertion context for the next question created from the type grid. It is built by the
     * add-above and add-below callbacks and by a successful page break, passed to the editor
     * activity as the PageBreakObject extra, and reset to null once that activity is launched.
     * While it is null, a new question takes its title number from the last item in mainList.
     */
    private PageBreakObject pageBreakObject;
    NestedScrollView nestedScrollView;
    private RelativeLayout rlSpinnerPageNoLayout;
    private Spinner spnPageNo;
    /**
     * Request codes for the two runtime permission requests; onRequestPermissionsResult switches
     * on them to tell the storage flow from the media-images flow.
     */
    private final int REQUEST_PERMISSION_READ_STORAGE = 1111;
    private final int REQUEST_PERMISSION_READ_IMAGES = 1112;
    /**
     * Request codes for startActivityForResult and the Matisse picker. onActivityResult switches
     * on these values, so each must stay distinct.
     */
    public final int REQUEST_CODE_SETTINGS_ACTIVITY = 100;
    public final int REQUEST_CODE_LOGO_FROM_PHOTOS = 101;
    public final int REQUEST_CODE_LOGO_FROM_URL = 102;
    public final int REQUEST_CODE_QUESTION_ACTIVITY = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.flagActivityFrom = "MainActivity";
        Application.appBackgroundFrom = "CreateSurveyFragment";
        setHasOptionsMenu(true);
        // Application.mySurveyObject must already be set when the fragment is created, because the
        // following lines call its getters without a null check.
        surveyObject = Application.mySurveyObject;
        isDesign = Application.mySurveyObject.getIsDesignAllowSM();
        isDistribute = Application.mySurveyObject.getIsDistributeAllowDM();
        isReport = Application.mySurveyObject.getIsReportRM();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters. The view lookups in initComponents come first, and the adapter must
        // exist before setSurveyData calls notifyDataSetChanged. logicToDisplayAddQuestionButton
        // runs after setTheme and setupBottomMenu, so the final add-button styling matches whether
        // the shared question list is empty.
        rootView = inflater.inflate(R.layout.fragment_create_survey, container, false);
        initComponents();
        componentsEvents();
        setupQuestionRecyclerView();
        setupGridViewControls();
        setTheme(Application.mySurveyObject.getSurveyTempId());
        setupBottomMenu();
        logicToDisplayAddQuestionButton();
        setLogoIcon();
        setSurveyData();
        // The spinner is built last. Its listener is attached only by the second post in
        // setSelectionInSpinner, after the initial selection has been applied.
        setupPageNoSpinner(Application.mySurveyObject.getMaxPageNo());
        return rootView;
    }

    private void initComponents() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        // Preference file that supplies HibernateType for the report-only checks, AccessToken for
        // every request body built below, and MainCorpNo for most of those bodies.
        prefs = getActivity().getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        // BottomSheet Layout Components
        LinearLayout llBottomSheetLayout = rootView.findViewById(R.id.ll_bottom_sheet);
        rootSlidingUpPanelLayout = rootView.findViewById(R.id.sliding_layout);

        ivSurveySetting = rootView.findViewById(R.id.iv_surveySettings);

        // Questions List
        gvControls = rootView.findViewById(R.id.gv_questionGrid);

        //SingleSurveyView
        nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        recyclerView = rootView.findViewById(R.id.recyclerView_displaySurveyQues);

        // Logo View
        llLogoDottedBorder = rootView.findViewById(R.id.ll_logoDottedBorder);
        flLogoMainContainer = rootView.findViewById(R.id.fl_logoMainContainer);
        ivLogoIcon = rootView.findViewById(R.id.iv_logoIcon);
        viewLogoOptions = rootView.findViewById(R.id.view_logoOptions);
        llAlignLogo = viewLogoOptions.findViewById(R.id.ll_alignLogo);
        llDeleteLogo = viewLogoOptions.findViewById(R.id.ll_deleteLogo);
        llReplaceLogo = viewLogoOptions.findViewById(R.id.ll_replaceLogo);
        viewButtonAddLogo = rootView.findViewById(R.id.view_buttonAddLogo);
        llAddLogo = viewButtonAddLogo.findViewById(R.id.ll_addSurveyLogo);
        ivAddLogo = viewButtonAddLogo.findViewById(R.id.iv_addSurveyLogo);
        tvAddLogo = viewButtonAddLogo.findViewById(R.id.tv_addSurveyLogo);

        // Add Question View
        viewButtonAddQuestion = rootView.findViewById(R.id.view_buttonAddQuestion);
        llAddQuestionButton = viewButtonAddQuestion.findViewById(R.id.ll_addQuestion);

        ivAddQuestionIcon = viewButtonAddQuestion.findViewById(R.id.iv_addQuestion);
        tvAddQuestion = viewButtonAddQuestion.findViewById(R.id.tv_addQuestion);
        ivAddQuestionSliderIcon = rootView.findViewById(R.id.add_questionSlidingPanel);
        // Starts with the up arrow; the panel-state listener below swaps it to the down arrow
        // while the panel is expanded.
        ivAddQuestionSliderIcon.setImageResource(R.drawable.ic_arrow_up);

        llAddQuestionLayout = rootView.findViewById(R.id.add_questionSlidingPanellayout);

        rlSpinnerPageNoLayout = rootView.findViewById(R.id.rl_spinnerPageNo);
        spnPageNo = rootView.findViewById(R.id.spn_pageNo);

        gvControls.setVisibility(View.VISIBLE);

        // Stores this panel in a static field of AppSurveyTabHomeActivity; the reference is
        // overwritten each time this fragment's view is created.
        AppSurveyTabHomeActivity.rootSlidingUpPanelLayout = rootSlidingUpPanelLayout;
    }

    private void componentsEvents() {
        // Settings are blocked when the stored HibernateType equals Report, compared without case.
        // A missing preference defaults to Normal and lets the settings screen open; its result
        // comes back under REQUEST_CODE_SETTINGS_ACTIVITY.
        ivSurveySetting.setOnClickListener(view -> {
            String mHibernateType = prefs.getString("HibernateType", "Normal");
            if (mHibernateType.equalsIgnoreCase("Report")) {
                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.hibernate_report_only));
            } else {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SETTINGS_ACTIVITY);
            }
        });

        // Keeps the slider arrow in step with the panel: down while expanded, up when anchored or
        // collapsed. Other states such as dragging or hidden leave the icon as it was.
        rootSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("Panel", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("Panel", "onPanelStateChanged " + newState);
                switch (newState) {
                    case ANCHORED:
                        ivAddQuestionSliderIcon.setImageResource(R.drawable.ic_arrow_up);
                        break;
                    case EXPANDED:
                        ivAddQuestionSliderIcon.setImageResource(R.drawable.ic_arrow_down);
                        break;
                    case COLLAPSED:
                        ivAddQuestionSliderIcon.setImageResource(R.drawable.ic_arrow_up);
                        break;
                }
            }
        });

        // A tap on the faded area behind the open panel closes it through closeSlidingPanel, which
        // collapses or hides the panel depending on whether any questions exist.
        rootSlidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSlidingPanel();
            }
        });

        llAlignLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlignLogoPopup();
            }
        });

        llDeleteLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDeleteConfirmation();
            }
        });

        llReplaceLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLogoPopup();
            }
        });

        llAddLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLogoPopup();
            }
        });

        // The visible add-question button only forwards to llAddQuestionLayout, so both entry
        // points pass through the same expiry and response checks before the panel opens.
        llAddQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llAddQuestionLayout.performClick();
            }
        });

        llAddQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an expired survey is refused first, then a survey with
                // responses, and only then is the panel toggled. Example: an expired survey with
                // zero responses still shows the expiry message.
                if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.survey_expired_cannot_perform_action));
                } else {
                    if (isResponsesReceived()) {
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.response_received_can_not_add_question));
                    } else {
                        // Toggle: a collapsed or hidden panel expands, and an expanded, anchored
                        // or dragging panel is closed.
                        if (rootSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED || rootSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                            openSlidingPanel();
                        } else {
                            closeSlidingPanel();
                        }
                    }
                }
            }
        });

        // Grid positions 0 to 16 follow the order of controlImages in setupGridViewControls;
        // reordering that array without reordering this chain would open the wrong editor.
        // Position 0 opens the comment editor and 13 the captcha editor, the two that
        // getIsCommentAdded treats as comments.
        gvControls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getActivity().getResources().getString(R.string.survey_expired_cannot_perform_action));
                } else {
                    Intent intent = null;

                    if (position == 0) {
                        intent = new Intent(getActivity(), CommentActivity.class);
                    } else if (position == 1) {
                        intent = new Intent(getActivity(), TextboxActivity.class);
                    } else if (position == 2) {
                        intent = new Intent(getActivity(), RadioButtonActivity.class);
                    } else if (position == 3) {
                        intent = new Intent(getActivity(), CheckBoxActivity.class);
                    } else if (position == 4) {
                        intent = new Intent(getActivity(), DropdownActivity.class);
                    } else if (position == 5) {
                        intent = new Intent(getActivity(), DateActivity.class);
                    } else if (position == 6) {
                        intent = new Intent(getActivity(), RatingScaleActivity.class);
                    } else if (position == 7) {
                        intent = new Intent(getActivity(), StarRatingActivity.class);
                    } else if (position == 8) {
                        intent = new Intent(getActivity(), NPSActivity.class);
                    } else if (position == 9) {
                        intent = new Intent(getActivity(), DemographicsActivity.class);
                    } else if (position == 10) {
                        intent = new Intent(getActivity(), RankingActivity.class);
                    } else if (position == 11) {
                        intent = new Intent(getActivity(), AttachmentQuestionActivity.class);
                    } else if (position == 12) {
                        intent = new Intent(getActivity(), ImageChoiceActivity.class);
                    } else if (position == 13) {
                        intent = new Intent(getActivity(), CaptchaActivity.class);
                    } else if (position == 14) {
                        intent = new Intent(getActivity(), NumericAllocationActivity.class);
                    } else if (position == 15) {
                        intent = new Intent(getActivity(), LikeDislikeActivity.class);
                    } else if (position == 16) {
                        intent = new Intent(getActivity(), RatingRadioButtonActivity.class);
                    } else {
                        showSnackbarErrorMsg("Under Construction.");
                    }

                    // The number shown in the new editor's title comes from an existing item: its
                    // comment sequence number for comment-type controls, otherwise its question
                    // sequence number.
                    boolean isCommentAdded = getIsCommentAdded(position);
                    int qNoTitle = 0;

                    // With an insertion context, quePos 2 marks a question added above an item,
                    // set by onAddQuestionAboveClicked when the list is not empty. Other quePos
                    // values take the title number straight from the item at quesAddPosition.
                    if (pageBreakObject != null) {
                        int quesAddPosition = pageBreakObject.getQuesAddPosition();
                        // Adding above while a single page is filtered uses one less than the
                        // sequence number of the item at quesAddPosition. In the all-pages view
                        // that number is used as is, but forced to 0 when the target page is page
                        // 1. Example: filtered view, item with question sequence 5, title number
                        // 4.
                        if (pageBreakObject.getQuePos() == 2) {
                            if (currentPageNo != 0) {
                                qNoTitle = getQuesCommSeqNoForTitle(quesAddPosition, isCommentAdded) - 1;
                            } else {
                                qNoTitle = getQuesCommSeqNoForTitle(quesAddPosition, isCommentAdded);
                                if (pageBreakObject.getCurrentPageNo() == 1) {
                                    qNoTitle = 0;
                                }
                            }
                        } else {
                            qNoTitle = getQuesCommSeqNoForTitle(quesAddPosition, isCommentAdded);
                        }
                    } else {
                        // Without a context, the title number comes from the last item. An empty
                        // list gives lastPos -1, which getQuesCommSeqNoForTitle turns into 0. When
                        // a single page is filtered, a below-the-last-item context is built so the
                        // new question lands on that page.
                        int lastPos = mainList.size() - 1;
                        qNoTitle = getQuesCommSeqNoForTitle(lastPos, isCommentAdded);
                        if (currentPageNo != 0) {
                            addQuestionBelowLogic(lastPos);
                        }
                    }

                    // Both extras are set on each launch; PageBreakObject is null when no
                    // insertion context applies.
                    intent.putExtra("PageBreakObject", pageBreakObject);
                    intent.putExtra("QNoTitle", qNoTitle);

                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CODE_QUESTION_ACTIVITY);
                        // The context is used once. Clearing it means the next grid tap without a
                        // new add-above, add-below or page break numbers from the end of the list.
                        pageBreakObject = null;
                    }
                }
            }
        });
    }

    /**
     * The adapter receives the same mainList instance and the panel, so later list rebuilds need
     * only notifyDataSetChanged. The page-header flag is fixed here and refreshed through
     * updateIsShowPageNoHeader when the filter or the multi-question setting changes.
     */
    private void setupQuestionRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        adapterCreate = new QuestionListAdapter(getActivity(), rootSlidingUpPanelLayout, false, isShowPageNoHeader(), mainList, surveyObject);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapterCreate);
        adapterCreate.setClickListener(this);
        adapterCreate.setOnPageRefreshListener(this);
        adapterCreate.setOnPageBreakListener(this);
    }

    /**
     * Opens the editor that matches an existing question. The question is passed serialised under
     * a key equal to its type code, together with its list position and the number for the title.
     * Blocked when the survey is expired or in Report hibernate mode; the edited result returns
     * under REQUEST_CODE_QUESTION_ACTIVITY.
     */
    @Override
    public void onClick(View view, int position) {
        if (Application.mySurveyObject.getExpireSurvey()) {
            showSnackbarErrorMsg(getActivity().getResources().getString(R.string.survey_expired_cannot_perform_action));
        } else {
            String mHibernateType = prefs.getString("HibernateType", "Normal");
            if (mHibernateType.equalsIgnoreCase("Report")) {
                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.hibernate_report_only));
            } else {
                QuestionObject questionObject = mainList.get(position);
                int questionSeqNo = questionObject.getQuestionSeqNo();
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("QNoTitle", questionSeqNo);

                // Comment-type items are titled with their comment sequence number, which
                // overwrites the question sequence number put into the bundle above.
                if (questionObject.getQuesType().equalsIgnoreCase("CM") && questionObject.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                    bundle.putSerializable("CM", questionObject);
                    intent = new Intent(getActivity(), CommentActivity.class);
                    bundle.putInt("QNoTitle", questionObject.getCommentSeqNo());
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("T") && questionObject.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                    bundle.putSerializable("T", questionObject);
                    intent = new Intent(getActivity(), TextboxActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("R") && questionObject.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                    bundle.putSerializable("R", questionObject);
                    intent = new Intent(getActivity(), RadioButtonActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("C")) {
                    bundle.putSerializable("C", questionObject);
                    intent = new Intent(getActivity(), CheckBoxActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("L")) {
                    bundle.putSerializable("L", questionObject);
                    intent = new Intent(getActivity(), DropdownActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("T") && (questionObject.getQuesSubType().equalsIgnoreCase("1") || questionObject.getQuesSubType().equalsIgnoreCase("2"))) {
                    bundle.putSerializable("T", questionObject);
                    intent = new Intent(getActivity(), DateActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("RS") && questionObject.getRatingScaleType() == 0) {
                    bundle.putSerializable("RS", questionObject);
                    intent = new Intent(getActivity(), RatingScaleActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("GQ")) {
                    bundle.putSerializable("GQ", questionObject);
                    intent = new Intent(getActivity(), StarRatingActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("ControlDemographic")) {
                    bundle.putSerializable("ControlDemographic", questionObject);
                    intent = new Intent(getActivity(), DemographicsActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("CM") && questionObject.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                    bundle.putSerializable("CM", questionObject);
                    intent = new Intent(getActivity(), CaptchaActivity.class);
                    bundle.putInt("QNoTitle", questionObject.getCommentSeqNo());
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("RS") && questionObject.getRatingScaleType() == 2) {
                    bundle.putSerializable("RS", questionObject);
                    intent = new Intent(getActivity(), NPSActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("T")) {
                    bundle.putSerializable("T", questionObject);
                    intent = new Intent(getActivity(), AttachmentQuestionActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("CS")) {
                    bundle.putSerializable("CS", questionObject);
                    intent = new Intent(getActivity(), NumericAllocationActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("RK")) {
                    bundle.putSerializable("RK", questionObject);
                    intent = new Intent(getActivity(), RankingActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("R") && questionObject.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                    bundle.putSerializable("R", questionObject);
                    intent = new Intent(getActivity(), ImageChoiceActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("R")) {
                    bundle.putSerializable("R", questionObject);
                    intent = new Intent(getActivity(), LikeDislikeActivity.class);
                    intent.putExtras(bundle);
                } else if (questionObject.getQuesType().equalsIgnoreCase("RT")) {
                    bundle.putSerializable("RT", questionObject);
                    intent = new Intent(getActivity(), RatingRadioButtonActivity.class);
                    intent.putExtras(bundle);
                }

                startActivityForResult(intent, REQUEST_CODE_QUESTION_ACTIVITY);
            }
        }
    }

    /**
     * Responses count as received unless the count string equals 0. A null count is also treated
     * as received, which keeps adding questions and page breaks blocked. Example: "3" returns true
     * and "0" returns false.
     */
    private boolean isResponsesReceived() {
        return Application.mySurveyObject.getSurveyResponseCount() == null || !Application.mySurveyObject.getSurveyResponseCount().equalsIgnoreCase("0");
    }

    /**
     * Page headers appear only for surveys with several questions per page while the All pages
     * entry, page 0, is selected.
     */
    private boolean isShowPageNoHeader() {
        return surveyObject.getIsMultipleQuestions() && currentPageNo == 0;
    }

    /**
     * Inserts a page break after the tapped item, using that item's UniqueQNo and page. In the
     * all-pages view the filter first moves to the item's page, so the increment after a
     * successful insert lands on the new page. Example: tapping an item on page 2 sends Page_No 2
     * and then selects page 3.
     */
    @Override
    public void onPageBreakClicked(View v, int position) {
        if (Application.mySurveyObject.getExpireSurvey()) {
            showSnackbarErrorMsg(getResources().getString(R.string.survey_expired_cannot_perform_action));
        } else {
            if (isResponsesReceived()) {
                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.response_received_can_not_add_page_break));
            } else {
                boolean isLastPageBreak = mainList.get(position).getIsLastPageBreak();
                int currentPageNo = getCurrentPageNo(position);
                int uniqueQNo = getUniqueQNo(position);

                if (getIsAllPageIsSelected()) {
                    this.currentPageNo = currentPageNo;
                }

                insertPageBreak(position, uniqueQNo, currentPageNo, isLastPageBreak);
            }
        }
    }

    /**
     * Builds an insertion context for a question placed above the tapped item, then toggles the
     * type panel through the same checks as the add button. For position 0 the unique numbers stay
     * 0 and the add position is 0; otherwise they come from the item just above.
     */
    @Override
    public void onAddQuestionAboveClicked(View v, int position) {
        int nextUniqueQNumber = 0, nextUniqueCNumber = 0, tempPos = 0;
        if (position > 0) {
            tempPos = position - 1;
            nextUniqueQNumber = getUniqueQNo(tempPos);
            nextUniqueCNumber = getUniqueCNo(tempPos);
        }

        // quePos 2 marks an add-above for the title logic in the grid handler. With an empty list
        // it falls back to 3, the value that below and new-page contexts use.
        int quePos = 2;
        if (mainList.size() <= 0) {
            quePos = getQuePositionValueForNewPage(false);
        }

        // The previous question number is read at tempPos, so for position 0 it is the first
        // item's own number.
        int prevQuestionNo = getPreviousQuestionNo(tempPos);
        int currentPageNo = getCurrentPageNo(position);
        boolean isMultipleQuestions = getIsMultipleQuestions();

        pageBreakObject = new PageBreakObject();
        pageBreakObject.setUniqueQNo(nextUniqueQNumber);
        pageBreakObject.setUniqueCNo(nextUniqueCNumber);
        pageBreakObject.setCurrentPageNo(currentPageNo);
        pageBreakObject.setMaxPages(surveyObject.getMaxPageNo());
        pageBreakObject.setPreviousQuesNo(prevQuestionNo);
        pageBreakObject.setQuePos(quePos);
        pageBreakObject.setQuesAddPosition(tempPos);
        pageBreakObject.setIsQuesAddedBetween(true);
        pageBreakObject.setIsAddQAbove(true);
        pageBreakObject.setIsAddQBelow(false);
        pageBreakObject.setIsMultipleQuestion(isMultipleQuestions);

        llAddQuestionLayout.performClick();
    }

    /**
     * Same as the add-above path, but the context refers to the tapped item itself; performClick
     * then opens the panel if it was collapsed or hidden.
     */
    @Override
    public void onAddQuestionBelowClicked(View v, int position) {
        addQuestionBelowLogic(position);
        llAddQuestionLayout.performClick();
    }

    /**
     * Fills pageBreakObject from the item at position: its unique question and comment numbers,
     * its Qno as the previous number, its page, and quePos 3. The grid handler also calls this
     * with the last index when a single page is filtered. Position -1 on an empty list gives zero
     * numbers, because the helpers check the size first.
     */
    private void addQuestionBelowLogic(int position) {
        int nextUniqueQNumber = getUniqueQNo(position);
        int nextUniqueCNumber = getUniqueCNo(position);
        int prevQuestionNo = getPreviousQuestionNo(position);
        int quePos = getQuePositionValueForNewPage(false);
        int currentPageNo = getCurrentPageNo(position);
        boolean isMultipleQuestions = getIsMultipleQuestions();

        pageBreakObject = new PageBreakObject();
        pageBreakObject.setUniqueQNo(nextUniqueQNumber);
        pageBreakObject.setUniqueCNo(nextUniqueCNumber);
        pageBreakObject.setCurrentPageNo(currentPageNo);
        pageBreakObject.setMaxPages(surveyObject.getMaxPageNo());
        pageBreakObject.setPreviousQuesNo(prevQuestionNo);
        pageBreakObject.setQuePos(quePos);
        pageBreakObject.setQuesAddPosition(position);
        pageBreakObject.setIsQuesAddedBetween(true);
        pageBreakObject.setIsAddQAbove(false);
        pageBreakObject.setIsAddQBelow(true);
        pageBreakObject.setIsMultipleQuestion(isMultipleQuestions);
    }

    /**
     * Spinner index i is the page number, with 0 for all pages, and a user selection refetches the
     * survey for that page. Selections made by setSelectionInSpinner do not reach here, because
     * the listener is detached while they happen.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        currentPageNo = i;
        getSurveyData(Application.mySurveyObject);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private int getLastCommentCNo() {
        int commentSequenceNo = 0;

        try {
            if (mainList == null) {
                return commentSequenceNo;
            }

            if (mainList.size() <= 0) {
                return commentSequenceNo;
            }

            for (int i = 0; i < mainList.size(); i++) {
                QuestionObject questionObject = mainList.get(i);
                String quesType = questionObject.getQuesType();
                String quesSubType = questionObject.getQuesSubType();

                if (quesType.equalsIgnoreCase("CM") && quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                    commentSequenceNo = Integer.parseInt(questionObject.getUniqueCNo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commentSequenceNo;
    }

    private int getLastQuestionQNo() {
        int questionNo = 0;

        try {
            if (mainList == null) {
                return questionNo;
            }

            if (mainList.size() <= 0) {
                return questionNo;
            }

            for (int i = 0; i < mainList.size(); i++) {
                QuestionObject questionObject = mainList.get(i);
                String quesType = questionObject.getQuesType();
                String quesSubType = questionObject.getQuesSubType();

                if (!quesType.equalsIgnoreCase("CM") || !quesSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                    questionNo = Integer.parseInt(questionObject.getQuesNo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionNo;
    }

    /**
     * quePos codes carried in PageBreakObject: 4 when the break is the last one, and 3 for any
     * other new-page or add-below context. Add-above assigns 2 separately.
     */
    private int getQuePositionValueForNewPage(boolean isLastPageBreak) {
        return isLastPageBreak ? 4 : 3;
    }

    /**
     * Null-safe form of the multi-question flag, used when building insertion contexts.
     */
    private boolean getIsMultipleQuestions() {
        return surveyObject != null && surveyObject.getIsMultipleQuestions();
    }

    /**
     * In the all-pages view the page is the item's own page; with a single page filtered it is
     * that page. The result defaults to 1 when the list is empty in the all-pages view, and an
     * out-of-range position is caught and also leaves 1.
     */
    private int getCurrentPageNo(int position) {
        int currentPageNo = 1;

        try {
            if (getIsAllPageIsSelected()) {
                if (mainList != null && mainList.size() > 0) {
                    currentPageNo = mainList.get(position).getPageNo();
                }
            } else {
                currentPageNo = this.currentPageNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentPageNo;
    }

    /**
     * Spinner index 0 is the All pages entry, added first in setupPageNoSpinner.
     */
    private boolean getIsAllPageIsSelected() {
        return spnPageNo.getSelectedItemPosition() == 0;
    }

    private int getLastQuestionPositionSelectedPage() {
        return 0;
    }

    /**
     * Grid positions 0 and 13 are the comment and captcha controls, both stored as type CM, so
     * their titles use comment numbering.
     */
    private boolean getIsCommentAdded(int position) {
        return position == 0 || position == 13;
    }

    /**
     * Returns 0 for an empty list. An out-of-range position, such as -1 on a non-empty list, is
     * caught and also gives 0.
     */
    private int getQuesCommSeqNoForTitle(int position, boolean isCommentAdded) {
        int quesCommSeqNoForTitle = 0;

        try {
            if (mainList != null && mainList.size() > 0) {
                QuestionObject questionObject = mainList.get(position);
                quesCommSeqNoForTitle = isCommentAdded ? questionObject.getCommentSeqNo() : questionObject.getQuestionSeqNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quesCommSeqNoForTitle;
    }

    /**
     * Unique numbers are stored as strings. A blank or non-numeric value, an out-of-range position
     * or an empty list all yield 0.
     */
    private int getUniqueQNo(int position) {
        int uniqueQNo = 0;

        try {
            if (mainList != null && mainList.size() > 0) {
                uniqueQNo = Integer.parseInt(mainList.get(position).getUniqueQNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uniqueQNo;
    }

    /**
     * Same parsing and fallback rules as getUniqueQNo, applied to the unique comment number.
     */
    private int getUniqueCNo(int position) {
        int uniqueCNo = 0;

        try {
            if (mainList != null && mainList.size() > 0) {
                uniqueCNo = Integer.parseInt(mainList.get(position).getUniqueCNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uniqueCNo;
    }

    /**
     * Parses the item's Qno string, with the same fallback to 0 for an empty list, a bad index or
     * non-numeric text.
     */
    private int getPreviousQuestionNo(int position) {
        int prevQuestionNo = 0;

        try {
            if (mainList != null && mainList.size() > 0) {
                prevQuestionNo = Integer.parseInt(mainList.get(position).getQuesNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prevQuestionNo;
    }

    private void openSlidingPanel() {
        rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Collapses to the peek bar when the shared question list has items. When it is empty the
     * panel is hidden entirely, and the large add-question button is shown instead.
     */
    private void closeSlidingPanel() {
        if (Application.mySurveyQuestionList != null && Application.mySurveyQuestionList.size() > 0) {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Called from setupBottomMenu to switch the panel off for expired surveys or surveys with
     * responses; enableSlidingPanel below switches it back on otherwise.
     */
    private void disableSlidingPanel() {
        rootSlidingUpPanelLayout.setEnabled(false);
    }

    private void enableSlidingPanel() {
        rootSlidingUpPanelLayout.setEnabled(true);
    }

    /**
     * On Android 13 and later the media-images permission is checked; earlier versions check
     * storage. If a request had to be sent, the picker does not open now, and
     * onRequestPermissionsResult calls this method again after the grant. The picker allows one
     * GIF, JPEG or PNG and returns under REQUEST_CODE_LOGO_FROM_PHOTOS.
     */
    private void pickImageFromGallery() {
        boolean isRequestSuccess;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isRequestSuccess = requestReadImagePermission();
        } else {
            isRequestSuccess = requestReadStoragePermission();
        }

        if (isRequestSuccess) {
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.GIF, MimeType.JPEG, MimeType.PNG), false)
                    .countable(false)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider", "test"))
                    .maxSelectable(1)
                    .gridExpectedSize(
                            getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .setOnSelectedListener((uriList, pathList) -> {
                        // Both picker listeners only log; the chosen path is read from the
                        // activity result.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    })
                    .showSingleMediaType(true)
                    .maxOriginalSize(1)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener(isChecked -> {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    })
                    .forResult(REQUEST_CODE_LOGO_FROM_PHOTOS);
        }
    }

    /**
     * Codes sent to updateSurveyLogoAlignment are 1 for left, 2 for center and 3 for right,
     * matching setLogoAlignment. The popup closes at once, but the logo moves only after the
     * server accepts the change.
     */
    private void showAlignLogoPopup() {
        dialogAlignLogo = new BlurPopupWindow.Builder(getActivity())
                .setContentView(R.layout.layout_logo_alignment_options)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSurveyLogoAlignment(1);
                        dialogAlignLogo.dismiss();
                    }
                }, R.id.ll_alignLeft)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSurveyLogoAlignment(2);
                        dialogAlignLogo.dismiss();
                    }
                }, R.id.ll_alignCenter)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSurveyLogoAlignment(3);
                        dialogAlignLogo.dismiss();
                    }
                }, R.id.ll_alignRight)
                .setGravity(Gravity.CENTER)
                .setScaleRatio(0.2f)
                .setBlurRadius(10)
                .setTintColor(0x30000000)
                .build();
        dialogAlignLogo.show();
    }

    /**
     * Offers the two logo sources, the photo picker (which may first ask for permission) or the
     * URL dialog. Used both to add a logo and to replace one.
     */
    private void showAddLogoPopup() {
        dialogAddLogoOption = new BlurPopupWindow.Builder(getActivity())
                .setContentView(R.layout.layout_add_logo_window)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Photos
                        pickImageFromGallery();
                        dialogAddLogoOption.dismiss();
                    }
                }, R.id.ll_addLogoPhoto)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From URL
                        showInsertFromURLPopup();
                        dialogAddLogoOption.dismiss();
                    }
                }, R.id.ll_addLogoURL)
                .setGravity(Gravity.CENTER)
                .setScaleRatio(0.2f)
                .setBlurRadius(10)
                .setTintColor(0x30000000)
                .build();
        dialogAddLogoOption.show();
    }

    /**
     * The URL passes two checks: a format match against Patterns.WEB_URL, then a network check
     * that the response Content-Type starts with image/. Only a URL that passes both is saved with
     * saveSurveyLogo(true, url). A failure at either step shows the enter-valid-URL toast and
     * leaves the dialog open.
     */
    private void showInsertFromURLPopup() {
        dialogCustomAddFromURL = new DialogLogoFromURL(getActivity());

        Window window = dialogCustomAddFromURL.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // The dim amount set here is later replaced by setDimAmount(0.6f), which is the value in
        // effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);

        dialogCustomAddFromURL.setCanceledOnTouchOutside(true);
        dialogCustomAddFromURL.setCancelable(true);
        dialogCustomAddFromURL.getWindow().setDimAmount(0.6f);
        dialogCustomAddFromURL.show();
        dialogCustomAddFromURL.setOnLoadURLListener(new OnLoadURLListener() {
            @Override
            public void onLoadURL(String url) {
                try {
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        // The check runs in the background, and its result is handled back on the
                        // main thread once it finishes, so the screen stays responsive meanwhile.
                        // A screen closed by then ignores the result.
                        new CheckImageURL() {
                            @Override
                            protected void onPostExecute(Boolean isImage) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (isImage) {
                                    dialogCustomAddFromURL.dismiss();
                                    dialogAddLogoOption.dismiss();
                                    saveSurveyLogo(true, url);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute(url);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds mainList from Application.mySurveyQuestionList and refreshes the adapter. The page
     * spinner is shown only for multi-question-per-page surveys, with its selection restored to
     * currentPageNo. This reads the shared list at call time, so a call right after getSurveyData
     * shows the old list until the response arrives and calls it again.
     */
    private void setSurveyData() {
        mainList.clear();

        if (surveyObject.getIsMultipleQuestions()) {
            rlSpinnerPageNoLayout.setVisibility(View.VISIBLE);
            setSelectionInSpinner(currentPageNo);
        } else {
            rlSpinnerPageNoLayout.setVisibility(View.GONE);
        }

        if (Application.mySurveyQuestionList != null && Application.mySurveyQuestionList.size() > 0) {
            mainList.addAll(Application.mySurveyQuestionList);
        }

        adapterCreate.notifyDataSetChanged();
        recyclerView.scrollToPosition(mainList.size());
    }

    private ArrayList<Object> getQuestionListPageWise(ArrayList<QuestionObject> mQuesList) {
        ArrayList<Object> quesListSorted = new ArrayList<>();

        for (int quePos = 0; quePos < mQuesList.size(); quePos++) {
            QuestionObject questionObjectRef = mQuesList.get(quePos);
            String currentPageNoStr = getString(R.string.page) + " " + questionObjectRef.getPageNo();
            if (!quesListSorted.contains(currentPageNoStr)) {
                quesListSorted.add(currentPageNoStr);
            }
            quesListSorted.add(questionObjectRef);
        }

        return quesListSorted;
    }

    /**
     * A Spinner reports a new selection during a later layout pass rather than inside
     * setSelection, so the listener is re-attached only in a second post, after that event has
     * passed. Otherwise onItemSelected would refetch, the fetch would rebuild the spinner and
     * select again, and the cycle could repeat.
     */
    private void setSelectionInSpinner(int pos) {
        spnPageNo.post(() -> {
            spnPageNo.setOnItemSelectedListener(null);
            spnPageNo.setSelection(pos, false);
            spnPageNo.post(() -> {
                spnPageNo.setOnItemSelectedListener(CreateSurveyFragment.this);
            });
        });
    }

    /**
     * Entries are All pages followed by Page 1 through Page maxPageNo, so the index equals the
     * page number, and maxPageNo 0 leaves only All pages. Example: maxPageNo 3 gives four entries,
     * indexes 0 to 3.
     */
    private void setupPageNoSpinner(int maxPageNo) {
        ArrayList<String> pageNoList = new ArrayList<>();
        pageNoList.add(getString(R.string.all_pages));

        if (maxPageNo != 0) {
            for (int page = 0; page < maxPageNo; page++) {
                pageNoList.add(getString(R.string.page) + " " + (page + 1));
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_pages, pageNoList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPageNo.setAdapter(dataAdapter);
        spnPageNo.setSelected(false);
        setSelectionInSpinner(currentPageNo);
        // The listener stays off until setSelectionInSpinner attaches it again, so the rebuilt
        // adapter's first selection does not start another fetch.
        spnPageNo.setOnItemSelectedListener(null);
    }

    /**
     * With questions, the panel is collapsed, the list is visible and the big add button is gone.
     * Without questions, the panel is hidden, the list is gone and the big add button is shown
     * with the pre-question styling.
     */
    private void logicToDisplayAddQuestionButton() {
        if (Application.mySurveyQuestionList != null && Application.mySurveyQuestionList.size() > 0) {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            recyclerView.setVisibility(View.VISIBLE);
            viewButtonAddQuestion.setVisibility(View.GONE);
            setAddButtonThemeAfterAddingQuestion();
        } else {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            recyclerView.setVisibility(View.GONE);
            viewButtonAddQuestion.setVisibility(View.VISIBLE);
            setAddButtonThemeBeforeAddingQuestion();
        }
    }

    /**
     * The logo area belongs only to the all-pages view and page 1; other pages hide both the logo
     * and its add button. Where it is shown, a non-empty logo URL selects the logo, and an empty
     * or null URL selects the add button.
     */
    private void logicToDisplayAddLogoButton() {
        if (currentPageNo == 0 || currentPageNo == 1) {
            if (surveyObject.getSurveyLogoURL() != null && surveyObject.getSurveyLogoURL().length() > 0) {
                hideAddLogoButtonView();
                showLogoContainerView();
            } else {
                showAddLogoButtonView();
                hideLogoContainerView();
            }
        } else {
            hideAddLogoButtonView();
            hideLogoContainerView();
        }
    }

    /**
     * QuestionControlGridAdapter matches the names array, the icons below and the colour array by
     * index, and the click handler in componentsEvents relies on the same order. Adding a control
     * means extending all three arrays and that handler.
     */
    private void setupGridViewControls() {
        String[] controlNames;
        int[] controlImages;

        controlNames = getResources().getStringArray(R.array.grid_create_symbols);
        controlImages = new int[]{
                R.drawable.ic_comment,
                R.drawable.ic_textbox,
                R.drawable.ic_radio_button,
                R.drawable.ic_checkbox,
                R.drawable.ic_dropdown,
                R.drawable.ic_date_question,
                R.drawable.ic_rating_scale,
                R.drawable.ic_symbol_rating,
                R.drawable.ic_nps,
                R.drawable.ic_demographic,
                R.drawable.ic_ranking,
                R.drawable.ic_attachment,
                R.drawable.ic_image_choice,
                R.drawable.ic_captcha,
                R.drawable.ic_numeric_allocation,
                R.drawable.ic_ques_type_like_dislike,
                R.drawable.ic_ques_type_rating_radio_button
        };
        String[] controlForegroundColor = getResources().getStringArray(R.array.question_color);

        QuestionControlGridAdapter adapterControls = new QuestionControlGridAdapter(getActivity(), controlNames, controlImages, controlForegroundColor);
        gvControls.setAdapter(adapterControls);
    }

    /**
     * Styling for an empty survey. The add-logo button gets a dashed outline (2 px wide, 15 px
     * dashes and gaps) in the template's question-text colour over a transparent fill, and the
     * add-question button uses the fixed title colour. Both depend on Application.templateDetails,
     * which setTheme fills.
     */
    private void setAddButtonThemeBeforeAddingQuestion() {
        tvAddLogo.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
        GradientDrawable gradientDrawableAddButton = (GradientDrawable) llAddLogo.getBackground();
        gradientDrawableAddButton.setStroke(2, Color.parseColor(Application.templateDetails.getQuesTextColor()), 15, 15);
        gradientDrawableAddButton.setColor(getResources().getColor(R.color.transparent));

        // Alpha 80 out of 255 makes the button background mostly transparent.
        llAddLogo.getBackground().setAlpha(80);
        Drawable pictureDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_images_gray);
        Drawable newAddLogoIcon = setColorDrawable(pictureDrawable, Color.parseColor(Application.templateDetails.getQuesTextColor()));
        ivAddLogo.setImageDrawable(newAddLogoIcon);

        tvAddQuestion.setTextColor(getResources().getColor(R.color.title_color));
        Drawable newAddQuesIcon = setColorDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_create_add_question), getResources().getColor(R.color.title_color));
        ivAddQuestionIcon.setImageDrawable(newAddQuesIcon);
        GradientDrawable gradientDrawableStroke = (GradientDrawable) llLogoDottedBorder.getBackground();
        gradientDrawableStroke.setStroke(2, Color.parseColor(Application.templateDetails.getQuesTextColor()), 15, 15);
    }

    /**
     * Styling once questions exist: the add-logo button gets a solid fill and outline in the
     * template symbol colour instead of the dashed outline, while the logo's dotted border keeps
     * its dashed question-text stroke.
     */
    private void setAddButtonThemeAfterAddingQuestion() {
        tvAddLogo.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));
        GradientDrawable gradientDrawableAddButton = (GradientDrawable) llAddLogo.getBackground();
        gradientDrawableAddButton.setStroke(2, Color.parseColor(Application.templateDetails.getSymbolColor()));
        gradientDrawableAddButton.setColor(Color.parseColor(Application.templateDetails.getSymbolColor()));
        llAddLogo.getBackground().setAlpha(80);
        Drawable pictureDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_images_gray);
        Drawable newAddLogoIcon = setColorDrawable(pictureDrawable, Color.parseColor(Application.templateDetails.getQuesTextColor()));
        ivAddLogo.setImageDrawable(newAddLogoIcon);

        GradientDrawable gradientDrawableStroke = (GradientDrawable) llLogoDottedBorder.getBackground();
        gradientDrawableStroke.setStroke(2, Color.parseColor(Application.templateDetails.getQuesTextColor()), 15, 15);
    }

    /**
     * Chooses by mainList, which is empty on the first onCreateView. At that point the
     * pre-question styling applies until logicToDisplayAddQuestionButton runs.
     */
    private void setAddButtonTheme() {
        if (mainList.size() > 0) {
            setAddButtonThemeAfterAddingQuestion();
        } else {
            setAddButtonThemeBeforeAddingQuestion();
        }
    }

    /**
     * mutate gives this drawable its own state, so the tint does not spread to other uses of the
     * same resource. SRC_IN keeps the icon's shape and replaces its colour.
     */
    public Drawable setColorDrawable(Drawable drawable, int color) {
        Drawable newAddQuesIcon = drawable.mutate();
        newAddQuesIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return newAddQuesIcon;
    }

    /**
     * In Report hibernate mode only the settings icon is greyed, and the panel state is left as it
     * is. Otherwise the panel is disabled for an expired survey or for one whose response count
     * parses above 0, and enabled in all other cases.
     */
    private void setupBottomMenu() {
        setAddButtonTheme();
        String mHibernateType = prefs.getString("HibernateType", "Normal");
        if (mHibernateType.equalsIgnoreCase("Report")) {
            ivSurveySetting.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_questionsettings_unselected));
        } else {
            if (Application.mySurveyObject.getExpireSurvey()) {
                disableSlidingPanel();
            } else {
                // The count is parsed with Integer.parseInt here, while isResponsesReceived
                // compares the string with 0.
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    disableSlidingPanel();
                } else {
                    enableSlidingPanel();
                }
            }
        }
    }

    /**
     * Stays until dismissed. The empty action handler makes the OK button appear, and Snackbar
     * closes itself when its action is tapped.
     */
    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        Snackbar.make(rootView, errorMsg, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbarLogoUploadedSuccessfully() {
        Snackbar.make(rootView, R.string.logo_uploaded_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view under the name Create Survey Fragment each time the fragment
        // resumes.
        Application.getInstance().trackScreenView("Create Survey Fragment");
    }

    /**
     * Called by the adapter through RefreshFragment. Reapplies the template, refetches the current
     * page and hides the soft keyboard from whichever view holds focus.
     */
    @Override
    public void onRefreshPage() {
        setTheme(Application.mySurveyObject.getSurveyTempId());
        getSurveyData(Application.mySurveyObject);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public View getAddButtonView() {
        return llAddQuestionLayout;
    }

    /**
     * Template ids 6 to 12 select the seven palettes temp1 to temp7; for example "8" uses the
     * temp3 colours. A null or empty id becomes 0 and, like any other unmatched id, leaves
     * Application.templateDetails as it was, while a non-numeric id makes parseInt throw. The
     * background and add-button styling are then applied from templateDetails.
     */
    private void setTheme(String tempId) {
        int templateId = 0;
        if (tempId != null && tempId.length() > 0) {
            templateId = Integer.parseInt(tempId);
        }

        switch (templateId) {
            case 6:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp1_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp1_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp1_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp1_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp1_background));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp1_ques_text));
                break;
            case 7:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp2_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp2_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp2_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp2_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp2_background));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp2_ques_text));
                break;
            case 8:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp3_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp3_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp3_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp3_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp3_background));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp3_ques_text));
                break;
            case 9:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp4_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp4_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp4_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp4_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp9_linear_gradient));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp4_ques_text));
                break;
            case 10:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp5_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp5_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp5_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp5_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp5_background));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp5_ques_text));
                break;
            case 11:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp6_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp6_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp6_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp6_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp6_background));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp6_ques_text));
                break;
            case 12:
                Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp7_ques_text));
                Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp7_ans_text));
                Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp7_symbols));
                Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp7_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp12_linear_gradient));
                Application.templateDetails.setSeekBarMinMaxColor(getResources().getString(R.string.temp7_ques_text));
                break;
        }

        rootView.setBackground(Application.templateDetails.getBackgroundDrawable());
        setAddButtonTheme();
    }

    private void hideAddLogoButtonView() {
        viewButtonAddLogo.setVisibility(View.GONE);
    }

    private void showAddLogoButtonView() {
        viewButtonAddLogo.setVisibility(View.VISIBLE);
    }

    private void hideLogoContainerView() {
        flLogoMainContainer.setVisibility(View.GONE);
    }

    private void showLogoContainerView() {
        flLogoMainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each alignment replaces the border's layout params with full width and a 120 dp height, then
     * positions the logo inside the border through gravity; left and right also centre it
     * vertically.
     */
    private void alignLogoToLeft() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(getActivity(), 120));
        llLogoDottedBorder.setLayoutParams(params);
        llLogoDottedBorder.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    private void alignLogoToCenter() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(getActivity(), 120));
        llLogoDottedBorder.setLayoutParams(params);
        llLogoDottedBorder.setGravity(Gravity.CENTER);
    }

    private void alignLogoToRight() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(getActivity(), 120));
        llLogoDottedBorder.setLayoutParams(params);
        llLogoDottedBorder.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Shows the logo only when the shared survey has a non-blank URL; a blank URL changes nothing
     * here. Glide loads the image with a loading drawable as thumbnail, and then the stored
     * alignment is applied. Exceptions are caught and printed.
     */
    private void setLogoIcon() {
        try {
            if (Application.mySurveyObject != null && Application.mySurveyObject.getSurveyLogoURL() != null && Application.mySurveyObject.getSurveyLogoURL().trim().length() != 0) {
                showLogoContainerView();
                hideAddLogoButtonView();

                String surveyLogoURL = Application.mySurveyObject.getSurveyLogoURL();
                int surveyLogoAlignment = Application.mySurveyObject.getSurveyLogoAlignment();

                Glide.with(getActivity()).load(surveyLogoURL)
                        .thumbnail(Glide.with(getActivity()).load(R.drawable.ic_image_loading))
                        .into(ivLogoIcon);

                setLogoAlignment(surveyLogoAlignment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 1, 2 and 3 mean left, center and right. Any other value, including the 0 that optInt
     * gives for a missing LogoAlign, centres the logo.
     */
    private void setLogoAlignment(int surveyLogoAlignment) {
        switch (surveyLogoAlignment) {
            case 1:
                alignLogoToLeft();
                break;
            case 2:
                alignLogoToCenter();
                break;
            case 3:
                alignLogoToRight();
                break;
            default:
                alignLogoToCenter();
                break;
        }
    }

    /**
     * Common fields for the logo call; a missing preference is sent as the literal NotFound.
     * LogoURL is added only for a URL logo, because a picked photo travels as the multipart file
     * part instead.
     */
    private JSONObject createJsonForSurveyLogo(boolean isLogoURL, String logoUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.put("AccessToken", prefs.getString("AccessToken", "NotFound"));
            jsonObject.put("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.put("IsLogoURL", isLogoURL);
            if (isLogoURL) {
                jsonObject.put("LogoURL", logoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Wraps the picked file as a form field named ImageName, using the file's own name. The file
     * is read when the request body is written, not here.
     */
    private MultipartBody.Part createMultiPartArrayForImages(String imagePath) {
        File file = new File(imagePath);
        String body_key = "ImageName";
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(body_key, file.getName(), requestBody);
    }

    /**
     * Posts the logo either as a URL in the JSON body or as an uploaded file plus that body;
     * isLogoURL chooses the ApiInterface overload. On Success the shared survey object is replaced
     * by an updated copy and the logo is shown. Other statuses, HTTP errors and network failures
     * show a snackbar.
     */
    private void saveSurveyLogo(boolean isLogoURL, String logoUrl) {
        if (InternetConnection.checkConnection(getActivity())) {

            final boolean IsURLL = isLogoURL;
            final String logoURL = logoUrl;

            showDialog();

            String jsonString = createJsonForSurveyLogo(IsURLL, logoURL).toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
            ApiInterface apiService = RetroClient.getApiService(getActivity());
            Call<ResponseBody> responseBodyCall;
            if (isLogoURL) {
                responseBodyCall = apiService.addSurveyLogo(body);
            } else {
                responseBodyCall = apiService.addSurveyLogo(createMultiPartArrayForImages(logoURL), body);
            }
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String strStatus = jsonObject.getString("Status");

                            // Status is compared without case. Success, Invalid AccessToken and
                            // Error get their own handling, and any other value shows the
                            // unmatched-response message.
                            if (strStatus.equalsIgnoreCase("Success")) {

                                // A clone is edited, so the object still stored in myAllSurveyData
                                // stays as it was until the swap below.
                                surveyObject = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);

                                surveyObject.setIsSurveyHasLogo(true);
                                surveyObject.setSurveyLogoURL(logoURL);
                                // indexOf must run while Application.mySurveyObject still points
                                // at the old object, which is why the list swap comes before the
                                // reassignment. If that object is not in the list, indexOf gives
                                // -1, set throws, and the catch only dismisses the dialog.
                                Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(Application.mySurveyObject), surveyObject);
                                Application.mySurveyObject = surveyObject;
                                setLogoIcon();
                                showSnackbarLogoUploadedSuccessfully();
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg(getString(R.string.error_uploading_survey));
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        // The progress dialog is dismissed on every path, including the catch, so
                        // a parse error cannot leave it showing.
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
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the indefinite snackbar's RETRY action calls this method again with the
            // same arguments, which repeats the connectivity check.
            Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveSurveyLogo(isLogoURL, logoUrl);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Alignment body: survey id, alignment code and token. Unlike the other request bodies, it
     * carries no MainCorpNo.
     */
    private JsonObject createJsonUpdateLogoAlignment(int align) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.addProperty("LogoAlign", align);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Same request pattern as saveSurveyLogo. On Success the copy gets the new alignment and
     * replaces the old object in myAllSurveyData and in Application.mySurveyObject, and only then
     * is the logo view moved.
     */
    private void updateSurveyLogoAlignment(int align) {
        if (InternetConnection.checkConnection(getActivity())) {
            showDialog();
            final int logoAlignment = align;
            ApiInterface apiService = RetroClient.getApiService(getActivity());
            Call<ResponseBody> responseBody = apiService.updateSurveyLogoAlignment(createJsonUpdateLogoAlignment(logoAlignment));
            responseBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String strStatus = jsonObject.getString("Status");

                            if (strStatus.equalsIgnoreCase("Success")) {
                                SurveyObject updateSurveyObject = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);

                                updateSurveyObject.setIsSurveyHasLogo(true);
                                updateSurveyObject.setSurveyLogoAlignment(logoAlignment);
                                Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(Application.mySurveyObject), updateSurveyObject);
                                Application.mySurveyObject = updateSurveyObject;

                                setLogoAlignment(logoAlignment);

                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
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
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateSurveyLogoAlignment(align);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    private JsonObject createJsonDeleteLogo() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * On Success the survey copy is reset to no logo, an empty URL and alignment 2 (center). The
     * image view is cleared with resource 0, and the add-logo button replaces the logo container.
     */
    private void deleteSurveyLogo() {
        if (InternetConnection.checkConnection(getActivity())) {
            showDialog();
            ApiInterface apiService = RetroClient.getApiService(getActivity());
            Call<ResponseBody> responseBody = apiService.deleteSurveyLogo(createJsonDeleteLogo());
            responseBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String strStatus = jsonObject.getString("Status");

                            if (strStatus.equalsIgnoreCase("Success")) {

                                surveyObject = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);
                                surveyObject.setIsSurveyHasLogo(false);
                                surveyObject.setSurveyLogoURL("");
                                surveyObject.setSurveyLogoAlignment(2);
                                Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(Application.mySurveyObject), surveyObject);
                                Application.mySurveyObject = surveyObject;

                                ivLogoIcon.setImageResource(0);

                                hideLogoContainerView();
                                showAddLogoButtonView();

                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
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
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteSurveyLogo();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * UniqueQNo identifies the question after which the break goes; IsLastPageBreak and Page_No
     * come from the tapped item.
     */
    private JsonObject createJsonForPageBreak(int uniqueQNoToAddBreak, int pageNo, boolean IsLastPageBreak) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.addProperty("UniqueQNo", uniqueQNoToAddBreak);
            jsonObject.addProperty("IsLastPageBreak", IsLastPageBreak);
            jsonObject.addProperty("Page_No", pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Sends the page break. On Success it advances currentPageNo, rebuilds the survey from the
     * same response and prepares pageBreakObject, so the next question chosen from the grid goes
     * onto the new page. Failures show a snackbar, and offline a retry snackbar repeats the call.
     */
    private void insertPageBreak(int position, int uniqueQNoToAddBreak, int pageNo, boolean IsLastPageBreak) {
        if (InternetConnection.checkConnection(getActivity())) {
            showDialog();

            final int posOfPageBreak = position;
            final int uniquePageBreakNo = uniqueQNoToAddBreak;
            final int currentPageNumber = pageNo;
            final boolean IsLastPageBreakFinal = IsLastPageBreak;

            ApiInterface apiService = RetroClient.getApiService(getActivity());
            Call<ResponseBody> responseBody = apiService.insertPageBreak(createJsonForPageBreak(uniquePageBreakNo, currentPageNumber, IsLastPageBreak));
            responseBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String strStatus = jsonObject.getString("Status");

                            if (strStatus.equalsIgnoreCase("Success")) {
                                int quesAddPosition;

                                // Incremented before parsing, so parseGetSurveyData already sees
                                // the new page: if the response's MaxPageNo is lower, the count is
                                // raised to it and the rebuilt spinner includes it. Example: a
                                // break on page 2 sets currentPageNo to 3.
                                ++currentPageNo;

                                quesAddPosition = posOfPageBreak;

                                // These values are read from mainList before parseGetSurveyData
                                // rebuilds it, so they still describe the tapped item and its
                                // neighbours as they were.
                                int uniqueCNo = getUniqueCNo(quesAddPosition);
                                int prevQuestionNo = getPreviousQuestionNo(quesAddPosition);
                                int quePos = getQuePositionValueForNewPage(IsLastPageBreakFinal);

                                // The insert response is parsed like a survey fetch, so it must
                                // carry the same Status, Data and page fields.
                                parseGetSurveyData(Application.mySurveyObject, jsonObject, true);

                                pageBreakObject = new PageBreakObject();
                                pageBreakObject.setUniqueQNo(uniquePageBreakNo);
                                pageBreakObject.setUniqueCNo(uniqueCNo);
                                pageBreakObject.setCurrentPageNo(currentPageNo);
                                pageBreakObject.setMaxPages(surveyObject.getMaxPageNo());
                                pageBreakObject.setPreviousQuesNo(prevQuestionNo);
                                pageBreakObject.setQuePos(quePos);
                                pageBreakObject.setQuesAddPosition(quesAddPosition);
                                // Marked as a new-page context rather than an insertion between
                                // questions. Its quePos of 3 or 4 keeps it out of the add-above
                                // title branch in the grid handler.
                                pageBreakObject.setIsQuesAddedBetween(false);
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error Page Break.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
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
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            insertPageBreak(position, uniqueQNoToAddBreak, pageNo, IsLastPageBreak);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Fetch body; Page_No is the current filter, which is 0 when All pages is selected.
     */
    private JsonObject createJsonObject() {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        jsonBody.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonBody.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
        jsonBody.addProperty("Page_No", currentPageNo);
        return jsonBody;
    }

    /**
     * Fetches the survey for the current page. On Success it hands the response to
     * parseGetSurveyData, together with the object whose fixed fields are carried over. Callers
     * include the spinner, the adapter refresh and the activity results. The call is asynchronous,
     * so code after it still sees the previous data.
     */
    public void getSurveyData(SurveyObject mDataSurveyObj) {
        if (InternetConnection.checkConnection(getActivity())) {
            showDialog();

            final SurveyObject mDataSurveyObject = mDataSurveyObj;

            ApiInterface apiService = RetroClient.getApiService(getActivity());
            Call<ResponseBody> responseBody = apiService.getSingleSurveyData(createJsonObject());
            responseBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String strStatus = jsonObject.getString("Status");

                            if (strStatus.equalsIgnoreCase("Success")) {
                                parseGetSurveyData(mDataSurveyObject, jsonObject, false);
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getActivity().getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getActivity().getResources().getString(R.string.something_went_wrong));
                        }

                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getActivity().getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rootView, getActivity().getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSurveyData(mDataSurveyObj);
                        }
                    })
                    .setActionTextColor(getActivity().getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Builds a fresh SurveyObject from the response's survey-level fields plus the fixed fields
     * copied from mDataSurveyObject. It rebuilds Application.mySurveyQuestionList with one
     * QuestionObject per Data entry and swaps the new object into Application.mySurveyObject and
     * myAllSurveyData. An empty Data array instead clears the shared list and keeps only the new
     * page count. Any exception, such as a missing Data array or Qno, is printed, and the rest of
     * the refresh, including the view updates at the end, is skipped.
     */
    private void parseGetSurveyData(SurveyObject mDataSurveyObject, JSONObject jsonObject, boolean isFirst) {
        try {
            // Backslashes are stripped from the logo URL before it is stored.
            String surveyLogoURL = jsonObject.optString("SurveyLogoURL").replace("\\", "");
            // Missing survey-level fields fall back to the optInt and optBoolean defaults of 0 and
            // false.
            int surveyLogoAlignment = jsonObject.optInt("LogoAlign");
            boolean isMultipleQuestions = jsonObject.optBoolean("IsMultiQOnPage");
            boolean isAutoNextQuestion = jsonObject.optBoolean("AutoNextQuestion");
            int displayFormat = jsonObject.optInt("SurveyDisplayFormat");
            int maxPageNo = jsonObject.optInt("MaxPageNo");

            JSONArray jsonArrayData = jsonObject.getJSONArray("Data");
            if (jsonArrayData != null && jsonArrayData.length() > 0) {
                SurveyObject updatedSurveyObject = new SurveyObject();
                updatedSurveyObject.setSurveyLogoURL(surveyLogoURL);
                updatedSurveyObject.setSurveyLogoAlignment(surveyLogoAlignment);
                updatedSurveyObject.setIsMultipleQuestions(isMultipleQuestions);
                updatedSurveyObject.setIsAutoNextQuestion(isAutoNextQuestion);
                updatedSurveyObject.setDisplayFormat(displayFormat);
                updatedSurveyObject.setMaxPageNo(maxPageNo);

                // Fields that the response does not carry are copied from the object passed in, so
                // they survive the rebuild.
                updatedSurveyObject.setZarcaId(mDataSurveyObject.getZarcaId());
                updatedSurveyObject.setSurveyName(mDataSurveyObject.getSurveyName());
                updatedSurveyObject.setSurveyPreviewUrl(mDataSurveyObject.getSurveyPreviewUrl());
                updatedSurveyObject.setSurveyMainUrl(mDataSurveyObject.getSurveyMainUrl());
                updatedSurveyObject.setSurveyResponseCount(mDataSurveyObject.getSurveyResponseCount());

                updatedSurveyObject.setSurveyTempId(mDataSurveyObject.getSurveyTempId());
                updatedSurveyObject.setShowResults(mDataSurveyObject.getShowResults());
                updatedSurveyObject.setExpireSurvey(mDataSurveyObject.getExpireSurvey());
                updatedSurveyObject.setQuesOrder(mDataSurveyObject.getQuesOrder());
                updatedSurveyObject.setRedirectUrl(mDataSurveyObject.getRedirectUrl());
                updatedSurveyObject.setThankYouMsg(mDataSurveyObject.getThankYouMsg());
                updatedSurveyObject.setIsActive(mDataSurveyObject.getIsActive());

                updatedSurveyObject.setCreatedDate(mDataSurveyObject.getCreatedDate());
                updatedSurveyObject.setPublishedDate(mDataSurveyObject.getPublishedDate());
                updatedSurveyObject.setLastResponseDate(mDataSurveyObject.getLastResponseDate());
                updatedSurveyObject.setLastModifiedDate(mDataSurveyObject.getLastModifiedDate());

                updatedSurveyObject.setTotalQuestionCount(mDataSurveyObject.getTotalQuestionCount());
                updatedSurveyObject.setSurveyCategory(mDataSurveyObject.getSurveyCategory());

                updatedSurveyObject.setCreatedDate(mDataSurveyObject.getCreatedDate());
                updatedSurveyObject.setPublishedDate(mDataSurveyObject.getPublishedDate());
                updatedSurveyObject.setExpiredDate(mDataSurveyObject.getExpiredDate());
                updatedSurveyObject.setCompletionTime(mDataSurveyObject.getCompletionTime());

                updatedSurveyObject.setIsDesignAllowSM(mDataSurveyObject.getIsDesignAllowSM());
                updatedSurveyObject.setIsDistributeAllowDM(mDataSurveyObject.getIsDistributeAllowDM());
                updatedSurveyObject.setIsReportRM(mDataSurveyObject.getIsReportRM());
                updatedSurveyObject.setIsShowWorkFlowMsg(mDataSurveyObject.getIsShowWorkFlowMsg());

                // Cleared before the loop so the shared list holds only this response's questions;
                // listQuestion collects the same objects for the survey object.
                Application.mySurveyQuestionList.clear();

                ArrayList<QuestionObject> listQuestion = new ArrayList<>();
                for (int jsonObjectPos = 0; jsonObjectPos < jsonArrayData.length(); jsonObjectPos++) {
                    JSONObject jsonQuestionObject = jsonArrayData.getJSONObject(jsonObjectPos);

                    String qSubType = jsonQuestionObject.optString("QSubtype");
                    String questionText = jsonQuestionObject.optString("QTitle");
                    // Qno is required: getString throws when it is missing, which aborts the whole
                    // parse.
                    String qNo = jsonQuestionObject.getString("Qno");
                    String qType = jsonQuestionObject.optString("Qtype");
                    String zarcaQId = jsonQuestionObject.optString("Zarca_Q_ID");
                    String uniqueQNo = jsonQuestionObject.optString("UniqueQNo");
                    String uniqueCNo = jsonQuestionObject.optString("UniqueCNo");
                    boolean questIsMandatory = jsonQuestionObject.optBoolean("isMandatory");
                    int pageNo = jsonQuestionObject.optInt("Page_No");
                    int quesSequenceNo = jsonQuestionObject.optInt("QSeqNo");
                    int commentSequenceNo = jsonQuestionObject.optInt("CSeqNo");
                    boolean isLastPageBreak = jsonQuestionObject.optBoolean("IsLastPageBreak");

                    int ratingScaleMin = 0, ratingScaleMax = 0, ratingScaleType = 0;
                    // Rating-scale items require RsType. RsMin also seeds the option label numbers
                    // below.
                    if (qType.equalsIgnoreCase("RS")) {
                        ratingScaleMin = jsonQuestionObject.optInt("RsMin");
                        ratingScaleMax = jsonQuestionObject.optInt("RsMax");
                        ratingScaleType = jsonQuestionObject.getInt("RsType");
                    }

                    String captchaInstructionMsg = "";

                    // Captcha items (CM with sub-type one) require ErrorMsg, which is kept as the
                    // captcha instruction. The same key is read again below with optString as the
                    // ranking constraint message for every item.
                    if (qType.equalsIgnoreCase("CM") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                        captchaInstructionMsg = jsonQuestionObject.getString("ErrorMsg");
                    }

                    int numRange = jsonQuestionObject.optInt("NumRange");
                    int constraintNum = jsonQuestionObject.optInt("ConstraintNum");

                    boolean isShowReportingValues = jsonQuestionObject.optBoolean("IsShowRptValue");

                    int rankingConstraintType = jsonQuestionObject.optInt("ConstraintType");
                    int rankingRankLimit = jsonQuestionObject.optInt("RankLimit");
                    String rankingConstraintMessage = jsonQuestionObject.optString("ErrorMsg");

                    boolean isQuestionDemographic = jsonQuestionObject.optBoolean("isDemo");

                    int demographicsReEnterEmail = jsonQuestionObject.optInt("ReEnterEmailMsg");

                    // Demographic items get the type ControlDemographic. That routes them to the
                    // demographics editor in onClick, and to the demographics branch below instead
                    // of the option branch.
                    if (isQuestionDemographic) {
                        qType = "ControlDemographic";
                    }

                    QuestionObject questionObject = new QuestionObject();
                    questionObject.setQuesNo(qNo);
                    questionObject.setZarcaId(mDataSurveyObject.getZarcaId());
                    questionObject.setQuesText(questionText);
                    questionObject.setQuesType(qType);
                    questionObject.setQuesSubType(qSubType);
                    questionObject.setZarcaQId(zarcaQId);
                    questionObject.setUniqueQNo(uniqueQNo);
                    questionObject.setUniqueCNo(uniqueCNo);

                    questionObject.setRatingScaleMinValue(ratingScaleMin);
                    questionObject.setRatingScaleMaxValue(ratingScaleMax);
                    questionObject.setRatingScaleType(ratingScaleType);

                    questionObject.setCaptchaInstructionMsg(captchaInstructionMsg);

                    questionObject.setNumRange(numRange);
                    questionObject.setConstraintNum(constraintNum);
                    questionObject.setQuestIsMandatory(questIsMandatory);
                    questionObject.setPageNo(pageNo);
                    questionObject.setQuestionSeqNo(quesSequenceNo);
                    questionObject.setCommentSeqNo(commentSequenceNo);
                    questionObject.setIsLastPageBreak(isLastPageBreak);
                    questionObject.setIsShowReportingValues(isShowReportingValues);

                    questionObject.setRankingConstraintType(rankingConstraintType);
                    questionObject.setRankingRankLimit(rankingRankLimit);
                    questionObject.setRankingConstraintMessage(rankingConstraintMessage);

                    questionObject.setIsQuestionDemographic(isQuestionDemographic);

                    questionObject.setDemographicsReEnterEmail(demographicsReEnterEmail);

                    // Comment and captcha items are titled with the descriptive-text label and
                    // their UniqueCNo. Any other item gets Question followed by its Qno, for
                    // example Question 4.
                    if ((qType.equalsIgnoreCase("CM") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) || (qType.equalsIgnoreCase("CM") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE))) {
                        questionObject.setQuesTitle(getActivity().getString(R.string.grid_create_descriptive_text) + " " + uniqueCNo);
                    } else {
                        questionObject.setQuesTitle("Question " + qNo);
                    }

                    // Types whose options come from AnsDets: R with any sub-type, C, L, RS, CS and
                    // RK, plus T with the attachment sub-type and RT with sub-type seven. AnsDets
                    // is required for these types; getJSONArray throws when it is missing.
                    if (qType.equalsIgnoreCase("R") || qType.equalsIgnoreCase("C") || qType.equalsIgnoreCase("L") ||
                            qType.equalsIgnoreCase("RS") || qType.equalsIgnoreCase("CS") ||
                            qType.equalsIgnoreCase("RK") || (qType.equalsIgnoreCase("R") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) ||
                            (qType.equalsIgnoreCase("T") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT)) || qType.equalsIgnoreCase("R") ||
                            (qType.equalsIgnoreCase("RT") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_SEVEN))) {
                        ArrayList<String> subQuesText = new ArrayList<>();
                        ArrayList<OptionObject> answersList = new ArrayList<>();

                        JSONArray jsonArrayOptionData = jsonQuestionObject.getJSONArray("AnsDets");
                        // Each option id is the Qno followed by the AnsID as text; for example,
                        // Qno 4 and AnsID 2 give 42. Label numbers count up from RsMin for rating
                        // scales and from 0 for other types, so RsMin 1 with three options labels
                        // them 1, 2 and 3.
                        for (int k = 0; k < jsonArrayOptionData.length(); k++) {
                            JSONObject jsonOptionObjectData = jsonArrayOptionData.getJSONObject(k);

                            String ansId = jsonOptionObjectData.getString("AnsID");
                            String ansText = jsonOptionObjectData.getString("AnsText");
                            String ansImageURL = jsonOptionObjectData.optString("ImageURL");
                            String ansWeight = jsonOptionObjectData.optString("AnsWeight");
                            String imageLocalPath = null;

                            // Options with a non-blank image URL get their local path from
                            // Commons.downloadImage; other options keep a null path.
                            if (ansImageURL != null && ansImageURL.trim().length() != 0) {
                                imageLocalPath = Commons.downloadImage(getActivity(), ansImageURL);
                            }

                            OptionObject optionObject = new OptionObject();
                            optionObject.setQuesNo(qNo);
                            optionObject.setZarcaId(mDataSurveyObject.getZarcaId());
                            optionObject.setOptionId(qNo.concat("" + ansId));
                            optionObject.setLabelNo(ratingScaleMin);
                            optionObject.setOptionText(ansText);
                            optionObject.setRatingRadioButtonWeight(ansWeight);
                            optionObject.setImageChoiceWebURL(ansImageURL);
                            optionObject.setImageChoiceLocalFilePath(imageLocalPath);
                            answersList.add(optionObject);
                            ratingScaleMin++;
                        }

                        // In this branch only the text-type items, which are the attachment ones,
                        // read the SubQTitle array, and for them it is required.
                        if (qType.equalsIgnoreCase("T")) {
                            JSONArray jsonArraySubQuesTextData = jsonQuestionObject.getJSONArray("SubQTitle");
                            for (int k = 0; k < jsonArraySubQuesTextData.length(); k++) {
                                subQuesText.add(jsonArraySubQuesTextData.get(k).toString());
                            }
                            questionObject.setSubQTitle(subQuesText);
                        }
                        questionObject.setQuestAnswerOptions(answersList);
                    } else if (isQuestionDemographic) {
                        ArrayList<OptionObject> answersList = new ArrayList<>();
                        JSONArray jsonArrayOptionData = jsonQuestionObject.getJSONArray("DemoSubQTitle");
                        int selectedNo = 0;
                        for (int k = 0; k < jsonArrayOptionData.length(); k++) {
                            JSONObject jsonOptionObjectData = jsonArrayOptionData.getJSONObject(k);

                            String ansId = jsonOptionObjectData.optString("demoID");
                            String ansText = jsonOptionObjectData.optString("demoTitle");
                            String quesType = jsonOptionObjectData.optString("Qtype");
                            String quesSubType = jsonOptionObjectData.optString("QSubtype");

                            OptionObject optionObject = new OptionObject();
                            optionObject.setQuesNo(qNo);
                            optionObject.setZarcaId(mDataSurveyObject.getZarcaId());
                            optionObject.setDemographicsID(ansId);
                            optionObject.setDemographicsTitle(ansText);
                            optionObject.setDemographicsQuesType(quesType);
                            optionObject.setDemographicsQuesSubType(quesSubType);
                            optionObject.setDemographicsFieldChecked(true);
                            selectedNo++;
                            answersList.add(optionObject);
                        }

                        if (demographicsReEnterEmail == 1) {
                            OptionObject optionObject = new OptionObject();
                            optionObject.setDemographicsID(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID);
                            optionObject.setDemographicsTitle(getActivity().getString(R.string.demographics_reenter_email_id));
                            optionObject.setDemographicsQuesType("T");
                            optionObject.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
                            optionObject.setDemographicsFieldChecked(true);
                            selectedNo++;
                            answersList.add(optionObject);
                        }

                        questionObject.setQuestAnswerOptions(answersList);

                        if (selectedNo == 17) {
                            questionObject.setIsDemographicsShowAllChecked(true);
                        }
                    }

                    listQuestion.add(questionObject);
                    Application.mySurveyQuestionList.add(questionObject);
                }

                // The new object becomes current and replaces mDataSurveyObject in
                // myAllSurveyData. indexOf looks up mDataSurveyObject, so that object must still
                // be in the list; otherwise set receives -1 and throws into the catch.
                updatedSurveyObject.setListQuestions(listQuestion);
                Application.mySurveyObject = updatedSurveyObject;

                mDataSurveyObject.setListQuestions(listQuestion);
                if (updatedSurveyObject.getListQuestions() != null && updatedSurveyObject.getListQuestions().size() > 0) {
                    Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(mDataSurveyObject), updatedSurveyObject);
                }
            } else {
                // With no questions, the current survey object is kept and only its page count is
                // updated. The shared list is now empty, so the list view is hidden and the big
                // add button is shown.
                Application.mySurveyQuestionList.clear();
                Application.mySurveyObject.setMaxPageNo(maxPageNo);

                if (Application.mySurveyQuestionList != null && Application.mySurveyQuestionList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    viewButtonAddQuestion.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    viewButtonAddQuestion.setVisibility(View.VISIBLE);
                }
            }

            // For multi-question surveys the page filter is reconciled with the server count. A
            // count of 0 resets the filter to All pages, and a filter above the count raises the
            // count to it: page 3 just created against a count of 2 gives a spinner that includes
            // Page 3.
            if (surveyObject.getIsMultipleQuestions()) {
                if (maxPageNo == 0) {
                    this.currentPageNo = 0;
                    maxPageNo = this.currentPageNo;
                } else if (this.currentPageNo > maxPageNo) {
                    maxPageNo = this.currentPageNo;
                }

                // Logo visibility depends on the page filter, and the spinner and page headers are
                // rebuilt for the reconciled count.
                logicToDisplayAddLogoButton();
                setupPageNoSpinner(maxPageNo);

                boolean isShowPageNoHeader = isShowPageNoHeader();
                adapterCreate.updateIsShowPageNoHeader(isShowPageNoHeader);
            }

            // Finally the list is reloaded from the rebuilt shared list, and the add-button layout
            // is matched to it.
            setSurveyData();
            logicToDisplayAddQuestionButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Background check run from the URL dialog. It opens a connection to the URL and reports true
     * only when the Content-Type header starts with image/. A malformed URL, a network error or a
     * missing header (startsWith on null) is caught and reported as false. The anonymous subclass
     * in showInsertFromURLPopup supplies the main-thread handling of the result.
     */
    class CheckImageURL extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isImageURL = false;

            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                String contentType = connection.getHeaderField("Content-Type");
                isImageURL = contentType.startsWith("image/");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return isImageURL;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    public class AsyncCheckImageURL extends AsyncTask<String, Void, Boolean> {

        boolean isImageURL = false;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL url = new URL("http://foo.bar/w23afv");
                URLConnection connection = url.openConnection();
                String contentType = connection.getHeaderField("Content-Type");
                isImageURL = contentType.startsWith("image/");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return isImageURL;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Returns true when reading storage is already allowed, or below API level M, where no runtime
     * request exists. Otherwise it sends the request and returns false, so the caller waits for
     * onRequestPermissionsResult.
     */
    private boolean requestReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionReadExternalStorage = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray
                                (new String[listPermissionsNeeded.size()]),
                        REQUEST_PERMISSION_READ_STORAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Same contract for READ_MEDIA_IMAGES on Android 13 and later; on earlier versions it returns
     * true without checking.
     */
    private boolean requestReadImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionReadMediaImages = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionReadMediaImages != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray
                                (new String[listPermissionsNeeded.size()]),
                        REQUEST_PERMISSION_READ_IMAGES);
                return false;
            }
        }

        return true;
    }

    /**
     * Confirms before the logo is deleted. Both the tab and its text are wired for OK and for
     * Cancel, so a tap on either part works. Only OK calls deleteSurveyLogo. Outside taps are
     * ignored, while back still cancels.
     */
    public void displayDeleteConfirmation() {
        Utils.hideKeyboardGeneral(getActivity());
        final CustomDialog mDialogMessage = new CustomDialog(getActivity(), "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Logo?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Logo will be deleted. Are you sure?");
        mDialogMessage.getWindow().setDimAmount(.6f);
        mDialogMessage.setOKTextWithoutColor("Ok");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSurveyLogo();
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSurveyLogo();
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();
    }

    /**
     * Each branch first fills the map with GRANTED for its permission, then overwrites it with the
     * reported results. If granted, the picker reopens. If denied with a rationale available, a
     * dialog's OK asks again; if denied without one, a toast points the user to settings. An empty
     * result array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_READ_STORAGE:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK(getString(R.string.read_storage_permission),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestReadStoragePermission();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    //Proceed further
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case REQUEST_PERMISSION_READ_IMAGES:
                Map<String, Integer> perms2 = new HashMap<>();
                perms2.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms2.put(permissions[i], grantResults[i]);
                    }
                    if (perms2.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                            showDialogOK(getString(R.string.read_storage_permission),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestReadImagePermission();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    //Proceed further
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the progress indicator unless it is already showing, so overlapping requests do not
     * stack a second one.
     */
    public void showDialog() {
        if (!progressIndicator.isShowing()) {
            progressIndicator.showProgress(getActivity());
        }
    }

    /**
     * Hides the indicator; each request path calls this, including from its catch blocks.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * One listener serves both buttons and tells them apart by its which argument. The dialog
     * cannot be cancelled with back or outside taps.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows the warning only for a survey that is flagged with phishing words and is also active.
     */
    private void showPhishingPopUp() {
        if (Application.mySurveyObject != null) {
            boolean isPhishingWords = Application.mySurveyObject.getIsSurveyHasPhishingWords();
            if (isPhishingWords) {
                boolean isSurveyActive = Application.mySurveyObject.getIsActive();
                String phishingTitle = Application.mySurveyObject.getPhishingTitle();
                String phishingMsg = Application.mySurveyObject.getPhishingMessage();
                if (isSurveyActive) {
                    Commons.showHasPhishingWordsDialog(getActivity(), phishingTitle, phishingMsg);
                }
            }
        }
    }

    /**
     * Dispatches on the request codes defined above; results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SETTINGS_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        // The flags are checked in order, and only the first true one is handled.
                        // A rearrangement refetches, an expiry change re-evaluates the bottom
                        // menu, and a multi-question change resets the filter to All pages and
                        // refetches.
                        boolean isRearrangeSuccess = mBundle.getBoolean("IsRearrangeSuccess");
                        boolean isExpireToggleChanged = mBundle.getBoolean("IsExpireToggleChanged");
                        boolean isMultipleQuestionToggleChanged = mBundle.getBoolean("IsMultipleQuestionToggleChanged");

                        if (isRearrangeSuccess) {
                            surveyObject = Application.mySurveyObject;
                            // setSurveyData runs at once with the current shared list; the fetch
                            // calls it again when its response arrives.
                            getSurveyData(surveyObject);
                            setSurveyData();
                        } else if (isExpireToggleChanged) {
                            setupBottomMenu();
                        } else if (isMultipleQuestionToggleChanged) {
                            currentPageNo = 0;
                            surveyObject = Application.mySurveyObject;
                            getSurveyData(surveyObject);

                            // The header flag is computed from the object just taken from
                            // Application.mySurveyObject, before the fetch returns.
                            boolean isShowPageNoHeader = isShowPageNoHeader();
                            adapterCreate.updateIsShowPageNoHeader(isShowPageNoHeader);
                            adapterCreate.updateSurveyObject(surveyObject);
                        }
                    }
                }
                break;

            case REQUEST_CODE_LOGO_FROM_PHOTOS:
                if (resultCode == RESULT_OK) {
                    try {
                        // The picker allows a single selection, so at most one save runs.
                        List<String> photoPaths = Matisse.obtainPathResult(data);
                        for (int x = 0; x < photoPaths.size(); x++) {
                            saveSurveyLogo(false, photoPaths.get(x));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case REQUEST_CODE_QUESTION_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // Refetches the page so the edited or new question appears, then checks the
                    // phishing flag on the current survey object.
                    getSurveyData(surveyObject);
                    setSurveyData();

                    showPhishingPopUp();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes an open panel; closeSlidingPanel collapses it, or hides it
        // when no questions exist.
        if (rootSlidingUpPanelLayout != null && rootSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            closeSlidingPanel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
