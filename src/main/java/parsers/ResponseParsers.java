/*
 * Turns a payment gateway verify reply into a JSONObject. JSON text is parsed directly; otherwise
 * the first XML element's name becomes the key, and its quoted attributes become a nested object
 * under it.
 */
package parsers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parsers of payment gateway answers. */
public final class ResponseParsers {

    /**
     * Atom's transaction verify answer, {@code <VerifyOutput VERIFIED="SUCCESS" atomtxnId=".." .../>}, as
     * {"VerifyOutput":{"VERIFIED":"SUCCESS",...}}; an answer that already is that JSON object is kept.
     */
    public static class VerifyResponseParser {
        private final String response;
        private JSONObject json = new JSONObject();

        public VerifyResponseParser(String response) {
            // A null reply becomes "" and yields an empty object. Trimming lets a reply with
            // leading spaces still be recognised as JSON.
            this.response = response == null ? "" : response.trim();
        }

        public VerifyResponseParser parse() {
            try {
                if (response.startsWith("{")) {
                    json = new JSONObject(response);
                    return this;
                }
                // Only the first tag is read, and group 2 holds its attribute text. A tag with no
                // quoted attributes yields an empty object under its name.
                Matcher element = Pattern.compile("<(\\w+)([^>]*?)/?>").matcher(response);
                if (element.find()) {
                    JSONObject attributes = new JSONObject();
                    // Only name="value" pairs in double quotes match, so single-quoted values are
                    // skipped. A repeated name keeps its last value.
                    Matcher attribute = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(element.group(2));
                    while (attribute.find()) {
                        attributes.put(attribute.group(1), attribute.group(2));
                    }
                    json.put(element.group(1), attributes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public JSONObject toJson() {
            return json;
        }
    }
}
