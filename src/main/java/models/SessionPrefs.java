package models;

/** Whether a time slot is currently selected in the slot list (one selection at a time). */
public class SessionPrefs {
    /**
     * Static, so there is one flag per process, back to false after a restart.
     */
    private static boolean selected;

    public static boolean isSelected() {
        return selected;
    }

    public static void setSelected(boolean value) {
        selected = value;
    }
}
