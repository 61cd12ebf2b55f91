/*
 * Plain holder for a chapter's title, its number, and its list of topics. The topics field stays
 * null until setTopics is called. The setter keeps the caller's list object, so later changes to
 * that list appear here.
 */
package assessment;

import java.util.ArrayList;

/** A chapter of a subject with its topics. */
public class Chapter {
    private String title, number;
    private ArrayList<Topic> topics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }
}
