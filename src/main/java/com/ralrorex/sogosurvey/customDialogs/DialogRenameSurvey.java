/*
 * Shows a full-screen, non-cancelable dialog for renaming the survey held in
 * Application.mySurveyObject. onCreate fills the text field with the current name, and Save then
 * does one of three things: it rejects an empty title, closes when the name is unchanged, or calls
 * updateSurveyTitle, which posts the survey id, new title and stored access token through
 * RetroClient. On a "Success" status the callback writes the title into the two caller-supplied
 * TextViews, the shared survey object and the matching entry in Application.myAllSurveyData; every
 * other outcome shows a snackbar inside the dialog. A shared loading indicator is shown before the
 * request and hidden on each callback path.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.EmojiExcludeFilter;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogRenameSurvey extends Dialog implements View.OnClickListener{

    public Context activity;
    public EditText etSurveyTitle;
    public Button btnSave,btnCancel;
    private RelativeLayout rlRootLayout;
    Toast toast;
    public TextView tvSwipeText;

    DialogLoadingIndicator progressIndicator;

    public TextView tvRenameView;
    public SharedPreferences prefs;
    private View rootView;


    /**
     * The context is used for resources, system services and the progress indicator, and the two
     * TextViews belong to the caller and receive the new title after a successful rename. The
     * window is set up here, before show(): no title, transparent background, top gravity and no
     * dimming. Back presses and outside touches are disabled, so the dialog closes only through
     * its buttons or a successful rename.
     */
    public DialogRenameSurvey(Context context, View rv, TextView tvRenameText, TextView swipeText)
    {
        super(context);
        activity=context;
        rootView=rv;
        tvRenameView=tvRenameText;
        tvSwipeText=swipeText;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // getWidth and getHeight give the default display size in pixels, so setLayout makes the
        // dialog window cover the whole screen.
        Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename_survey);
        // These preferences supply the AccessToken that createJson sends; when no token is stored,
        // the literal "NotFound" is sent instead.
        prefs=getContext().getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // getInstance returns the indicator that showDialog and dismissDialog act on, so the same
        // object is shown and hidden across the request.
        progressIndicator =DialogLoadingIndicator.getInstance();

        rlRootLayout=(RelativeLayout)findViewById(R.id.rl_rootLayout);

        etSurveyTitle=(EditText)findViewById(R.id.et_renameSurveyText);
        etSurveyTitle.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        btnSave=(Button)findViewById(R.id.btn_saveRenameSurvey);
        btnCancel=(Button)findViewById(R.id.btn_cancelRenameSurvey);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // setFilters replaces any existing filters, leaving EmojiExcludeFilter as the only one on
        // the field.
        etSurveyTitle.setFilters(new InputFilter[] {new EmojiExcludeFilter()});


        etSurveyTitle.setText(Application.mySurveyObject.getSurveyName());
        // Moves the cursor to the end of the prefilled name, so typing appends rather than inserts
        // at the start.
        etSurveyTitle.setSelection(etSurveyTitle.length());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_saveRenameSurvey:

                hideKeyboard();
                etSurveyTitle.clearFocus();
                // The entry is trimmed but the stored name is not. Whitespace-only input counts as
                // empty, and typing "Sales " over an old name "Sales" compares equal and just
                // closes the dialog without a request.
                String newTitle=etSurveyTitle.getText().toString().trim();
                String oldTitle = Application.mySurveyObject.getSurveyName();

                if (newTitle != null && newTitle.isEmpty()) {
                    showSnackbarErrorMsg(activity.getResources().getString(R.string.empty_survey_title));
                } else {
                    // equals is case sensitive, so changing "sales" to "Sales" still sends a
                    // rename request.
                    if (newTitle.equals(oldTitle)) {
                        hideKeyboard();
                        dismiss();
                    } else {
                        updateSurveyTitle(newTitle);
                    }
                }

                break;

            case R.id.btn_cancelRenameSurvey:

                hideKeyboard();
                etSurveyTitle.clearFocus();
                dismiss();
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the dialog's focused view. The callers run
     * it before clearFocus so that a focused view still exists; with no focused view it does
     * nothing.
     */
    private void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Cancels the previous toast first, so a new message replaces the old one instead of queuing
     * behind it.
     */
    private void showToast(String msg)
    {
        if(toast!=null)
            toast.cancel();

        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds the request body with the keys ZarcaID, STitle and AccessToken. If anything throws,
     * the trace is printed and the object is returned with whichever properties were added before
     * the failure.
     */
    private JsonObject createJson(String newSurvTitle)
    {
        JsonObject object  = new JsonObject();
        try {
            object.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            object.addProperty("STitle",newSurvTitle);
            object.addProperty("AccessToken", prefs.getString("AccessToken","NotFound"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * With no connection, only a snackbar is shown and no request is made. Otherwise the indicator
     * is shown and the call is enqueued, so the result arrives later in the callbacks below. The
     * dialog stays open until a "Success" status dismisses it.
     */
    public void updateSurveyTitle(final String survTitle)
    {
        if(InternetConnection.checkConnection(activity))
        {
            showDialog();
            RetroClient.getApiService(activity).renameSurveyTitle(createJson(survTitle)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The body can be read only once. A body that is not JSON, or that has
                            // no Status field, throws and lands in the catch, which hides the
                            // progress indicator and shows a general error message.
                            String responsString = response.body().string();

                            JSONObject jsonObject = new JSONObject(responsString);
                            String status = jsonObject.getString("Status");

                            // Status values are compared ignoring case, so "SUCCESS" and "success"
                            // both count as a success.
                            if(status.equalsIgnoreCase("Success")) {
                                dismiss();
                                tvRenameView.setText("");
                                tvSwipeText.setText("");
                                // Only the display is shortened. A 60-character title shows its
                                // first 50 characters followed by "...", while a title of exactly
                                // 50 characters is shown in full.
                                if(survTitle.length() > 50) {
                                    String updatedSurveyTitle = survTitle.substring(0, Math.min(survTitle.length(), 50));
                                    tvRenameView.setText(updatedSurveyTitle + "...");
                                    tvSwipeText.setText(updatedSurveyTitle + "...");
                                } else {
                                    tvRenameView.setText(survTitle);
                                    tvSwipeText.setText(survTitle);
                                }
                                // The shared object keeps the full, untruncated title.
                                Application.mySurveyObject.setSurveyName(survTitle);

                                // Finds the list entry whose ZarcaID matches the current survey,
                                // ignoring case, and renames only the first match. If no entry
                                // matches, the list is left unchanged.
                                for(int g=0; g<Application.myAllSurveyData.size(); g++)
                                {
                                    if(Application.myAllSurveyData.get(g).getZarcaId().equalsIgnoreCase(Application.mySurveyObject.getZarcaId()))
                                    {
                                        Application.myAllSurveyData.get(g).setSurveyName(survTitle);
                                        break;
                                    }
                                }

                            } else if(status.equalsIgnoreCase("TitleDuplicate")) {
                                // Non-success statuses leave the dialog open with the typed title,
                                // so the user can edit it and press Save again.
                                showSnackbarErrorMsg(activity.getResources().getString(R.string.rename_same_name_error));
                            } else if(status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(activity.getResources().getString(R.string.invalid_access_token));
                            } else if(status.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if(status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to rename, Please try again.");
                            }else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        }
                        else
                        {
                            // Reached for any non-2xx HTTP code; the body is not read.
                            showSnackbarErrorMsg(activity.getResources().getString(R.string.something_went_wrong));
                        }

                        // Hides the indicator after every status branch and after a non-2xx code.
                        // The catch below hides it when parsing throws.
                        dismissDialog();
                    } catch (Exception e){
                        dismissDialog();
                        showSnackbarErrorMsg(activity.getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(activity.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e){
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showSnackbarErrorMsg(activity.getResources().getString(R.string.no_internet));
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(activity);
    }

    public void dismissDialog() {
        if(progressIndicator!=null)
            progressIndicator.hideProgress();
    }

    /**
     * Shows a snackbar that stays until it is replaced or the user taps OK. The empty listener is
     * enough because Snackbar dismisses itself when its action is clicked.
     */
    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no code
            }
        });
        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }


    /**
     * The snackbar is anchored to the dialog's own root layout, so it appears inside the dialog
     * window. Its text may wrap to four lines, so longer messages are not cut short.
     */
    public void showSnackbarErrorMsg(String msg)
    {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

}
