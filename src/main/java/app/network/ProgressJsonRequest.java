/*
 * Posts a JSON object with Volley behind a cancellable spinning HUD, then calls the listener with
 * the response's JSON text, or with "" on any error, after dismissing the HUD. It sends through
 * ProgressJsonPoster's static queue, so requests from both classes share a single Volley queue.
 */
package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;

import network.ResponseListener;

public class ProgressJsonRequest {
    /**
     * Public, so callers can reach the HUD; it stays null until send runs.
     */
    public KProgressHUD progressDialog;
    private final String url;
    private final JSONObject requestBody;
    private final ResponseListener listener;
    private final Context context;

    public ProgressJsonRequest(Context context, JSONObject requestBody, String url, ResponseListener listener) {
        this.context = context;
        this.requestBody = requestBody;
        this.url = url;
        this.listener = listener;
    }

    private void showProgress() {
         progressDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .setCancellable(true);
        progressDialog.setProgress(10);
        progressDialog.show();
    }

    /**
     * Skips dismissal if the user has already cancelled the HUD.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void send() {
        showProgress();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgress();
                // response.toString() gives compact JSON text, which the listener must parse
                // again.
                listener.onResponse(response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                listener.onResponse("");
                error.printStackTrace();
            }
        });
        // Borrowing the other class's queue avoids creating a second Volley queue.
        RequestQueue queue = ProgressJsonPoster.getQueue(context);
        // Same policy as the other poster: 10 seconds for the first attempt, then one retry at 20
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        queue.add(request);
    }
}
