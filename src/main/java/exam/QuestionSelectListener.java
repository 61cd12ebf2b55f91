package exam;

/** Told which question number was chosen in the exam hall's number strip. */
public interface QuestionSelectListener {
    /**
     * position is the index in the strip's list; id and number come from the tapped QuestionItem2.
     */
    void onQuestionSelected(String id, String number, int position);
}
