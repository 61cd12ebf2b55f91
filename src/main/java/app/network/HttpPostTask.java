/*
 * Sends a JSON body as an HTTP POST on a background thread and hands the response text to a
 * listener on the main thread, with a loading dialog that cannot be cancelled shown meanwhile.
 * send shows the dialog and starts a single-thread executor. That thread runs postResult, which
 * blocks in performPost and then posts deliverResult to the main looper. deliverResult dismisses
 * the dialog before calling the listener. Any failure or non-200 status reaches the listener as an
 * empty string.
 */
package app.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridevio.rainbow.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import network.ResponseListener;

public class HttpPostTask {
    private final String url;
    private final JSONObject requestBody;
    private final ResponseListener listener;
    private final Context context;
    /**
     * Stays null until send calls showLoadingDialog.
     */
    private Dialog loadingDialog; // Loading dialog

    public HttpPostTask(Context context, JSONObject requestBody, String url, ResponseListener listener) {
        this.context = context;
        this.requestBody = requestBody;
        this.url = url;
        this.listener = listener;
    }

    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be dismissed by the user, so it stays up until deliverResult runs.
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        builder.setView(view);
        TextView message = view.findViewById(R.id.progress_message);
        message.setText("Loading..");
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread through the handler; the dialog is dismissed first, so the listener
     * can open its own UI.
     */
    private void deliverResult(String result) {
        dismissDialog();
        listener.onResponse(result);
    }

    private void postResult(Handler handler) {
        String result = performPost(); // Call the performPost method to obtain the result
        handler.post(() -> {
            deliverResult(result);
        });
    }

    /**
     * Blocks the calling thread. It returns "" on any exception or on any status other than 200,
     * so a 201 or a 404 also gives "". The body's lines are joined with no line breaks.
     */
    private String performPost() {
        String result = "";
        BufferedReader reader = null;
        try {
            URL apiUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // Each of the connect and read phases may wait up to 50000 ms, that is 50 seconds,
            // while the dialog stays visible.
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(50000);
            connection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(requestBody.toString());
            writer.flush();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();
                Log.e("text", result);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Must be called on the main thread because it shows a dialog; each call creates its own
     * single-thread executor.
     */
    public void send() {
        showLoadingDialog();
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            postResult(handler);
        });
    }
}
