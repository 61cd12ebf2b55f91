/*
 * Holds a heading's name, slug and description along with the rows grouped under it.
 */
package app.model;

import java.util.ArrayList;

/** A group of list rows under one heading (a date, a day or a subject). */
public class CategoryList {

    private String name;
    private String slug;
    private String description;
    /**
     * Starts as an empty list, so getEntries returns a non-null list unless setEntries was passed
     * null.
     */
    private ArrayList<ContactInfo> entries = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so adding rows to the result adds them to this group;
     * setEntries likewise keeps the caller's list without copying it.
     */
    public ArrayList<ContactInfo> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<ContactInfo> entries) {
        this.entries = entries;
    }
}
