/*
 * Plain holder for one reviewed question: its number, text, image URL, result string, and options
 * as a JSON array of objects with option, user_answer and correct_answer. QnsAdapter reads
 * everything here except the image URL.
 */
package examresults;

import org.json.JSONArray;

/** One question of a section's review: its text, image, options (user_answer, correct_answer) and result. */
public class QuestionItem {
    private String question, imageUrl, questionNumber, result;
    private JSONArray options;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public JSONArray getOptions() {
        return options;
    }

    /**
     * The array is stored as passed, not copied, so later changes to it show up in the review
     * rows.
     */
    public void setOptions(JSONArray options) {
        this.options = options;
    }
}
