/*
 * Shows the overall result of an online exam. onCreate sets up the toolbar and views, then builds
 * a request body from school_id and ole_student_id in the "ol_exam" preferences. fetchExamSummary
 * posts that body to getOnlineExamOverallResult.php through ProgressJsonRequest. On a "success"
 * status the callback fills the table from overall_result and derives the missed and incorrect
 * counts. It also shows negative and final marks only when the exam's negetive_marking is 1, and
 * sets the section-results link from ole_section_result. The subject name comes from preferences,
 * not from the response.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.OnlineExams.OnlineExamsActivity;
import com.pridevio.rainbow.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseListener;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;

/**
 * apiConfig, used for the base URL, is inherited from BaseActivity.
 */
public class SummaryResultActivity extends BaseActivity {
    TextView sectionsCountView,subjectNameView;
    TextView questionsCountView,maxMarksView,marksObtainedView,percentageView;
    TextView missedQuestionsView,incorrectQuestionsView,correctAnswersView,attemptedQuestionsView;
    TextView moreViewsLink,negativeMarksView,finalMarksView,markObtainedLabel;
    /**
     * These rows are only ever made visible here, and only when negative marking applies.
     */
    TableRow negativeMarksRow,finalMarksRow;
    SharedPreferences preferences;

    private void initViews() {
        sectionsCountView=(TextView)findViewById(R.id.tvNoOfSections);
        subjectNameView=(TextView)findViewById(R.id.tvSubjectName);
        questionsCountView=(TextView)findViewById(R.id.tvNoOfQuestions);
        maxMarksView=(TextView)findViewById(R.id.tvMaxMarks);
        marksObtainedView=(TextView)findViewById(R.id.tvMarksObtained);
        percentageView=(TextView)findViewById(R.id.tvPercentage);
        moreViewsLink=(TextView)findViewById(R.id.tvMoreViews);
        finalMarksRow = (TableRow)findViewById(R.id.trfinalmarks);
        negativeMarksRow = (TableRow)findViewById(R.id.trnvmarks);
        negativeMarksView = (TextView)findViewById(R.id.negativemark);
        finalMarksView = (TextView)findViewById(R.id.finalMarksObtained);
        markObtainedLabel =(TextView)findViewById(R.id.markobta);
        missedQuestionsView=(TextView)findViewById(R.id.missedttt);
        incorrectQuestionsView=(TextView)findViewById(R.id.incorttt);
        correctAnswersView=(TextView)findViewById(R.id.corranss);
        attemptedQuestionsView=(TextView)findViewById(R.id.quesatte);
    }

