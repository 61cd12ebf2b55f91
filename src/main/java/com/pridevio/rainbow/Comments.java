/*
 * Opens a screen listing comments for a showcase. It takes the showcase key from the launching
 * intent and reads the school and student ids from the first row of the local SchoolParent table.
 * It then adds a footer holding a text box and a label under the list. The submit handler only
 * checks that the box is not empty: it warns with a toast if it is, and otherwise keeps the text
 * in commentText. Back navigation runs the default handling and then starts Showcase.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Silences the lint warning on getColumnIndex results passed straight to getString in onCreate.
 */
@SuppressLint("Range")
public class Comments extends Activity {
    Button submitButton;
    TextView commentsView;
    String showcaseName, commentText;
    private static String dataDirPath = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;
    EditText commentInput;
    ArrayList<String> commentTexts = new ArrayList<String>();
    ArrayList<String> commentDates = new ArrayList<String>();
    ArrayList<String> commentAuthors = new ArrayList<String>();
    String schoolId = "", studentId;
    ListView commentsList;
    private String showcaseKey;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(Comments.this, Showcase.class));
    }


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fbcomments_list);
        commentsList = (ListView)findViewById(R.id.listcmt);

        commentsView = (TextView) findViewById(R.id.cmnts);

        Intent intent = getIntent();
        // Both fields hold the same "showcase" extra, and each is null if the intent does not
        // carry it.
        showcaseKey = intent.getStringExtra("showcase");
        showcaseName = intent.getStringExtra("showcase");

        try {
            dataDirPath = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
            databasePath = dataDirPath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // The table has the same name as the database, and only its first row is read. If the
            // table is empty or missing, the exception is printed, schoolId keeps "" and studentId
            // stays null.
            Cursor cursor = database.rawQuery("select school_id,student_id from " + databaseName, null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View footerView = layoutInflater.inflate(R.layout.comments_footer,null);
        commentsList.addFooterView(footerView);


        // Replaces the earlier R.id.cmnts lookup, so from here on commentsView refers to the
        // footer's label.
        commentsView =(TextView) footerView.findViewById(R.id.textView2);
        commentInput = (EditText)footerView. findViewById(R.id.editText1);
        submitButton = (Button)findViewById(R.id.submitbt);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentText = commentInput.getText().toString();
                // length() counts the characters currently in the box, so the toast shows only
                // when nothing was typed.
                if (commentInput.length() == 0) {
                    Toast.makeText(getApplicationContext(), "please enter some text", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
