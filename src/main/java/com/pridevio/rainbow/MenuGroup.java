/*
 * Holds a three-level menu model: a named group holds MenuItems, and each MenuItem holds
 * SubMenuItems carrying a title and a link. The constructors store the lists they are given, so a
 * caller that keeps an ArrayList can still change a group's contents later.
 */
package com.pridevio.rainbow;

import java.util.ArrayList;

public class MenuGroup {

    private String name;
    private ArrayList<MenuItem> items;

    public MenuGroup(String name, ArrayList<MenuItem> items) {
        this.name = name;
        this.items = items;
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * Static nested, so items can be built without a MenuGroup instance.
     */
    public static class MenuItem {

        private String title;
        private ArrayList<SubMenuItem> subItems;

        public MenuItem(String title, ArrayList<SubMenuItem> subItems) {
            this.title = title;
            this.subItems = subItems;
        }

        public ArrayList<SubMenuItem> getSubItems() {
            return subItems;
        }

        public String getTitle() {
            return title;
        }


        public static class SubMenuItem {

            private String title;
            /**
             * Set by the constructor; only title has a getter here.
             */
            private String link;

            public SubMenuItem(String title, String link) {
                this.title = title;
                this.link = link;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
