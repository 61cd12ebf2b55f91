/*
 * Lists online classes in a RecyclerView and lets the user join one. Each row shows the subject
 * and a three-line detail of teacher, date with times, and description, and enables Join only when
 * availability is "1". A Join tap posts the school, class, student and online-class ids as JSON to
 * the join endpoint on the saved base URL, through the ProgressJsonPoster queue. On a "success"
 * status the returned link is opened; otherwise the server's message or a fixed error is shown as
 * a toast.
 */
package onlineclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pridevio.rainbow.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import prefs.ApiConfig;

/** The online classes; Join asks the school for the class link (recording the child's join) and opens it. */
public class OnlineClassAdapter extends RecyclerView.Adapter<OnlineClassAdapter.Holder> {

    private final Context context;
    /**
     * The list is kept by reference, so changes the caller makes appear only after a notify call
     * on this adapter.
     */
    private final ArrayList<OnlineClass> classes;
    private final String schoolId, classId, studentId;

    public OnlineClassAdapter(Context context, ArrayList<OnlineClass> classes, String schoolId, String classId, String studentId) {
        this.context = context;
        this.classes = classes;
        this.schoolId = schoolId;
        this.classId = classId;
        this.studentId = studentId;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OnlineClass onlineClass = classes.get(position);
        holder.subject.setText(onlineClass.getSubjectName());
        // The times are joined as start and end with a dash, for example "10:00 - 10:45", after
        // the date and two spaces.
        holder.details.setText(onlineClass.getTeacherName() + "\n" + onlineClass.getStartDate() + "  "
                + onlineClass.getStartTime() + " - " + onlineClass.getEndTime() + "\n" + onlineClass.getDescription());
        // Any availability other than exactly "1" disables Join. Because it is set on every bind,
        // a reused row can't keep an old state.
        holder.join.setEnabled(onlineClass.getAvailability().equals("1"));
        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's class, and each bind replaces the listener, so
                // a tap always joins the class currently shown.
                join(onlineClass);
            }
        });
    }

    private void join(OnlineClass onlineClass) {
        JSONObject params = new JSONObject();
        try {
            params.put("school_id", schoolId);
            params.put("class_id", classId);
            params.put("student_id", studentId);
            params.put("online_class_id", onlineClass.getOnlineClassId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is appended to the saved base URL; if none has been saved, the path
        // alone is used.
        String url = new ApiConfig(context).getBaseUrl() + ApiEndpoints.Paths.JOIN_ONLINE_CLASS;
        ProgressJsonPoster.getQueue(context).add(new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns "" for a missing key, so a reply without a status counts as a
                // failure and toasts its message, which may be empty.
                if (response.optString("status").equals("success")) {
                    // FLAG_ACTIVITY_NEW_TASK lets the link open even when the context is not an
                    // activity.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.optString("link")))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends network failures, timeouts and error HTTP statuses here instead of
                // to the listener above.
                Toast.makeText(context, "Unable to contact server.Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView subject, details;
        Button join;

        Holder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.tvClassSubject);
            details = itemView.findViewById(R.id.tvClassDetails);
            join = itemView.findViewById(R.id.btnJoin);
        }
    }
}
