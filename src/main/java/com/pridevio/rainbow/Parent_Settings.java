/*
 * One checkbox mutes or unmutes push notifications for the logged-in child (the row with ulogin
 * '1'). The choice is stored in apiConfig under "mute_" plus that child's id.
 */
package com.pridevio.rainbow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** The parent's settings: whether the current child's notifications are muted (the app's settings, per child). */
public class Parent_Settings extends BaseActivity {

    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_settings);
        getSupportActionBar().setTitle("Settings");
        database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select student_id from SchoolParent where ulogin='1'", null);
        // The key is fixed once here, so later toggles write to the child who was logged in when
        // the screen opened.
        final String muteKey = "mute_" + (cursor.moveToFirst() ? cursor.getString(0) : "");
        CheckBox muteBox = findViewById(R.id.check);
        // The stored value "0" means muted, and anything else, including no value, means not
        // muted; the push service reads the same key the same way.
        muteBox.setChecked("0".equals(apiConfig.getValue(muteKey)));
        cursor.close();
        muteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean muted) {
                apiConfig.saveValue(muteKey, muted ? "0" : "1");
            }
        });
    }
}
