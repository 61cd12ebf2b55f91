package assessment;

/** A topic of a chapter and its pre-test state (colour: green take, red re-take). */
public class Topic {
    /**
     * All values are strings. color is sent on unchanged as the topicStatus extra when a topic
     * opens.
     */
    private String id, title, completed, color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
