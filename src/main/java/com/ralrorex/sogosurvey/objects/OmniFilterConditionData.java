package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

/**
 * Serializable condition entry for the response filter.
 */
public class OmniFilterConditionData implements Serializable {

    /**
     * The condition's operator as the server names it, e.g. "DIDNOTANSWER".
     */
    String value;
    String valueText;
    /**
     * Which answer control the condition takes: "0", "1" or "2".
     */
    String condition;
    boolean isChecked;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }
}
