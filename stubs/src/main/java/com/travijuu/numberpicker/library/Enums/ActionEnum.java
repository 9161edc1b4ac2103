// Replacement for travijuu NumberPicker's ActionEnum: how the value was changed.
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
