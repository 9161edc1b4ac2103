/*
 * Retrofit contract for the survey web service: each method names a path that is appended to
 * RetroClient's base URL, and RetroClient.getApiService returns an implementation of it. All
 * methods return Call<ResponseBody>, so callers get the raw body and parse it themselves instead
 * of relying on a converter. Most of them POST a Gson JsonObject as the body, serialized by the
 * Gson converter that RetroClient registers. The multipart uploads and one GET are the exceptions.
 * Every request passes through RetroClient's interceptor, which adds the Authorization header.
 */
package com.ralrorex.sogosurvey.service.retrofit;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's trailing
     * "/MobileAPI.svc/" segment rather than at the host root.
     */
    @POST("Login") Call<ResponseBody> login(@Body JsonObject jsonObject);

    @POST("ActivateSurvey") Call<ResponseBody> activateSharedSurvey(@Body JsonObject jsonObject);
    @POST("AddEditQuestion") Call<ResponseBody> addEditQuestion(@Body JsonObject jsonObject);
    @Multipart @POST("AddEditImageChoice") Call<ResponseBody> uploadImageAddEditImageChoice(@Part MultipartBody.Part[] file, @Part("jsonString") RequestBody jsonString);
    /**
     * This overload and the next one hit the same path; this one sends a file part together with
     * the JSON text.
     */
    @Multipart @POST("AddSurveyLogo") Call<ResponseBody> addSurveyLogo(@Part MultipartBody.Part file, @Part("jsonString") RequestBody jsonString);
    /**
     * This form sends only the "jsonString" part, for calls that have no file to attach.
     */
    @Multipart @POST("AddSurveyLogo") Call<ResponseBody> addSurveyLogo(@Part("jsonString") RequestBody jsonString);
    @POST("AdditionalInformation") Call<ResponseBody> getAdditionalInformation(@Body JsonObject jsonObject);
    @POST("ApplyFilter") Call<ResponseBody> applyFilter(@Body JsonObject jsonObject);
    @POST("AcceptGDPRCompliance") Call<ResponseBody> acceptGDRPCompliance(@Body JsonObject jsonObject);

    /**
     * Here the Java name differs from the server path, so search by path when matching server logs
     * to callers; the same holds for several methods below.
     */
    @POST("CheckUserAvailability") Call<ResponseBody> verifyUserId(@Body JsonObject jsonObject);
    @POST("CopySurvey") Call<ResponseBody> copySurvey(@Body JsonObject jsonObject);
    @POST("CreateSurvey") Call<ResponseBody> createSurvey(@Body JsonObject jsonObject);
    @POST("ChangePassword") Call<ResponseBody> sendNewPassword(@Body JsonObject jsonObject);

    @POST("DeleteResponse") Call<ResponseBody> deleteAnalyzeResponse(@Body JsonObject jsonObject);
    @POST("DeleteFilter") Call<ResponseBody> deleteFilter(@Body JsonObject jsonObject);
    @POST("DeleteQuestion") Call<ResponseBody> deleteQuestion(@Body JsonObject jsonObject);
    @POST("DeleteSurveyLogo") Call<ResponseBody> deleteSurveyLogo(@Body JsonObject jsonObject);
    @POST("DeleteSurvey") Call<ResponseBody> deleteSurvey(@Body JsonObject jsonObject);
    @POST("DeleteAccount") Call<ResponseBody> deleteAccount(@Body JsonObject jsonObject);

    @POST("EditTextInLiveSurvey") Call<ResponseBody> editTextInLiveSurvey(@Body JsonObject jsonObject);
    @POST("ExpireSurvey") Call<ResponseBody> expireSurvey(@Body JsonObject jsonObject);

    @POST("GetCategoryData") Call<ResponseBody> getSurveyCategoryData(@Body JsonObject jsonObject);
    @POST("GetCategorySurveys") Call<ResponseBody> getCategorySurveyList(@Body JsonObject jsonObject);
    @POST("GetFolders") Call<ResponseBody> getFoldersData(@Body JsonObject jsonObject);
    @POST("GetSurveyData") Call<ResponseBody> getSingleSurveyData(@Body JsonObject jsonObject);
    @POST("GetSSOLoginURL") Call<ResponseBody> getSSOLoginURL(@Body JsonObject jsonObject);
    @POST("GetDashboardData") Call<ResponseBody> getDashboardData(@Body JsonObject jsonObject);
    @POST("GetLastResponseDate") Call<ResponseBody> getLastResponseDate(@Body JsonObject jsonObject);
    /**
     * The three omni-filter lookups map to GetConditions, GetAnsOptions and
     * GetFilterQuestionsForSurvey, which share no naming pattern with their Java methods.
     */
    @POST("GetConditions") Call<ResponseBody> getOmniFilterConditionsData(@Body JsonObject jsonObject);
    @POST("GetAnsOptions") Call<ResponseBody> getOmniFilterAnswersData(@Body JsonObject jsonObject);
    @POST("GetFilterQuestionsForSurvey") Call<ResponseBody> getOmniFilterQuestionsData(@Body JsonObject jsonObject);
    @POST("GetSurveyResponse") Call<ResponseBody> getSurveyResponse(@Body JsonObject jsonObject);
    @POST("GetOmniSurveyDetails") Call<ResponseBody> getOmniSurveyDetails(@Body JsonObject jsonObject);
    @POST("GetOmniOpenEndedMore") Call<ResponseBody> getTextBoxLoadeMoreData(@Body JsonObject jsonObject);
    /**
     * Both report methods target GetIndividualReportDetails; the next one uses the separate
     * _Paging path.
     */
    @POST("GetIndividualReportDetails") Call<ResponseBody> getIndividualReportForWeb(@Body JsonObject jsonObject);
    @POST("GetIndividualReportDetails_Paging") Call<ResponseBody> getIndividualReportsData(@Body JsonObject jsonObject);
    @POST("GetCorporate") Call<ResponseBody> getCorporateNumber(@Body JsonObject jsonObject);
    @POST("GetProfile") Call<ResponseBody> getProfileSettings(@Body JsonObject jsonObject);
    @POST("GetVersionDetails") Call<ResponseBody> getVersionDetails(@Body JsonObject jsonObject);
    /**
     * It is a GET with two fixed path segments and no parameters, so every call requests the same
     * resource.
     */
    @GET("GetQuestionDetails/350/1366") Call<ResponseBody> testAnalyzeRespponse();
    @POST("GetQuestionsDataPageWise") Call<ResponseBody> getQuestionsDataPageWise(@Body JsonObject jsonObject);

    @POST("InsertPageBreak") Call<ResponseBody> insertPageBreak(@Body JsonObject jsonObject);
    @POST("IsIMEIExist") Call<ResponseBody> isIMEIExist(@Body JsonObject jsonObject);

    @POST("ModifyFilter") Call<ResponseBody> modifyFilter(@Body JsonObject jsonObject);

    @POST("RedirectURL  ") Call<ResponseBody> saveRedirectUrl(@Body JsonObject jsonObject);
    @POST("ReArrangeQuestions") Call<ResponseBody> rearrangeQuestions(@Body JsonObject jsonObject);
    @POST("ReorderQuestion") Call<ResponseBody> reorderQuestion(@Body JsonObject jsonObject);
    @POST("RenameSurvey") Call<ResponseBody> renameSurveyTitle(@Body JsonObject jsonObject);

    /**
     * The path is "SignUP", mixed case as written, and the Java method is singUp.
     */
    @POST("SignUP") Call<ResponseBody> singUp(@Body JsonObject jsonObject);
    @POST("ShareReport") Call<ResponseBody> shareAllResponses(@Body JsonObject jsonObject);
    @POST("SendWorkFlowManagerRequest") Call<ResponseBody> sendWorkFlowManagerRequest(@Body JsonObject jsonObject);
    @POST("SearchSurveys") Call<ResponseBody> getSearchItems(@Body JsonObject jsonObject);
    @POST("SetTemplate") Call<ResponseBody> setTemplate(@Body JsonObject jsonObject);
    @POST("ShowResultsUponCompletion") Call<ResponseBody> showResultsUponCompletion(@Body JsonObject jsonObject);
    @POST("SendActivationMail") Call<ResponseBody> resendVerificationEmail(@Body JsonObject jsonObject);
    /**
     * The ForgotPassword path is declared here, among the S-prefixed paths, under the name
     * sendForgotPassword_Details.
     */
    @POST("ForgotPassword") Call<ResponseBody> sendForgotPassword_Details(@Body JsonObject jsonObject);

    @POST("UpdateLogoAlign") Call<ResponseBody> updateSurveyLogoAlignment(@Body JsonObject jsonObject);
    @POST("UpdateMultiQOnPage") Call<ResponseBody> updateMultipleQuestions(@Body JsonObject jsonObject);
    @POST("UpdateThankYouMsg ") Call<ResponseBody> updateThankyouMessage(@Body JsonObject jsonObject);
}
