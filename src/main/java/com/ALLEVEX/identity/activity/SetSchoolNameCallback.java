/*
 * Writes the value picked in the wheel dialog into entranceTimeText; nothing else about the
 * selection is kept here.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identify.wheelview.WheelPickerDialog;

class SetSchoolNameCallback implements WheelPickerDialog.OnValueSelectedListener {
    final IdentifySchoolCensusActivity activity;

    SetSchoolNameCallback(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(String val) {
        this.activity.entranceTimeText.setText(val);
    }
}
