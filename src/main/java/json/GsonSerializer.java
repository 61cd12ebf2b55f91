package json;

import com.google.gson.Gson;

/** Turns an object into JSON text with the served Gson. */
public class GsonSerializer {

    /**
     * Default Gson leaves null fields out; a null object gives "null".
     */
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
