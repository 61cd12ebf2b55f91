/*
 * Shows the homework of the child's class, grouped by date in an expandable list. onCreateView
 * reads the school and class ids from the first row of the local SchoolParent database into
 * fields. If the device reports a connection, it calls fetchHomework. That method posts the ids to
 * the homework path and expects a "subjects" object whose keys are dates in dd/MM/yyyy form, each
 * holding an array of subject rows. The keys are parsed, sorted newest first, and turned back into
 * group titles with one child row per subject. The groups then feed a HomeworkExpandableAdapter.
 * When there are no keys, the no-data layout replaces the list.
 */
package app.parent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.HomeWorkReply.HwReplyTabAct;
import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.HomeworkExpandableAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.CategoryList;
import app.model.ContactInfo;
import app.network.HttpPostTask;
import network.NetworkChecker;
import network.ResponseListener;
import prefs.ApiConfig;

/** The HOMEWORK tab: the child's class homework by date (newest first), one row per subject. */
public class HomeworkFragment extends Fragment {

    ExpandableListView listView;
    ConstraintLayout noDataLayout;
    LinearLayout dataLayout;
    ArrayList<CategoryList> items = new ArrayList<>();
    /**
     * Empty-string defaults are what get posted if the database read in onCreateView fails.
     */
    String schoolId = "";
    String classId = "";

    /**
     * Builds the request from the current schoolId and classId, so it must run after onCreateView
     * has set them.
     */
    public void fetchHomework() {
        try {
            JSONObject send = new JSONObject();
            send.put("school_id", schoolId);
            send.put("class_id", classId);
            String url = new ApiConfig(getActivity()).getBaseUrl() + ApiPaths.HOMEWORK;
            new HttpPostTask(getActivity(), send, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // A null or empty reply is treated as the server being unreachable, and the
                    // list is left unchanged.
                    if (result == null || TextUtils.isEmpty(result)) {
                        Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // The status key is taken from the R.string.resp resource rather than a
                        // literal, so the server's field name must match that resource.
                        String response = jobj.getString(getString(R.string.resp));
                        if (!response.equals("success")) {
                            Toast.makeText(getActivity(), response + " else", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject subjects = jobj.getJSONObject("subjects");
                        // Collects the date keys into a list so that each one can be parsed. The
                        // key order from the server does not matter because the dates are sorted
                        // below.
                        List<String> keys = ClassWorkFragment.iteratorToList(subjects.keys());
                        ArrayList<Date> dates = new ArrayList<>();
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        for (String key : keys) {
                            // A key that is not in dd/MM/yyyy form throws here, and the catch
                            // abandons the whole reply.
                            dates.add(format.parse(key));
                        }
                        if (dates.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        noDataLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        // Reverse natural order of Date puts the newest day first.
                        Collections.sort(dates, Collections.reverseOrder());
                        items.clear();
                        for (Date date : dates) {
                            // The key is rebuilt by formatting the parsed date. A server key
                            // written without leading zeros would come back padded, and
                            // getJSONArray would then throw for the missing key.
                            String key = format.format(date);
                            CategoryList item = new CategoryList();
                            item.setName(key);
                            JSONArray array = subjects.getJSONArray(key);
                            ArrayList<ContactInfo> rows = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj = array.getJSONObject(j);
                                ContactInfo row = new ContactInfo();
                                row.setStreet(obj.getString("subject_name"));
                                row.setCountry(obj.getString("notes"));
                                // Every child row gets the constant "1" in this field;
                                // subject_name and notes fill the two others.
                                row.setZipCode("1");
                                rows.add(row);
                            }
                            item.setEntries(rows);
                            items.add(item);
                        }
                        // A new adapter is created for the refilled list on each successful reply.
                        listView.setAdapter(new HomeworkExpandableAdapter(getActivity(), items));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("Range")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_classwork, container, false);
        listView = rootView.findViewById(R.id.list);
        noDataLayout = rootView.findViewById(R.id.rllay);
        dataLayout = rootView.findViewById(R.id.linerLay2);
        // One reply button from the shared p_classwork layout is hidden. The other button, wired
        // below, opens the homework-reply screen.
        rootView.findViewById(R.id.btnReplyHw).setVisibility(View.GONE);
        Button replyButton = rootView.findViewById(R.id.ReplyHw);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });
        rootView.findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GridActivity.class));
            }
        });
        // If the database or its first row cannot be read, the ids stay empty strings and the
        // request is still sent with them.
        try {
            String path = getActivity().getApplicationInfo().dataDir + "/databases/SchoolParent";
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
            Cursor c = database.rawQuery("select school_id,class_id from SchoolParent", null);
            c.moveToFirst();
            schoolId = c.getString(c.getColumnIndex("school_id"));
            classId = c.getString(c.getColumnIndex("class_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connectivity is checked only once, when the view is created. Without a connection only a
        // toast is shown and nothing is fetched.
        if (new NetworkChecker(getActivity()).isConnected()) {
            fetchHomework();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }
}
