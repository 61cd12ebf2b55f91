/*
 * Plain holder for a question's id and display number plus two flags, both false until set.
 * QuestionNumberAdapter colours a tile from these flags, and current takes priority over selected.
 */
package exam;

/** One question of a section in the exam hall's number strip. */
public class QuestionItem2 {
    private String id, number;
    private boolean selected, current;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
