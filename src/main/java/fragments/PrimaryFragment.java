/*
 * Loads a school's list, events by default, and shows it in a ListView with the title and start
 * date of each row on two lines. The school id comes from the local SchoolParent table and is
 * posted to the configured base URL plus endPoint through a request that shows progress. Tapping a
 * row starts detailScreen with that row's id. The fields below hold every list-specific setting,
 * so a subclass retargets the whole flow by reassigning them in its constructor, as
 * SecondaryFragment does.
 */
package fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.rainbow.FulldescofEventsHolidays;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.ApiEndpoints;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import network.ResponseListener;
import prefs.ApiConfig;

/** The EVENTS tab: the school's events; a tap opens the event's full description. */
public class PrimaryFragment extends Fragment {

    /**
     * These must hold their final values before onCreateView runs, because it reads them to
     * inflate the layout and build the request. A subclass constructor satisfies that.
     */
    int layout = R.layout.events_list, listId = R.id.events_list;
    String endPoint = ApiEndpoints.EVENTS, listKey = "events", idKey = "event_id";
    Class<?> detailScreen = FulldescofEventsHolidays.class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        final ListView listView = view.findViewById(listId);
        // Without a connection the empty layout is returned and no request is made.
        if (!new NetworkChecker(getActivity()).isConnected()) {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return view;
        }
        // schoolId stays empty when the table has no rows, and the request is then still sent with
        // an empty school_id.
        String schoolId = "";
        SQLiteDatabase database = getActivity().openOrCreateDatabase("SchoolParent", 0, null);
        Cursor cursor = database.rawQuery("select school_id from SchoolParent", null);
        // Only the first row's school id is used.
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(0);
        }
        cursor.close();
        database.close();
        try {
            JSONObject params = new JSONObject().put("school_id", schoolId);
            new ProgressJsonRequest(getActivity(), params, new ApiConfig(getActivity()).getBaseUrl() + endPoint, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The reply can arrive after the fragment has detached. getActivity is then
                    // null, so the toasts and the adapter would have no context, and the reply is
                    // dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isEmpty()) {
                        Toast.makeText(getActivity(), "Please Retry", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        final JSONArray rows = object.optJSONArray(listKey);
                        // A non-success status, a missing list key and an empty array all give the
                        // same message. A missing status key throws and is only logged.
                        if (!object.getString("status").equals("success") || rows == null || rows.length() == 0) {
                            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<String> lines = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            // Every row needs title and start_date, or getString throws and no
                            // list is shown at all.
                            lines.add(rows.getJSONObject(i).getString("title") + "\n" + rows.getJSONObject(i).getString("start_date"));
                        }
                        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                                // rows is the same array the lines were built from, so a list
                                // position maps straight to its JSON object and its id.
                                startActivity(new Intent(getActivity(), detailScreen)
                                        .putExtra(idKey, rows.optJSONObject(position).optString(idKey)));
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            // Building the params object failing only logs the error, and the view is returned
            // without a request.
            e.printStackTrace();
        }
        return view;
    }
}
