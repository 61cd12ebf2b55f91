/*
 * Lists the sections of one exam subject for the current student and offers a submit for the whole
 * exam. loadSections posts the school and student ids, rebuilds the section list from the response
 * and, while doing so, counts the answers marked "selected" in each section to decide allAnswered.
 * onCreate loads the list first and onRestart reloads it whenever the screen comes back into view.
 * The submit link uses allAnswered to choose between a confirmation that calls
 * completeOnlineExam.php and a dialog asking the student to finish first. All ids come from the
 * "ol_exam" preferences.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ResponseListener;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import exam.SectionAdapter;
import exam.SectionItem;

import java.util.ArrayList;

import app.network.ProgressJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjSectionsActivity extends BaseActivity {
    RecyclerView sectionsRecycler;
    TextView subjectNameView, submitExamView;
    LinearLayoutManager sectionsLayoutManager;
    SectionAdapter sectionsAdapter;
    ArrayList<SectionItem> sectionItems = new ArrayList<>();
    /**
     * All copied once from the "ol_exam" preferences in onCreate.
     */
    String studentRecordId, studentId, schoolId, onlineExamId, subjectId, subjectName;
    SharedPreferences examPrefs;
    /**
     * Reset for each section that has questions; after a load it holds the count of the last such
     * section.
     */
    int answeredCount = 0;
    /**
     * Starts false, so tapping submit before the first section response arrives shows the "not
     * attempted" dialog.
     */
    boolean allAnswered = false;

    /**
     * On a "success" status the list is cleared before it is rebuilt; on any other status it is
     * left as it was.
     */
    private void loadSections(String ole_student_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", schoolId);
            jsonObject.put("ole_student_id", ole_student_id);
            String url = apiConfig.getBaseUrl() + "getOnlineExamSections.php";
            new ProgressJsonRequest(ObjSectionsActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("getExams", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            sectionItems.clear();
                            if (jsonObject.has("online_exam_subject_sections")) {
                                JSONArray online_exam_subject_sections = jsonObject.getJSONArray("online_exam_subject_sections");
                                // every section must be answered in full, not only the last one
                                allAnswered = true;
                                // With an empty section array the loop never runs and the flag
                                // stays true; each section below can only turn it false.
                                for (int i = 0; i < online_exam_subject_sections.length(); i++) {
                                    String section_id = online_exam_subject_sections.getJSONObject(i).getString("id");
                                    String title = online_exam_subject_sections.getJSONObject(i).getString("title");
                                    String desc = online_exam_subject_sections.getJSONObject(i).getString("description");
                                    // The question total is kept as a string and later compared
                                    // with the answer count as a string.
                                    String total_questions = String.valueOf(online_exam_subject_sections.getJSONObject(i).getInt("no_of_questions"));
                                    String sectionImage = "";
                                    // The image URL is images_path + "/" + image; "images_path" is
                                    // read only when the image name is non-empty, and if it is
                                    // missing then the JSONException stops parsing of the
                                    // remaining sections.
                                    if (!online_exam_subject_sections.getJSONObject(i).getString("image").equals(""))
                                        sectionImage = jsonObject.getString("images_path") + "/" + online_exam_subject_sections.getJSONObject(i).getString("image");
                                    SectionItem sectionItem = new SectionItem();
                                    sectionItem.setId(section_id);
                                    sectionItem.setTitle(title);
                                    sectionItem.setQuestionCount(total_questions);
                                    sectionItem.setImageUrl(sectionImage);
                                    sectionItem.setDescription(desc);
                                    JSONArray questions = online_exam_subject_sections.getJSONObject(i).getJSONArray("questions");
                                    // isNull(0) is true for an empty array as well as a null first
                                    // entry, so such a section is neither listed nor counted
                                    // toward allAnswered.
                                    if (!questions.isNull(0)) {
                                        answeredCount = 0;
                                        for (int j = 0; j < questions.length(); j++) {
                                            String user_answer = questions.getJSONObject(j).getString("user_answer");
                                            // Only the value "selected" counts; empty and other
                                            // values are passed over.
                                            if (!user_answer.isEmpty()) {
                                                if (user_answer.equals("selected"))
                                                    answeredCount++;
                                            }
                                            // Written on every pass, so the value left on the item
                                            // is the section's final count.
                                            sectionItem.setAnsweredCount(String.valueOf(answeredCount));
                                        }
                                        // e.g. total "10" with 10 answered leaves the flag as it
                                        // was, 7 answered clears it, and 0 answered clears it
                                        // through the else branch.
                                        if (answeredCount != 0) {
                                            if (!String.valueOf(answeredCount).equals(total_questions))
                                                allAnswered = false;
                                        } else {
                                            allAnswered = false;
                                        }
                                        sectionItem.setQuestions(questions);
                                        sectionItems.add(sectionItem);
                                        // The layout manager and adapter are rebuilt after each
                                        // added section, so the last rebuild shows the full list.
                                        sectionsLayoutManager = new LinearLayoutManager(ObjSectionsActivity.this, LinearLayoutManager.VERTICAL, false);
                                        sectionsRecycler.setLayoutManager(sectionsLayoutManager);
                                        sectionsRecycler.setHasFixedSize(true);
                                        sectionsAdapter = new SectionAdapter(getApplicationContext(), sectionItems);
                                        sectionsRecycler.setAdapter(sectionsAdapter);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error partway leaves the sections added so far on screen and
                        // allAnswered as far as it was computed.
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without submitting the exam.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obj_sections);
        examPrefs = getSharedPreferences("ol_exam", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ObjSectionsActivity.this, R.color.ab_bg)));
        actionBar.setTitle("Online Exams - " + examPrefs.getString("exam_name", ""));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        subjectNameView = findViewById(R.id.tvSubjectName);
        sectionsRecycler = findViewById(R.id.rvObjSections);
        submitExamView = findViewById(R.id.tvSubmitExam);

        onlineExamId = examPrefs.getString("online_exam_id", "");
        subjectId = examPrefs.getString("subject_id", "");
        schoolId = examPrefs.getString("school_id", "");
        subjectName = examPrefs.getString("subject_name", "");
        studentRecordId = examPrefs.getString("student_id", "");
        studentId = examPrefs.getString("ole_student_id", "");

        // The decision uses the flag from the latest load, so answers saved after that load only
        // count once the list is reloaded.
        submitExamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder;
                if(allAnswered) {
                    alertDialogBuilder  = new androidx.appcompat.app.AlertDialog.Builder(ObjSectionsActivity.this);
                    alertDialogBuilder.setMessage("Are You Sure, You want to Submit Your Exam?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the school id and the student's exam id are sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("school_id", schoolId);
                                jsonObject.put("ole_student_id", examPrefs.getString("ole_student_id", ""));
                                String url = apiConfig.getBaseUrl() + "completeOnlineExam.php";
                                new ProgressJsonRequest(ObjSectionsActivity.this, jsonObject, url, new ResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            Log.e("SubmitFUllExam", response);
                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.getString("status");
                                            if (status.equals("success")) {
                                                androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(ObjSectionsActivity.this);
                                                builder1.setMessage("Your Exam has been submitted Successfully!");
                                                builder1.setCancelable(false);
                                                builder1.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // An overall result of "1" closes this screen and
                                                        // opens SummaryResultActivity with the preferences
                                                        // kept; any other value, or no such field, clears
                                                        // the "ol_exam" preferences and restarts
                                                        // GridActivity as a new task with the back stack
                                                        // cleared.
                                                        if (jsonObject.has("ole_overall_result")) {
                                                            try {
                                                                if (jsonObject.getString("ole_overall_result").equals("1")) {
                                                                    finish();
                                                                    startActivity(new Intent(getApplicationContext(), SummaryResultActivity.class));
                                                                } else {
                                                                    examPrefs.edit().clear().apply();
                                                                    startActivity(new Intent(ObjSectionsActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            examPrefs.edit().clear().apply();
                                                            startActivity(new Intent(ObjSectionsActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                        }
                                                    }
                                                });
                                                builder1.show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).send();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Dismisses without sending anything.
                    alertDialogBuilder.setNegativeButton("I will do Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    alertDialogBuilder  = new androidx.appcompat.app.AlertDialog.Builder(ObjSectionsActivity.this);
                    alertDialogBuilder.setMessage("You have not attempted all the questions yet. Please review and then SUBMIT the Exam");
                    alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // Set for both dialogs, so only their buttons can close them.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        });
        subjectNameView.setText(subjectName);
        // Loaded after the submit listener is set, and allAnswered stays false until the response
        // arrives.
        loadSections(studentId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart refreshes the counts and allAnswered with answers saved while the
        // screen was hidden.
        loadSections(studentId);
    }
}
