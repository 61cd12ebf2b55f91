package http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** A JSON POST to a payment gateway's own API (callers add the auth headers); the answer is a JSON object. */
public class HttpJsonRequest extends JsonObjectRequest {

    public HttpJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        // Always a POST. A reply that does not parse as a JSON object reaches the error listener,
        // not the listener.
        super(Request.Method.POST, url, body, listener, errorListener);
    }
}
