/*
 * A Serializable holder for one account's settings: the account type code, two corporate
 * identifiers, a hibernate value kept as text, grace-period and trial flags, and the allowed
 * question and survey counts. Its fields are package-private and can be read directly by code in
 * the same package.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

public class AccountSettings implements Serializable {
    int accountType;
    String mainCorpNo;
    String corpID;
    /**
     * hibernate is stored as a String and not as a flag, and no accessor here parses it.
     */
    String hibernate;
    boolean isGracePeriod;
    boolean isTrial;
    /**
     * Both limits are ints that stay 0 until set, and the setters accept any value, including
     * negatives, without checking.
     */
    int maxQuestionsAllowed;
    int maxSurveysAllowed;


    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getMainCorpNo() {
        return mainCorpNo;
    }

    public void setMainCorpNo(String mainCorpNo) {
        this.mainCorpNo = mainCorpNo;
    }

    public String getCorpID() {
        return corpID;
    }

    public void setCorpID(String corpID) {
        this.corpID = corpID;
    }

    public String getHibernate() {
        return hibernate;
    }

    public void setHibernate(String hibernate) {
        this.hibernate = hibernate;
    }

    /**
     * The boolean getters use the getIsX form, paired with setIsX setters.
     */
    public boolean getIsGracePeriod() {
        return isGracePeriod;
    }

    public void setIsGracePeriod(boolean gracePeriod) {
        isGracePeriod = gracePeriod;
    }

    public boolean getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(boolean trial) {
        isTrial = trial;
    }

    public int getMaxQuestionsAllowed() {
        return maxQuestionsAllowed;
    }

    public void setMaxQuestionsAllowed(int maxQuestionsAllowed) {
        this.maxQuestionsAllowed = maxQuestionsAllowed;
    }

    public int getMaxSurveysAllowed() {
        return maxSurveysAllowed;
    }

    public void setMaxSurveysAllowed(int maxSurveysAllowed) {
        this.maxSurveysAllowed = maxSurveysAllowed;
    }
}
