/*
 * Plain holder for an option's id, display text and chosen flag. The flag starts false and drives
 * the green highlight in OptionAdapter.
 */
package exam;

/** One answer option of the question on screen. */
public class OptionItem {
    private String id, text;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
