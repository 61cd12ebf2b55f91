/*
 * Click handler for the already-logged-in dialog. It dismisses the dialog, then logs the student
 * out through the callback's GridActivity, using the activity's school id and the callback's
 * student id.
 */
package com.pridevio.rainbow;

import android.content.DialogInterface;

class ForceLoginListener implements DialogInterface.OnClickListener {

    final StudentDataCallback callback;

    ForceLoginListener(StudentDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.gridActivity.logout(callback.gridActivity.schoolId, callback.studentId);
    }
}
