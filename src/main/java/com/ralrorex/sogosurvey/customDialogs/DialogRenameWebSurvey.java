/*
 * Shows a full-screen, non-cancelable dialog for renaming the survey held in
 * Application.webSurveyObject. The flow matches the mobile-survey rename: onCreate prefills the
 * current name, and Save rejects an empty title, closes on an unchanged one, or calls
 * updateSurveyTitle. That method posts the id, title and access token through RetroClient, and on
 * a "Success" status updates the caller's two TextViews, webSurveyObject and the matching entry in
 * Application.webAllSurveyData. Preferences and the shared loading indicator are fetched in the
 * constructor, and error snackbars are anchored to the view the caller passes in.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogRenameWebSurvey extends Dialog implements View.OnClickListener{

    public Context context;
    public EditText etSurveyTitle;
    public Button btnSave,btnCancel;
    Toast toast;
    TextView tvRenameView, tvSwipeText;

    DialogLoadingIndicator progressIndicator;

   public SharedPreferences prefs;

    private View rootView;


    /**
     * rv is the caller's view used to anchor snackbars, and the two TextViews are updated after a
     * successful rename. The preferences and the progress indicator are loaded here, so they exist
     * even before onCreate runs. The window is set up before show() as borderless, top-aligned,
     * undimmed and unable to close on back or outside touch.
     */
    public DialogRenameWebSurvey(Context context, View rv, TextView tvRenameText, TextView swipeText)
    {
        super(context);
        this.context = context;
        rootView=rv;
        tvRenameView=tvRenameText;
        tvSwipeText=swipeText;
        progressIndicator =DialogLoadingIndicator.getInstance();
        prefs=this.context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // setLayout with the default display's pixel width and height makes the dialog window fill
        // the screen.
        Display display = ((WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE)).getDefaultDisplay();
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

        etSurveyTitle=(EditText)findViewById(R.id.et_renameSurveyText);
        // The field takes single-line text with sentence capitalization. No input filter is set on
        // it.
        etSurveyTitle.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        btnSave=(Button)findViewById(R.id.btn_saveRenameSurvey);
        btnCancel=(Button)findViewById(R.id.btn_cancelRenameSurvey);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


        etSurveyTitle.setText(Application.webSurveyObject.getSurveyName());
        // Puts the cursor after the prefilled name so that typing appends to it.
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
                // Trimming makes whitespace-only input count as empty. It also means "Report "
                // matches an old name "Report" and just closes the dialog, since the stored name
                // is compared untrimmed.
                String newTitle=etSurveyTitle.getText().toString().trim();
                String oldTitle = Application.webSurveyObject.getSurveyName();

                if (newTitle != null && newTitle.isEmpty()) {
                    showSnackbarErrorMsg(context.getResources().getString(R.string.empty_survey_title));
                } else {
                    // The case-sensitive equals sends a request even when only letter case differs
                    // from the old name.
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
     * Uses the focused view's window token to hide the soft keyboard, so it is called before
     * clearFocus. It does nothing when no view has focus.
     */
    private void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Cancels any toast still showing, so the latest message replaces it at once.
     */
    private void showToast(String msg)
    {
        if(toast!=null)
            toast.cancel();

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Body keys are ZarcaID, STitle and AccessToken. A missing token is sent as "NotFound", and an
     * exception leaves the object with the properties added before it.
     */
    private JsonObject createJson(String newSurvTitle)
    {
        JsonObject object  = new JsonObject();
        try {
            object.addProperty("ZarcaID", Application.webSurveyObject.getZarcaId());
            object.addProperty("STitle",newSurvTitle);
            object.addProperty("AccessToken", prefs.getString("AccessToken","NotFound"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Without a connection only a snackbar appears. Otherwise the indicator is shown and the call
     * runs asynchronously, and the dialog is dismissed only on a "Success" status.
     */
    public void updateSurveyTitle(final String survTitle)
    {
        if(InternetConnection.checkConnection(context))
        {
            showDialog();
            RetroClient.getApiService(context).renameSurveyTitle(createJson(survTitle)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // Non-JSON content or a missing Status field throws into the catch,
                            // which hides the progress indicator and shows a general error message.
                            String responsString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responsString);
                            String status = jsonObject.getString("Status");

                            // The status check ignores case, so "Success" and "SUCCESS" behave the
                            // same.
                            if(status.equalsIgnoreCase("Success")) {
                                dismiss();
                                tvRenameView.setText("");
                                tvSwipeText.setText("");
                                // Titles over 50 characters are shown as their first 50 characters
                                // plus "...". For example, a 51-character title loses its last
                                // character and gains the ellipsis, while the stored name keeps
                                // the full text.
                                if(survTitle.length() > 50) {
                                    String updatedSurveyTitle = survTitle.substring(0, Math.min(survTitle.length(), 50));
                                    tvRenameView.setText(updatedSurveyTitle + "...");
                                    tvSwipeText.setText(updatedSurveyTitle + "...");
                                } else {
                                    tvRenameView.setText(survTitle);
                                    tvSwipeText.setText(survTitle);
                                }
                                Application.webSurveyObject.setSurveyName(survTitle);

                                // Renames only the first list entry whose ZarcaID equals the
                                // current web survey's id, ignoring case. If none matches, nothing
                                // changes.
                                for(int g=0; g<Application.webAllSurveyData.size(); g++)
                                {
                                    if(Application.webAllSurveyData.get(g).getZarcaId().equalsIgnoreCase(Application.webSurveyObject.getZarcaId()))
                                    {
                                        Application.webAllSurveyData.get(g).setSurveyName(survTitle);
                                        break;
                                    }
                                }

                            } else if(status.equalsIgnoreCase("TitleDuplicate")) {
                                // Error statuses keep the dialog open with the entered text, so
                                // the user can retry after reading the snackbar.
                                showSnackbarErrorMsg(context.getResources().getString(R.string.rename_same_name_error));
                            } else if(status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(context.getResources().getString(R.string.invalid_access_token));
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
                            // Any non-2xx HTTP code gives a general error, and the body is not
                            // inspected.
                            showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        }

                        // Hides the indicator after each status branch and non-2xx code. The catch
                        // below covers bodies that fail to parse.
                        dismissDialog();
                    } catch (Exception e){
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e){
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showSnackbarErrorMsg(context.getResources().getString(R.string.no_internet));
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(context);
    }

    public void dismissDialog() {
        if(progressIndicator!=null)
            progressIndicator.hideProgress();
    }

    /**
     * The snackbar stays until it is replaced or OK is tapped. Snackbar dismisses itself on an
     * action click, so the listener needs no code.
     */
    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no code
            }
        });
        snackbar.setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }


    /**
     * Anchored to the caller's view rather than to a view in the dialog layout. The text may use
     * up to four lines.
     */
    public void showSnackbarErrorMsg(String msg)
    {
        Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

}
