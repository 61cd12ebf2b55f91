package daycare;

import org.json.JSONArray;

/** One daycare activity of the day (e.g. "Meals"): its entries, and the teacher's comment and photo. */
public class ActivityItem {
    /**
     * imageUrl "" means the activity has no photo.
     */
    private String name, comment, imageUrl;
    /**
     * ActivityAdapter reads the entries by index and shows each on its own line.
     */
    private JSONArray items;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public JSONArray getItems() { return items; }
    public void setItems(JSONArray items) { this.items = items; }
}
