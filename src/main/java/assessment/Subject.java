package assessment;

/** A subject tile of the online assessments: name, id and its picture. */
public class Subject {
    /**
     * Immutable. image is a drawable resource id, not a URL.
     */
    private final String name, id;
    private final int image;

    public Subject(String name, String id, int image) {
        this.name = name;
        this.id = id;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }
}
