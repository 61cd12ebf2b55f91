package app.model;

import java.util.ArrayList;

/** A titled group of timetable rows. */
public class Section {

    private String title;
    /**
     * This is a raw ArrayList, so element types are unchecked and callers must cast each item.
     */
    private ArrayList items = new ArrayList();

    public String getTitle() {
        return title;
    }

    public ArrayList getItems() {
        return items;
    }
}
