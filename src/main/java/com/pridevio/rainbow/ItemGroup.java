/*
 * Pairs one exam title with its list of subject entries; each GroupItem holds three strings fixed
 * at construction, and only label and code have getters.
 */
package com.pridevio.rainbow;

import java.util.ArrayList;

/** An exam of the progress report with its subjects' marks. */
public class ItemGroup {

    private final String title;
    private final ArrayList<GroupItem> items;

    public ItemGroup(String title, ArrayList<GroupItem> items) {
        this.title = title;
        // The list is stored as given, not copied, so later changes made by the caller show
        // through getItems.
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<GroupItem> getItems() {
        return items;
    }

    /** A subject (label) and its marks (code). */
    public static class GroupItem {

        private final String label, code, link;

        public GroupItem(String label, String code, String link) {
            this.label = label;
            this.code = code;
            this.link = link;
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return code;
        }
    }
}
