/*
 * Writes the value picked in the wheel dialog into learningLevelText; nothing else about the
 * selection is kept here.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identify.wheelview.WheelPickerDialog;

class SetSchoolCodeCallback implements WheelPickerDialog.OnValueSelectedListener {
    final IdentifySchoolCensusActivity activity;

    SetSchoolCodeCallback(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(String val) {
        this.activity.learningLevelText.setText(val);
    }
}
