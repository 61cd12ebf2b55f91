package com.pridevio.rainbow.OnlineObjectives;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import network.ResponseListener;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import examresults.SectionAdapter2;
import examresults.SectionItem2;

/**
 * Lists each section's result for the exam. Whether negative marking is on changes how skipped
 * questions and the final score are worked out.
 */
public class SectionResultActivity extends BaseActivity {

    RecyclerView sectionsRecyclerView;
    TextView subjectNameView;
    SharedPreferences prefs;
    SectionAdapter2 sectionAdapter;
    ArrayList<SectionItem2> sections  = new ArrayList<>();
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sectionsresult);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("ONLINE EXAM Results");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("ol_exam",MODE_PRIVATE);

        bindViews();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("school_id",prefs.getString("school_id",""));
            jsonObject.put("ole_student_id",prefs.getString("ole_student_id",""));

            loadSectionResults(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        subjectNameView.setText(prefs.getString("subject_name",""));

    }

    private void bindViews() {

        sectionsRecyclerView = findViewById(R.id.rvResultSections);
        subjectNameView = findViewById(R.id.tvSubjectName);
    }

    private void loadSectionResults(JSONObject jsonObject) {

        NetworkChecker networkChecker = new NetworkChecker(this);

        // Offline, no request is made and no message is shown; only the subject name appears.
        if(networkChecker.isConnected()){

            String url = apiConfig.getBaseUrl()+ "getOnlineExamSectionResult.php";

            ProgressJsonRequest request = new ProgressJsonRequest(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    Log.e("SectionResult",response);

                    JSONObject jsonObject2;

                    JSONArray jsonArray;
                    try {
                        jsonObject2 = new JSONObject(response);

                        String status = jsonObject2.getString("status");
                        final String qaResultStatus;

                        if(status.equals("success")){

                            jsonArray = jsonObject2.getJSONArray("overall_section_result");

                            // The "exam" object is required. Without it, getJSONObject throws, the
                            // catch runs, and the list stays empty.
                            JSONObject jsonObject3 = jsonObject2.getJSONObject("exam");

                            int nmStatus = 0;
                            // The key is read exactly as spelled. If it is absent, negative
                            // marking is treated as off (0), and only the value 1 switches it on.
                            if(jsonObject3.has("negetive_marking")){
                                nmStatus = jsonObject3.getInt("negetive_marking");
                            }

                            final int finalNmStatus = nmStatus;

                            // ole_qa_result "1" becomes "yes"; any other value, or no key at all,
                            // becomes "no". Every section gets the same flag.
                            if(jsonObject2.has("ole_qa_result")){

                                String resultStatus = jsonObject2.getString("ole_qa_result");

                                if(resultStatus.equals("1")){

                                    qaResultStatus = "yes";
                                }
                                else{

                                    qaResultStatus = "no";
                                }
                            }
                            else {
                                qaResultStatus = "no";

                            }

                            for (int i = 0; i < jsonArray.length(); i++) {

                                SectionItem2 sectionItem2 = new SectionItem2();

                                String id = String.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                                String title = jsonArray.getJSONObject(i).getString("title");
                                String percentage = jsonArray.getJSONObject(i).getString("percentage");
                                // parsed only for its check; throws if total_marks is not a number
                                Double.parseDouble(jsonArray.getJSONObject(i).getString("total_marks"));

                                double studentMarks = Double.parseDouble(jsonArray.getJSONObject(i).getString("student_marks"));

                                String negativeMarks = jsonArray.getJSONObject(i).getString("negative_marks");
                                String totalQuestions = String.valueOf(jsonArray.getJSONObject(i).getInt("no_of_questions"));
                                String correctAnswers = String.valueOf(jsonArray.getJSONObject(i).getInt("correct_answer"));
                                String attempted = String.valueOf(jsonArray.getJSONObject(i).getInt("total_attempt"));

                                int tquestions = jsonArray.getJSONObject(i).getInt("no_of_questions");
                                int cQuestions = jsonArray.getJSONObject(i).getInt("correct_answer");
                                int attemptedQuestions = jsonArray.getJSONObject(i).getInt("total_attempt");


                                String incorrect,skipped;

                                // With negative marking, skipped = questions − attempted, and the
                                // final score = student_marks − negative_marks to two decimals.
                                // For example, 10 questions with 8 attempted, marks 12 and
                                // negatives 1.5 give 2 skipped and "10.50".
                                if(finalNmStatus ==1){

                                    skipped = String.valueOf(tquestions-attemptedQuestions);

                                    sectionItem2.setNegativeMarks(new DecimalFormat("0.00").format(Double.parseDouble(negativeMarks)));
                                    sectionItem2.setFinalScore(String.valueOf(new DecimalFormat("0.00").format(Double.parseDouble(String.valueOf(studentMarks))-Double.parseDouble(negativeMarks))));

                                }
                                else{

                                    // Without negative marking, skipped = questions − correct, so
                                    // wrong answers also count as skipped. For example, 10
                                    // questions with 6 correct give 4.
                                    skipped = String.valueOf(tquestions-cQuestions);
                                }

                                // Computed the same way in both modes; 8 attempted with 6 correct
                                // gives 2 incorrect. In the non-negative mode this overlaps the
                                // skipped count.
                                incorrect = String.valueOf(attemptedQuestions-cQuestions);


                                sectionItem2.setId(id);
                                sectionItem2.setTitle(title);
                                // The percentage text is parsed and shown with two decimals, so
                                // "85.5" becomes "85.50 %". Text that isn't a number throws
                                // NumberFormatException, which the JSONException catch doesn't
                                // handle.
                                sectionItem2.setPercentage(new DecimalFormat("0.00").format(Double.parseDouble(percentage))+" %");
                                sectionItem2.setTotalQuestions(totalQuestions);
                                sectionItem2.setCorrect(correctAnswers);
                                sectionItem2. setSkipped(skipped);
                                sectionItem2.setIncorrect(incorrect);
                                sectionItem2.setAttempted(attempted);
                                // The marks are passed on as the raw strings from the response,
                                // not formatted.
                                sectionItem2.setTotalMarks(jsonArray.getJSONObject(i).getString("total_marks"));
                                sectionItem2.setStudentMarks(jsonArray.getJSONObject(i).getString("student_marks"));
                                sectionItem2.setQaResult(qaResultStatus);

                                sections.add(sectionItem2);
                            }

                            layoutManager = new LinearLayoutManager(SectionResultActivity.this, LinearLayoutManager.VERTICAL,false);
                            sectionsRecyclerView.setLayoutManager(layoutManager);
                            sectionsRecyclerView.setHasFixedSize(true);
                            // The adapter gets the negative-marking flag, because the final score
                            // and negative marks are set only when it is 1.
                            sectionAdapter = new SectionAdapter2(SectionResultActivity.this,sections, finalNmStatus);
                            sectionsRecyclerView.setAdapter(sectionAdapter);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            request.send();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
