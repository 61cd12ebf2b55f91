/*
 * Runs the question-by-question part of an online exam: it reads a JSON array of questions from
 * the launching intent, shows a horizontal strip of question-number buttons, and fetches the text,
 * optional reference image and options of the current question from the server. populateButtons
 * rebuilds the strip and calls loadQuestion for the entry at the requested position; tapping a
 * number and a successful answer submit both go through it. State is shared through the "ol_exam"
 * preferences: loadQuestion stores the current question id there, and the submit handler reads
 * that id and the "selected_option" entry back. After a successful submit the next position is
 * loaded from the question list the server returned, or the screen closes once the last position
 * was answered.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ResponseListener;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import exam.OptionAdapter;
import exam.OptionItem;
import exam.QuestionItem2;
import exam.QuestionNumberAdapter;
import exam.QuestionSelectListener;

import java.util.ArrayList;

import app.network.ProgressJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamHallActivity extends BaseActivity implements QuestionSelectListener {
    TextView topicNameView, questionView, questionNumberView, circleView;
    RecyclerView optionsRecycler, buttonsRecycler;
    /**
     * questionsJson is the raw extra from the intent; currentQuestionId is overwritten on every
     * loop pass, so after populateButtons it holds the id of the last entry, not the displayed
     * one; imagesPath is the base URL from the latest question response.
     */
    String questionsJson, currentQuestionId, imagesPath;
    /**
     * questionsArray is parsed once in onCreate; pendingQuestions starts as the same array and is
     * replaced by the server's "questions" array after each successful submit, and button taps
     * rebuild the strip from it.
     */
    JSONArray questionsArray, pendingQuestions;
    LinearLayoutManager optionsLayoutManager, buttonsLayoutManager;
    OptionAdapter optionsAdapter;
    QuestionNumberAdapter buttonsAdapter;
    ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
    ArrayList<QuestionItem2> questionItems = new ArrayList<>();
    Button submitButton;
    /**
     * Position of the question on display; loadQuestion sets it, and the submit handler compares
     * it with the button count to detect the last question.
     */
    int currentIndex = 0;
    /**
     * examPrefs ("ol_exam") carries ids and the chosen answer between steps; questionIdPrefs
     * ("qns_ids") maps each question id to its position as a decimal string.
     */
    SharedPreferences examPrefs,questionIdPrefs;
    /**
     * Every id is appended each time the strip is built, and one occurrence is removed after a
     * successful submit that is not the last.
     */
    ArrayList<String> pendingIds = new ArrayList<>();
    ImageView referenceImage;

    private void bindViews() {
        topicNameView = findViewById(R.id.tvTopicName);
        circleView = findViewById(R.id.tvCircle);
        optionsRecycler = findViewById(R.id.rvOptions);
        submitButton = findViewById(R.id.btnSubmit);
        buttonsRecycler = findViewById(R.id.rvButtons);
        questionNumberView = findViewById(R.id.tvQno);
        questionView = findViewById(R.id.tvQuestion);
        referenceImage = findViewById(R.id.ivQnsRef);
    }

    /**
     * The index arrives as a decimal string and is parsed first, so currentIndex already points at
     * the new question even if the request below fails; a non-numeric string throws
     * NumberFormatException before any request is sent.
     */
    private void loadQuestion(String question_id, final String index) {
        currentIndex = Integer.parseInt(index);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ole_question_id", question_id);
            // The submit handler sends whatever id is stored here, so this write is what ties a
            // chosen answer to the displayed question.
            examPrefs.edit().putString("questionId", question_id).apply();
            jsonObject.put("school_id", examPrefs.getString("school_id", ""));
            jsonObject.put("ole_student_id", examPrefs.getString("ole_student_id", ""));
            String url = apiConfig.getBaseUrl() + "getOnlineExamQuestion.php";
            new ProgressJsonRequest(ExamHallActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String responsa) {
                    try {
                        JSONObject jsonObject = new JSONObject(responsa);
                        String status = jsonObject.getString("status");
                        // Only overwritten when present; otherwise the previous base is kept, and
                        // the image URL is built as base + "/" + file name, e.g. "…/images" and
                        // "q3.png" give "…/images/q3.png".
                        if (jsonObject.has("images_path"))
                            imagesPath = jsonObject.getString("images_path");
                        if (status.equals("success")) {
                            // Hidden before checking the new question so that a question with an
                            // empty "image" does not keep showing the previous question's picture.
                            referenceImage.setVisibility(View.GONE);
                            if (jsonObject.has("question_details")) {
                                JSONObject question_details = jsonObject.getJSONObject("question_details");
                                questionView.setText(question_details.getString("question"));
                                if (!question_details.getString("image").equals("")) {
                                    referenceImage.setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext()).asBitmap().load(imagesPath + "/" + question_details.getString("image")).into(referenceImage);
                                    // Tapping the picture opens ImageZoomActivity with the same
                                    // full URL in the "imageUrl" extra.
                                    referenceImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                startActivity(new Intent(getApplicationContext(), ImageZoomActivity.class).putExtra("imageUrl", imagesPath + "/" + question_details.getString("image")));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                JSONArray options = question_details.getJSONArray("options");
                                // The option list is refilled in place, and a fresh layout manager
                                // and adapter are attached on every load.
                                optionItems.clear();
                                for (int i = 0; i < options.length(); i++) {
                                    OptionItem optionItem = new OptionItem();
                                    optionItem.setText(options.getJSONObject(i).getString("option"));
                                    optionItem.setId(String.valueOf(options.getJSONObject(i).getInt("id")));
                                    // A server value of "selected" preselects the option; the
                                    // selected branch writes nothing, so after this loop
                                    // "selected_option" is empty whenever at least one option is
                                    // not marked selected.
                                    if (options.getJSONObject(i).getString("user_answer").equals("selected")) {
                                        optionItem.setSelected(true);
                                    } else {
                                        optionItem.setSelected(false);
                                        examPrefs.edit().putString("selected_option", "").apply();
                                    }
                                    optionItems.add(optionItem);
                                }
                                optionsLayoutManager = new LinearLayoutManager(ExamHallActivity.this, LinearLayoutManager.VERTICAL, false);
                                optionsRecycler.setLayoutManager(optionsLayoutManager);
                                optionsRecycler.setHasFixedSize(true);
                                optionsAdapter = new OptionAdapter(ExamHallActivity.this, optionItems);
                                optionsRecycler.setAdapter(optionsAdapter);
                            }
                        } else {
                            // On any status other than "success" only a dismiss-only dialog
                            // appears; the text and options of the previously shown question stay
                            // on screen.
                            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ExamHallActivity.this);
                            alertDialogBuilder.setMessage("Question Not Available");
                            alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogBuilder.show();
                        }
                    } catch (JSONException e) {
                        // Parse errors in the response are only printed, leaving the views as they
                        // were.
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each entry it records id → position in questionIdPrefs, flags the button as answered
     * when "user_answer" is "selected", and for the entry whose position equals index it starts
     * loadQuestion, marks the button current and shows its number; e.g. index 2 in a five-entry
     * array loads the third question. An index outside 0..length-1 loads nothing and marks no
     * button.
     */
    private void populateButtons(int index, JSONArray jsonArray) {
        questionItems.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            QuestionItem2 questionItem = new QuestionItem2();
            try {
                currentQuestionId = jsonArray.getJSONObject(i).getString("id");
                pendingIds.add(currentQuestionId);
                questionIdPrefs.edit().putString(currentQuestionId, String.valueOf(i)).apply();
                String qno = jsonArray.getJSONObject(i).getString("question_number");
                if (jsonArray.getJSONObject(i).getString("user_answer").equals("selected")) {
                    questionItem.setSelected(true);
                } else {
                    questionItem.setSelected(false);
                }
                questionItem.setId(currentQuestionId);
                questionItem.setNumber(qno);
                if (i == index) {
                    // The position is passed on as a string so loadQuestion can store it back into
                    // currentIndex.
                    loadQuestion(currentQuestionId, String.valueOf(index));
                    questionItem.setCurrent(true);
                    questionNumberView.setText(qno);
                }
                questionItems.add(questionItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        buttonsLayoutManager = new LinearLayoutManager(ExamHallActivity.this, LinearLayoutManager.HORIZONTAL, false);
        buttonsRecycler.setLayoutManager(buttonsLayoutManager);
        buttonsRecycler.setHasFixedSize(true);
        // Passing this activity as the listener routes taps on a number back to
        // onQuestionSelected.
        buttonsAdapter = new QuestionNumberAdapter(ExamHallActivity.this, questionItems, this);
        buttonsRecycler.setAdapter(buttonsAdapter);
    }

    @Override
    public void onQuestionSelected(String id, String number, int position) {
        populateButtons(position, pendingQuestions);
        buttonsRecycler.smoothScrollToPosition(position);
    }

    // Applies a fixed font scale so the system font size does not change the exam layout
    public void applyFontScale(Configuration configuration, float scale) {
        configuration.fontScale = scale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // scaledDensity is set to fontScale × density, e.g. scale 1 on a density of 2.0 gives 2.0,
        // so sp units render the same size as dp.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without submitting anything.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        examPrefs = getSharedPreferences("ol_exam",MODE_PRIVATE);
        questionIdPrefs = getSharedPreferences("qns_ids",MODE_PRIVATE);
        // Applied right after setContentView, before any text is set on the views.
        applyFontScale(getResources().getConfiguration(), 1);
        // The questions arrive as one JSON string under the "QuestionsArray" extra.
        questionsJson = getIntent().getStringExtra("QuestionsArray");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ExamHallActivity.this, R.color.ab_bg)));
        actionBar.setTitle("ONLINE EXAM");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();
        topicNameView.setText(examPrefs.getString("subject_name", ""));

        try {
            questionsArray = new JSONArray(questionsJson);
            Log.e("QnsArray1", questionsArray.toString() + "---" + questionsJson);
            pendingQuestions = questionsArray;
            // Cleared first so that ids from an earlier exam do not keep stale positions.
            questionIdPrefs.edit().clear().apply();
            // Remember the position of each question id
            for (int i = 0; i < questionsArray.length(); i++) {
                currentQuestionId = questionsArray.getJSONObject(i).getString("id");
                questionIdPrefs.edit().putString(currentQuestionId, String.valueOf(i)).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // currentIndex starts at 0, so the first question is loaded on entry.
        populateButtons(currentIndex, questionsArray);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String school_id = examPrefs.getString("school_id", "");
                String ole_student_id = examPrefs.getString("ole_student_id", "");
                String questionId = examPrefs.getString("questionId", "");
                // An empty "selected_option" means no choice is recorded, and the request is not
                // sent.
                String ole_question_option_id = examPrefs.getString("selected_option", "");
                String section_id = examPrefs.getString("section_id", "");

                if (!ole_question_option_id.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("school_id", school_id);
                        jsonObject.put("ole_student_id", ole_student_id);
                        jsonObject.put("ole_question_id", questionId);
                        jsonObject.put("ole_section_id", section_id);
                        jsonObject.put("ole_question_option_id", ole_question_option_id);
                        String url = apiConfig.getBaseUrl() + "saveOnlineExamQuestionAnswer.php";
                        new ProgressJsonRequest(ExamHallActivity.this, jsonObject, url, new ResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("SubmitAns", response + " _Sending " + jsonObject.toString());
                                try {
                                    JSONObject jsonObject1 = new JSONObject(response);
                                    String status = jsonObject1.getString("status");
                                    if (status.equals("success")) {
                                        if (jsonObject1.has("questions")) {
                                            // If the response has no "questions" array, the
                                            // previous list is used to build the next strip.
                                            pendingQuestions = jsonObject1.getJSONArray("questions");
                                        }
                                        // The button count is taken before the strip is rebuilt;
                                        // e.g. with five buttons and currentIndex 4 the question
                                        // map is cleared and the screen closes, otherwise the
                                        // index is incremented and the next question loads.
                                        if ((questionItems.size() - 1) == currentIndex) {
                                            questionIdPrefs.edit().clear().apply();
                                            finish();
                                        } else {
                                            // ArrayList.remove(Object) drops only the first
                                            // matching occurrence of the id.
                                            pendingIds.remove(questionId);
                                            populateButtons(++currentIndex, pendingQuestions);
                                        }
                                        // Runs in both branches, including right after finish()
                                        // was requested.
                                        buttonsRecycler.smoothScrollToPosition(currentIndex);
                                    } else if (status.equals("failed")) {
                                        if (jsonObject1.has("message")) {
                                            // Only this exact message ends the exam: the dialog
                                            // cannot be cancelled, and its button clears all
                                            // "ol_exam" preferences and restarts GridActivity as a
                                            // new task with the back stack cleared.
                                            if (jsonObject1.getString("message").equals("please check the timings")) {
                                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ExamHallActivity.this);
                                                builder.setMessage("You cannot Submit this question as the Time is lapsed");
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        examPrefs.edit().clear().apply();
                                                        startActivity(new Intent(ExamHallActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                    }
                                                });
                                                builder.show();
                                            } else {
                                                // Any other failure message is shown as a toast; a
                                                // "failed" status without a message, or any other
                                                // status, shows nothing.
                                                Toast.makeText(ExamHallActivity.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).send();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ExamHallActivity.this, "Please Select Option", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so it also just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
