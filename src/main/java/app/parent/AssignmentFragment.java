/*
 * Loads the child's assignments and shows them in a list. onCreateView first reads the school,
 * class and student ids from the first row of the local SchoolParent database. It then posts them
 * to the getAssignments.php endpoint under the configured base URL. When the reply arrives, the
 * listener turns each row into an AssignmentItem and gives the list to an AssignmentAdapter. On a
 * non-success status or an empty array, it shows the no-data view instead. Any failure along the
 * way is only printed, so the screen is left as it stands.
 */
package app.parent;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.ProgressJsonPoster;
import assignments.AssignmentAdapter;
import assignments.AssignmentItem;
import network.ResponseListener;
import prefs.ApiConfig;

/** The ASSIGNMENT tab: the child's assignments (getAssignments.php), listed as the assignments screen lists them. */
public class AssignmentFragment extends Fragment {

    RecyclerView recyclerView;
    View noDataView;
    ArrayList<AssignmentItem> assignments = new ArrayList<>();

    /**
     * Runs asynchronously, so recyclerView and noDataView must already be bound by onCreateView
     * before the reply arrives.
     */
    private void loadAssignments(JSONObject jsonObject) {
        String url = new ApiConfig(getActivity()).getBaseUrl() + "getAssignments.php";
        new ProgressJsonPoster(getActivity(), jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("assignments");
                    // getJSONArray runs before the status check, so a reply without an
                    // "assignments" key throws and ends up in the catch, not the no-data view.
                    // isNull(0) is also true for an empty array, so an empty list shows the
                    // no-data view.
                    if (!json.getString("status").equals("success") || array.isNull(0)) {
                        noDataView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing first keeps a repeated reply from appending duplicate rows to the
                    // shared list.
                    assignments.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        AssignmentItem item = new AssignmentItem();
                        item.setAssignmentId(row.getString("assignment_id"));
                        item.setSubjectName(row.getString("subject_name"));
                        item.setTitle(row.getString("title"));
                        item.setUploadStatus(row.getString("upload_status"));
                        // Reformats the date for display: a value in yyyy-MM-dd becomes a locale
                        // month abbreviation and a two-digit day, for example day 5 of the third
                        // month reads "Mar 05". A date that does not parse throws, and the catch
                        // abandons the remaining rows without setting an adapter.
                        item.setDate(new SimpleDateFormat("MMM dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(row.getString("date"))));
                        assignments.add(item);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    // The adapter receives the same list object and the reply's "imageUri" value.
                    // A reply without that key throws at this point.
                    recyclerView.setAdapter(new AssignmentAdapter(getActivity(), assignments, json.getString("imageUri")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    /**
     * The Range lint check is suppressed because getColumnIndex may return -1, which this code
     * does not check.
     */
    @Override
    @SuppressLint("Range")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_assignment, container, false);
        recyclerView = rootView.findViewById(R.id.rvAssignments);
        noDataView = rootView.findViewById(R.id.nodataLay);
        try {
            String path = getActivity().getApplicationInfo().dataDir + "/databases/SchoolParent";
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
            Cursor c = database.rawQuery("select school_id,class_id,student_id from SchoolParent", null);
            // Only the first row is read. If the table is empty, getString throws, the catch
            // prints it, and no request is sent.
            c.moveToFirst();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("student_id", c.getString(c.getColumnIndex("student_id")));
            jsonObject.put("school_id", c.getString(c.getColumnIndex("school_id")));
            jsonObject.put("class_id", c.getString(c.getColumnIndex("class_id")));
            c.close();
            database.close();
            loadAssignments(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
