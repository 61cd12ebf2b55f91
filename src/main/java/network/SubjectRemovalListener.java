package network;

/** Told when a removable chip is closed: its position and its text. */
public interface SubjectRemovalListener {
    /**
     * The position is passed as text, not as an int index.
     */
    void onSubjectRemoved(String position, String text);
}
