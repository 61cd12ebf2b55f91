/*
 * Plain holder for one section's result, with every value kept as a string. It holds the id and
 * title, the question counts (total, attempted, correct, incorrect, skipped), the marks (total,
 * student's, negative, final score), the percentage and the qaResult switch.
 */
package examresults;

/** One section's result line. */
public class SectionItem2 {
    /**
     * Every field defaults to null. SectionAdapter2 joins them into text, where a null prints as
     * the word "null", and it calls equals on qaResult, so that field in particular must be set.
     */
    private String id, title, percentage, totalQuestions, correct, skipped, incorrect, attempted, totalMarks,
            studentMarks, qaResult, negativeMarks, finalScore;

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

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(String totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getSkipped() {
        return skipped;
    }

    public void setSkipped(String skipped) {
        this.skipped = skipped;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getAttempted() {
        return attempted;
    }

    public void setAttempted(String attempted) {
        this.attempted = attempted;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public String getStudentMarks() {
        return studentMarks;
    }

    public void setStudentMarks(String studentMarks) {
        this.studentMarks = studentMarks;
    }

    public String getQaResult() {
        return qaResult;
    }

    /**
     * Only the exact, case-sensitive value "yes" enables the per-question review link; any other
     * value hides it.
     */
    public void setQaResult(String qaResult) {
        this.qaResult = qaResult;
    }

    public String getNegativeMarks() {
        return negativeMarks;
    }

    public void setNegativeMarks(String negativeMarks) {
        this.negativeMarks = negativeMarks;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(String finalScore) {
        this.finalScore = finalScore;
    }
}
