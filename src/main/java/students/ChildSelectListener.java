package students;

/**
 * Called after every tap that changes the choice, also when the last child is taken off ("[]").
 */
public interface ChildSelectListener {
    /** @param selectedIds the chosen children's ids, written as a list: "[12, 15]" */
    void onChildSelected(String selectedIds);
}
