package com.ralrorex.sogosurvey.interfaces;

import com.ralrorex.sogosurvey.objects.SurveyObject;

/**
 * Asks for the storage permission a survey action needs; the action (flag) on the survey at
 * position resumes once it is granted. Returns true when the permission is already granted.
 */
public interface RequestPermissionListener {
    boolean requestReadStoragePermission(SurveyObject surveyObject, int position, String flag);
}
