/*
 * Shows a student's question-by-question results for one section of an online exam. The section id
 * comes from an intent extra, while the school id and the attempt id (ole_student_id) come from
 * the "ol_exam" preferences written when the exam was started; all three are posted to the results
 * endpoint. The section details in the response fill the header. Each question becomes a
 * QuestionItem labelled Correct, Incorrect or Missed, and the list goes to a QnsAdapter in a
 * vertical RecyclerView.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import network.ResponseListener;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import examresults.QnsAdapter;
import examresults.QuestionItem;

public class QnsResultActivity extends BaseActivity {

    TextView subjectNameView, sectionTitleView, sectionDescView;
    ImageView sectionImageView;
    RecyclerView questionsRecyclerView;
    SharedPreferences prefs;
    String selectedSectionId;
    LinearLayoutManager layoutManager;
    QnsAdapter qnsAdapter;
    /**
     * Filled only in the response callback and never cleared; one list per activity instance.
     */
    ArrayList<QuestionItem> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qns_result);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("ONLINE EXAM Results");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("ol_exam",MODE_PRIVATE);

        Intent intent = getIntent();

        selectedSectionId = intent.getStringExtra("selected_section_id");

        bindViews();

        // Saved by OnlineObjectivesActivity when its details load succeeds; blank otherwise.
        subjectNameView.setText(prefs.getString("subject_name",""));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id",prefs.getString("school_id",""));
            // Saved after a successful exam start, with an empty string as the default when it is
            // absent.
            jsonObject.put("ole_student_id",prefs.getString("ole_student_id",""));
            jsonObject.put("ole_section_id",selectedSectionId);

            loadQnsResult(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void bindViews() {

        subjectNameView = findViewById(R.id.tvSubjectName);
        sectionTitleView = findViewById(R.id.tvResultSectionTitle);
        sectionDescView = findViewById(R.id.tvResultSectionDesc);
        sectionImageView = findViewById(R.id.ivImageSection);
        questionsRecyclerView = findViewById(R.id.rvQnsView);
    }

    /**
     * When offline, nothing is sent and no message appears, so the screen keeps an empty list.
     */
    private void loadQnsResult(JSONObject jsonObject) {

        NetworkChecker networkChecker = new NetworkChecker(this);

        if(networkChecker.isConnected()){

            String url = apiConfig.getBaseUrl()+"getOnlineExamQAResult.php";

            ProgressJsonRequest request = new ProgressJsonRequest(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    Log.e("QaResult",response+" - "+jsonObject.toString());

                    JSONObject jsonObject2;

                    String status,imagePath;
                    try {
                        jsonObject2 = new JSONObject(response);
                        status = jsonObject2.getString("status");
                        // Read before status is checked, so a reply without images_path throws
                        // here and reaches only the catch, without the status toast.
                        imagePath = jsonObject2.getString("images_path");

                        if(status.equals("success")){

                            String title,description,image;

                            if(jsonObject2.has("section_details")) {

                                JSONObject jsonObject3 = jsonObject2.getJSONObject("section_details");

                                title = jsonObject3.getString("title");
                                description = jsonObject3.getString("description");
                                image = jsonObject3.getString("image");

                                // File names are joined to the base path with "/", so images_path
                                // "imgs" and image "a.png" load "imgs/a.png". An empty name hides
                                // the image view.
                                if(!image.equals("")){

                                    Glide.with(QnsResultActivity.this).asBitmap().load(imagePath+"/"+image).into(sectionImageView);
                                }
                                else{
                                    sectionImageView.setVisibility(View.GONE);
                                }


                                sectionTitleView.setText(title);
                                // Only an empty string gets the placeholder here; the text "null"
                                // is shown as it is.
                                if(description.equals("")){
                                    sectionDescView.setText("No Specific Section Instructions");
                                }
                                else{
                                    sectionDescView.setText(description);
                                }

                            }
                            if(jsonObject2.has("questions")){

                                JSONArray jsonArray = jsonObject2.getJSONArray("questions");

                                for(int i=0;i<jsonArray.length();i++){

                                    QuestionItem questionItem = new QuestionItem();

                                    questionItem.setQuestion(jsonArray.getJSONObject(i).getString("question"));

                                    // Question-level flag: "selected" means the student answered,
                                    // and any other value marks the question Missed.
                                    String userStatus = jsonArray.getJSONObject(i).getString("user_answer");

                                    if(!jsonArray.getJSONObject(i).getString("image").equals("")) {

                                        questionItem.setImageUrl(imagePath+"/"+jsonArray.getJSONObject(i).getString("image"));
                                    }
                                    else{
                                        questionItem.setImageUrl("");
                                    }
                                    questionItem.setQuestionNumber(jsonArray.getJSONObject(i).getString("question_number"));
                                    questionItem.setOptions(jsonArray.getJSONObject(i).getJSONArray("options"));

                                    // Added before its result is set; the list holds this same
                                    // object, so setResult calls made later still show.
                                    questions.add(questionItem);

                                    if(userStatus.equals("selected")){


                                        // Checks every option. Each option the student chose sets
                                        // the result, so if several are chosen the last one
                                        // decides. If none carries "selected", the result is left
                                        // unset.
                                        for(int j=0;j<jsonArray.getJSONObject(i).getJSONArray("options").length();j++){

                                            // The try sits inside the loop, so a malformed option
                                            // is skipped while the remaining options are still
                                            // checked.
                                            try {
                                                String selectedOption = jsonArray.getJSONObject(i).getJSONArray("options").getJSONObject(j).getString("user_answer");

                                                String correctAnswer = jsonArray.getJSONObject(i).getJSONArray("options").getJSONObject(j).getString("correct_answer");

                                                if(selectedOption.equals("selected")){

                                                    // selectedOption is known to be "selected" here, so
                                                    // the answer counts as Correct only when
                                                    // correct_answer is exactly "selected". For example,
                                                    // correct_answer "no" gives Incorrect.
                                                    if(selectedOption.equals(correctAnswer)){

                                                        questionItem.setResult("Correct");
                                                    }
                                                    else {

                                                        questionItem.setResult("Incorrect");
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                    else{

                                        questionItem.setResult("Missed");
                                    }

                                }

                                // Built once, after the whole array has been turned into items, so
                                // the adapter sees the complete list.
                                layoutManager = new LinearLayoutManager(QnsResultActivity.this, LinearLayoutManager.VERTICAL, false);
                                questionsRecyclerView.setLayoutManager(layoutManager);
                                questionsRecyclerView.setHasFixedSize(true);
                                qnsAdapter = new QnsAdapter(QnsResultActivity.this, questions);
                                questionsRecyclerView.setAdapter(qnsAdapter);


                            }



                        }
                        else{

                            // On any status other than "success", the raw status text is shown as
                            // a toast.
                            Toast.makeText(QnsResultActivity.this, status, Toast.LENGTH_SHORT).show();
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
        // The up arrow runs onBackPressed, and the item is then passed to the superclass as well.
        if(id==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
