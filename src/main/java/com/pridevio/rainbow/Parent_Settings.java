package com.pridevio.rainbow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** The parent's settings: whether the current child's notifications are muted (SchoolParent.mute). */
public class Parent_Settings extends BaseActivity {

    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_settings);
        getSupportActionBar().setTitle("Settings");
        database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select mute from SchoolParent where ulogin='1'", null);
        CheckBox muteBox = findViewById(R.id.check);
        muteBox.setChecked(cursor.moveToFirst() && "0".equals(cursor.getString(0)));
        cursor.close();
        muteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean muted) {
                ContentValues cv = new ContentValues();
                cv.put("mute", muted ? "0" : "1");
                database.update("SchoolParent", cv, "ulogin='1'", null);
            }
        });
    }
}
