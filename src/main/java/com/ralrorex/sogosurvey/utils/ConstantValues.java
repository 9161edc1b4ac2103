package com.ralrorex.sogosurvey.utils;

import android.os.Environment;

import java.io.File;

/**
 * Constants shared by the screens. Question subtypes and defaults are the codes the server sends
 * and expects.
 */
public class ConstantValues {

    // Folder for the app's downloaded and captured files
    public static String rootFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Surveys";

    // Character limits of question, answer option and NPS label fields
    public static final int QUES_CHAR_LIMIT = 500;
    public static final int ANS_CHAR_LIMIT = 250;
    public static final int NPS_CHAR_LIMIT = 50;

    // Zarca_Q_ID sent for a question that does not exist on the server yet
    public static final String KEY_ZARCA_QID_FOR_NEW_QUES = "0";

    // Question subtypes
    public static final String KEY_QUES_SUBTYPE_ZEO = "0";
    public static final String KEY_QUES_SUBTYPE_ONE = "1";
    public static final String KEY_QUES_SUBTYPE_TWO = "2";
    public static final String KEY_QUES_SUBTYPE_SEVEN = "7";
    // "T" subtypes 0, 1 and 2 are the textbox and the two date formats
    public static final String KEY_QUES_SUBTYPE_ATTACHMENT = "3";

    // Date formats: MM/DD/YYYY and DD/MM/YYYY
    public static final String DATE_DEFAULT = "1";
    public static final String DATE_DD_MM = "2";

    // Rating scale: the default round thumb, other subtypes use the smiley thumb
    public static final String RATING_SCALE_DEFAULT = "0";
    public static final String RATING_SCALE_SMILEY = "1";

    // Symbol rating icons
    public static final String STAR_RATING_STAR = "1";
    public static final String STAR_RATING_THUMBS = "2";
    public static final String STAR_RATING_HEART = "3";
    public static final String STAR_RATING_CHECK = "4";
    public static final String STAR_RATING_DOLLAR = "5";
    public static final String STAR_RATING_HUMAN = "6";

    // Demographic fields: the re-enter email field follows email ("11"); subtypes give the input check
    public static final String KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID = "12";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_ZERO = "0";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_ONE = "1";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_ZIP = "3";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_TELEPHONE = "4";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_FAX = "5";
    public static final String KEY_DEMOGRAPHIC_SUBTYPE_EMAIL = "6";

    // Defaults of a new or copied survey
    public static final String SURVEY_DEFAULT_RESP_COUNT = "0";
    public static final String RATING_DEFAULT_TEMP_ID = "6";
    public static final boolean SHOW_RESULTS_DEFAULT = false;
    public static final boolean EXPIRE_SURVEY_DEFAULT = false;
    public static final String QUES_ORDER_DEFAULT = "0";
    public static final String REDIRECT_URL_DEFAULT = "";
    public static final String THANK_MSG_DEFAULT = "Thank you for completing this survey.";
    public static final String LAUNCHED_DATE_DEFAULT = "";

    // Answer ids of the computed report rows (777777, 999999 and 555555 are the server's own)
    public static final int WEIGHTED_SCORE_ANS_ID = 111111;
    public static final int AVERAGE_RATING_ANS_ID = 222222;
    public static final int TOTAL_UNIQUE_RESPONSES_ANS_ID = 333333;
    public static final int RATING_CSAT_CES_SCORE = 444444;

    // Report cell with no value
    public static final String KEY_NOT_APPLICABLE = "N/A";

    // Text responses per page
    public static final int LOAD_MORE_PER_PAGE_LIMIT = 10;

    // Words left out of word clouds
    public static final String WORD_CLOUD_FILTERED_WORDS = "a an and are as at be but by for from has have i in is it of on or that the this to was were will with";
}
