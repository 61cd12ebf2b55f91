/*
 * Shows one survey's questions and submits the parent's answers. onCreate reads the school and
 * student ids from the first SchoolParent row and posts them with the survey id to load the
 * questions. The reply becomes Order objects and an option grid handed to SurveyQuestionAdapter.
 * Answers live in public static arrays indexed by question position: multiAnswers and
 * singleChoiceValues here, the others on SurveyQuestionAdapter. answerOf reads them when submit is
 * pressed. File questions get their content through onActivityResult, which stores a Base64 string
 * in the adapter's fileAnswers.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;
import app.model.Order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.SurveyQuestionAdapter;

/** One survey (extras detailsid, Surveytitle): its questions, the parent's answers, submit. */
@SuppressLint("Range")
public class SurveyViewActivity extends BaseActivity {

    /**
     * Rows are questions and columns are option slots; a blank " " entry is an unpicked slot, and
     * any other text counts as a picked option of a type "2" question.
     */
    public static String[][] multiAnswers;
    /**
     * Holds each question's option texts, with " " in unused slots.
     */
    public static String[][] singleChoiceValues;
    /**
     * 48 density-independent pixels converted to physical pixels, e.g. 96 at density 2.
     */
    public static int usableHeight;

    String surveyId, surveyTitle, schoolId, studentId;
    /**
     * Order is reused as a question: customerId holds the question id, status the question type,
     * orderId the question text, note the note, and both lines and shipments hold the option
     * texts.
     */
    ArrayList<Order> questions = new ArrayList<>();
    TextView titleView;
    RecyclerView questionList;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_questions);
        surveyId = getIntent().getStringExtra("detailsid");
        surveyTitle = getIntent().getStringExtra("Surveytitle");
        titleView = findViewById(R.id.survey_title);
        questionList = findViewById(R.id.rv_questions);
        submitButton = findViewById(R.id.btn_submit);
        titleView.setText(surveyTitle);
        usableHeight = (int) (48 * getResources().getDisplayMetrics().density);

        try {
            // A failure here leaves schoolId and studentId null; the load request below is still
            // sent.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });

        try {
            JSONObject data = new JSONObject();
            data.put("school_id", schoolId);
            data.put("student_id", studentId);
            data.put("survey_id", surveyId);
            loadQuestions(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadQuestions(JSONObject data) {
        new ProgressJsonPoster(this, data, apiConfig.getBaseUrl() + "getSurveyQuestions.php", new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (!result.getString("status").equals("success")) {
                        Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONArray items = result.getJSONArray("questions");
                    // Starting at 1 gives every row at least one column, even when no question has
                    // options.
                    int maxOptions = 1;
                    for (int i = 0; i < items.length(); i++) {
                        maxOptions = Math.max(maxOptions, items.getJSONObject(i).getJSONArray("options").length());
                    }
                    // Rows are padded to the longest option list: option lists of sizes 2, 4 and 0
                    // give a 3×4 grid, with each slot past a list's end set to " ".
                    String[][] options = new String[items.length()][maxOptions];
                    singleChoiceValues = new String[items.length()][maxOptions];
                    multiAnswers = new String[items.length()][maxOptions];
                    questions.clear();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        JSONArray choices = item.getJSONArray("options");
                        ArrayList<String> lines = new ArrayList<>();
                        for (int j = 0; j < maxOptions; j++) {
                            options[i][j] = j < choices.length() ? choices.getString(j) : " ";
                            singleChoiceValues[i][j] = options[i][j];
                            // Every slot starts unpicked, so a reload clears earlier multi-choice
                            // answers.
                            multiAnswers[i][j] = " ";
                            if (j < choices.length()) {
                                lines.add(choices.getString(j));
                            }
                        }
                        Order question = new Order();
                        question.setCustomerId(item.getString("id"));
                        question.setStatus(item.getString("question_type"));
                        question.setOrderId(item.getString("question"));
                        question.setNote(item.optString("note"));
                        // The unpadded option texts, without the " " fillers.
                        question.setLines(lines);
                        question.setShipments(lines);
                        questions.add(question);
                    }
                    // Reset before the new adapter is built.
                    SurveyQuestionAdapter.uploadCount = 0;
                    questionList.setLayoutManager(new LinearLayoutManager(SurveyViewActivity.this, LinearLayoutManager.VERTICAL, false));
                    questionList.setAdapter(new SurveyQuestionAdapter(SurveyViewActivity.this, questions, surveyTitle,
                            result.optString("description"), result.optString("survey_status"), questions.size(), options));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    private String answerOf(int i) {
        String type = questions.get(i).getStatus();
        // Type "1" reads listAnswers, "3" numberAnswers, "5" dateAnswers and "6" fileAnswers;
        // every other type, such as "4", falls through to textAnswers.
        if (type.equals("1")) {
            return SurveyQuestionAdapter.listAnswers[i];
        } else if (type.equals("2")) {
            StringBuilder chosen = new StringBuilder();
            // Joins the non-blank picks with commas in slot order, so a row "A", " ", "C", " "
            // gives "A,C".
            for (String answer : multiAnswers[i]) {
                if (!answer.trim().isEmpty()) {
                    chosen.append(chosen.length() > 0 ? "," : "").append(answer);
                }
            }
            return chosen.toString();
        } else if (type.equals("3")) {
            return SurveyQuestionAdapter.numberAnswers[i];
        } else if (type.equals("5")) {
            return SurveyQuestionAdapter.dateAnswers[i];
        } else if (type.equals("6")) {
            return SurveyQuestionAdapter.fileAnswers[i];
        }
        return SurveyQuestionAdapter.textAnswers[i];
    }

    private void submitAnswers() {
        try {
            JSONArray answers = new JSONArray();
            for (int i = 0; i < questions.size(); i++) {
                String answer = answerOf(i);
                // Stops at the first unanswered question and names it by its 1-based number; no
                // request is sent until every answer is present.
                if (answer == null || answer.trim().isEmpty()) {
                    Toast.makeText(this, "Please answer question " + (i + 1), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each answer is sent trimmed, with its question id and type alongside.
                answers.put(new JSONObject().put("question_id", questions.get(i).getCustomerId())
                        .put("question_type", questions.get(i).getStatus()).put("answer", answer.trim()));
            }
            JSONObject data = new JSONObject();
            data.put("school_id", schoolId);
            data.put("student_id", studentId);
            data.put("survey_id", surveyId);
            data.put("answers", answers);
            new ProgressJsonPoster(this, data, apiConfig.getBaseUrl() + "submitSurvey.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (new JSONObject(response).getString("status").equals("success")) {
                            Toast.makeText(getApplicationContext(), "Survey Submitted", Toast.LENGTH_SHORT).show();
                            // On success, opens the survey list screen and closes this one.
                            startActivity(new Intent(SurveyViewActivity.this, SurveyActivity.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON gets the same failure toast as a
                        // non-success status.
                        Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A document picked for a file question: request codes 1..6 are the adapter's file slots. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode < 1 || requestCode > 6) {
            return;
        }
        // Entry r − 1 of this array and of labels belongs to request code r; each position is the
        // question index whose file answer is filled.
        int[] positions = {SurveyQuestionAdapter.fileSlot6Position, SurveyQuestionAdapter.fileSlot1Position,
                SurveyQuestionAdapter.fileSlot2Position, SurveyQuestionAdapter.fileSlot3Position,
                SurveyQuestionAdapter.fileSlot4Position, SurveyQuestionAdapter.fileSlot5Position};
        TextView[] labels = {SurveyQuestionAdapter.fileLabel1, SurveyQuestionAdapter.fileLabel2, SurveyQuestionAdapter.fileLabel3,
                SurveyQuestionAdapter.fileLabel4, SurveyQuestionAdapter.fileLabel5, SurveyQuestionAdapter.fileLabel6};
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the whole file is
            // held in memory before encoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line, so it goes into the JSON answer without
            // line breaks.
            SurveyQuestionAdapter.fileAnswers[positions[requestCode - 1]] = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            // Shows the picked document's last path segment as its name.
            labels[requestCode - 1].setText(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