    /**
     * When the network check fails, the method returns without sending anything, and the views
     * keep their layout text.
     */
    private void fetchExamSummary(JSONObject jsonObject){
        //Network Request to fetch Data
        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        if (networkChecker.isConnected()){

            String url = apiConfig.getBaseUrl() + "getOnlineExamOverallResult.php";

            ProgressJsonRequest progressJsonRequest = new ProgressJsonRequest(
                    SummaryResultActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("GetExamSummary", response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");

                        // Any other status leaves every view unchanged.
                        if (status.equals("success")){
                            JSONObject summary = jsonResponse.getJSONObject("overall_result");

                            JSONObject object = jsonResponse.getJSONObject("exam");
                            // Defaults to 0 when the exam has no negetive_marking key, so the
                            // negative-mark rows are not shown.
                            int negative_marking = 0;
                            if(object.has("negetive_marking")){
                                negative_marking = object.getInt("negetive_marking");
                            }

                            String sectionCount = String.valueOf(summary.getInt("sections"));
                            String questionsCount = String.valueOf(summary.getInt("no_of_questions"));
                            // Marks and percentage are read as strings; only percentage and, with
                            // negative marking, the marks are parsed as numbers.
                            String maxMarks = summary.getString("total_marks");
                            String obtainedMarks = summary.getString("student_marks");
                            String attemptedQuestions = String.valueOf(summary.getInt("total_attempt"));
                            String correctQuestions = String.valueOf(summary.getInt("correct_answer"));
                            String obtainedPercentage = summary.getString("percentage");

                                // With negative marking, marksObtainedView holds only
                                // correct-answer marks, so its label changes. Example:
                                // student_marks "12" and negative_marks "1.5" give a final mark of
                                // 10.50. A non-numeric string throws NumberFormatException, which
                                // the JSONException handler below does not catch.
                                if (negative_marking == 1){
                                    finalMarksRow.setVisibility(View.VISIBLE);
                                    negativeMarksRow.setVisibility(View.VISIBLE);

                                    String negative_marks = summary.getString("negative_marks");

                                    markObtainedLabel.setText("Correct Answer Marks");
                                    negativeMarksView.setText(new DecimalFormat("0.00").format(Double.parseDouble(negative_marks)));

                                    Double correct_answer_marks = Double.parseDouble(obtainedMarks);
                                    Double negative_answer_marks = Double.parseDouble(negative_marks);
                                    Double final_answer_marks = correct_answer_marks - negative_answer_marks;
                                    finalMarksView.setText(new DecimalFormat("0.00").format(final_answer_marks));

                                }

                            // Example: 20 questions, 15 attempted and 11 correct give 5 missed and
                            // 4 incorrect.
                            int missedQuestions = summary.getInt("no_of_questions") - summary.getInt("total_attempt");

                            int incorrectQuestions = summary.getInt("total_attempt") - summary.getInt("correct_answer") ;

                            sectionsCountView.setText(sectionCount);
                            questionsCountView.setText(questionsCount);
                            maxMarksView.setText(maxMarks);
                            marksObtainedView.setText(obtainedMarks);
                            missedQuestionsView.setText(""+missedQuestions);
                            incorrectQuestionsView.setText(""+incorrectQuestions);
                            correctAnswersView.setText(correctQuestions);
                            attemptedQuestionsView.setText(attemptedQuestions);
                            // Example: a percentage of "66.6667" is shown as "66.67 %".
                            percentageView.setText(new DecimalFormat("0.00").format(Double.parseDouble(obtainedPercentage))+" %");

                            // Without this key, the link keeps whatever visibility the layout
                            // gives it.
                            if (jsonResponse.has("ole_section_result")){
                                String ole_section_result = jsonResponse.getString("ole_section_result");
                                if (ole_section_result.equals("1")){
                                    moreViewsLink.setVisibility(View.VISIBLE);
                                }else {
                                    moreViewsLink.setVisibility(View.GONE);
                                }


                            }

                        }

                    } catch (JSONException e) {
                        // A missing key stops the rest of the update. Because most values are read
                        // before any setText, the table then mostly keeps its layout text.
                        e.printStackTrace();
                    }
                }
            });

            // send() starts the request; the listener above handles the reply.
            progressJsonRequest.send();

        }
    }

    private void setupListeners() {
        moreViewsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section results screen is opened with no extras.
                startActivity(new Intent(SummaryResultActivity.this,SectionResultActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_result);

        //Adding Toolbar
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionBar.setTitle("ONLINE EXAM Results");
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        preferences = getSharedPreferences("ol_exam",MODE_PRIVATE);

        initViews();

        setupListeners();

        JSONObject jsonObject = new JSONObject();

        try {
            // Missing preferences are sent as empty strings.
            jsonObject.put("school_id",preferences.getString("school_id",""));
            jsonObject.put("ole_student_id",preferences.getString("ole_student_id",""));

            // The fetch sits inside the try because put can throw JSONException, in which case no
            // request is sent.
            fetchExamSummary(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The subject name is set right away, before the network reply arrives.
        String subjectName = preferences.getString("subject_name","");
        subjectNameView.setText(subjectName);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==android.R.id.home){
           // Up starts OnlineExamsActivity as a new screen instead of going back, then passes the
           // item on to the default handling.
           startActivity(new Intent(SummaryResultActivity.this,OnlineExamsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
