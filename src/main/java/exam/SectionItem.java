/*
 * Plain holder for one exam section: id, title, description, image URL, the question and answered
 * counts as strings, and the questions as a JSON array. answeredCount starts at "0", so a section
 * whose count was never set shows zero answered. The other fields stay null until set.
 */
package exam;

import org.json.JSONArray;

/** One section of an online exam with its questions (id, question_number, user_answer). */
public class SectionItem {
    private String id, title, questionCount, imageUrl, description, answeredCount = "0";
    private JSONArray questions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAnsweredCount() {
        return answeredCount;
    }

    public void setAnsweredCount(String answeredCount) {
        this.answeredCount = answeredCount;
    }

    public JSONArray getQuestions() {
        return questions;
    }

    /**
     * The array is kept by reference. SectionAdapter serialises it with toString when the section
     * is opened.
     */
    public void setQuestions(JSONArray questions) {
        this.questions = questions;
    }
}
