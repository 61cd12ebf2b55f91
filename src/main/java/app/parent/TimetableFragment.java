/*
 * Shows a class timetable as an expandable list with one group per weekday, Monday to Sunday, each
 * listing that day's periods sorted by period id. onCreateView reads the school, class and student
 * ids from the first row of the local SchoolParent table and, if the device is online, calls
 * fetchSubjects. fetchSubjects loads the class's subjects into subjectItems and only then calls
 * fetchSchedule, which fetches all periods, splits them by day number and replaces each period's
 * subject sequence with the matching subject name from subjectItems. Because the lookup in
 * fetchSchedule reads subjectItems, it must run after the subject reply has been parsed, which
 * this callback chain ensures.
 */
package app.parent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.pridevio.rainbow.MenuGroup;
import com.pridevio.rainbow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.ClassTimetableExpandableAdapter;
import prefs.ApiConfig;
import network.ResponseListener;
import app.model.CategoryList;
import app.model.ContactInfo;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

public class TimetableFragment extends Fragment {

    /**
     * Created in onCreateView before fetchSubjects runs; both requests take their base URL from
     * getTimetableUrl.
     */
    ApiConfig dataHelper;
    private static Context appContext;
    ExpandableListView listView;
    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<>();
    ArrayList<String> codeList = new ArrayList<>();
    ArrayList<String> labelList = new ArrayList<>();
    ArrayList<String> valueList = new ArrayList<>();
    /**
     * Seven CategoryList groups, one per weekday in Monday-to-Sunday order, rebuilt by each
     * fetchSchedule call and given to the adapter.
     */
    ArrayList<CategoryList> dayItems = new ArrayList<>();
    /**
     * The subjects of the class as filled by fetchSubjects. The slug holds the subject name and
     * the description holds its sequence value, which is the key that schedule periods refer to.
     */
    ArrayList<CategoryList> subjectItems = new ArrayList<>();
    /**
     * Created in onCreateView. fetchSchedule appends seven MenuGroups per call, each with an empty
     * item list, and does not clear this list.
     */
    public ArrayList<MenuGroup> dayEntries;
    public ArrayList<MenuGroup.MenuItem> entries = new ArrayList<>();
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<Date> dates = new ArrayList<>();
    boolean loaded = false;
    boolean ready = false;
    Boolean online = false;
    /**
     * These ids stay empty when the local row is missing. Unlike the class work screen, the fetch
     * is not guarded on them, so empty ids are still sent.
     */
    String schoolId = "";
    String classId = "";
    String studentId = "";
    public static String[] senderNames = {"Ravi's Parents", "Meena Mam", "Karan Sir", "Meena's Parents", "Ravi's Parents"};
    public static String[] sentDates = {"Mar 28", "Mar 25", "Mar 23", "Mar 20", "Mar 18"};
    SQLiteDatabase database;
    private static String databasesDir = "";
    private static String parentDbName = "SchoolParent";
    Button replyButton, replyHwButton;
    String databasePath;
    ConstraintLayout noDataLayout;
    LinearLayout dataLayout;
    Button homeButton;
    NetworkChecker connectionChecker;

    private LinearLayout listContainer;
    ClassTimetableExpandableAdapter timetableAdapter;
    String[] colorPalette = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4",
            "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4", "#cddc39",
            "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4"};

    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Orders periods by the period id kept in the phone field, comparing the text, not numbers:
     * ids "2", "10" and "9" sort as "10", "2", "9".
     */
    class ItemComparator implements Comparator<ContactInfo> {

        @Override
        public int compare(ContactInfo item1, ContactInfo item2) {
            // The phone field is always set from getString before sorting, so it is never null
            // when this runs.
            int order = item1.getPhone().compareTo(item2.getPhone());
            return order;
        }
    }

    /**
     * Requests every period of the class and groups them by weekday into dayItems. It is meant to
     * be called from the fetchSubjects callback, after subjectItems is filled, so that subject
     * sequences can be turned into names.
     */
    public void fetchSchedule() {
        try {
            {
                // Cleared before sending, so a failed or non-success reply leaves dayItems empty,
                // although the adapter already on the list keeps showing its data.
                dayItems.clear();
                JSONObject jobj = new JSONObject();

                jobj.put("school_id", schoolId);
                jobj.put("class_id", classId);
                jobj.put("student_id", studentId);
                String url = dataHelper.getTimetableUrl() + "ctt_get_schedule_structure_by_class.php";
                Log.e("url", url);
                Log.e("sending",jobj.toString());
                ProgressJsonRequest request = new ProgressJsonRequest(getActivity(), jobj, url, new ResponseListener() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            if (result != null && !TextUtils.isEmpty(result)) {
                                Log.e("response", result);
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    String response = jobj.getString(getString(R.string.resp));
                                    // The layouts are switched from the length of "data" before
                                    // the status is checked: an empty array shows the no-data
                                    // layout even though seven empty day groups are built below.
                                    if (jobj.has("data")) {
                                        JSONArray jArray = jobj.getJSONArray("data");

                                        if (jArray.length() > 0) {
                                            noDataLayout.setVisibility(View.GONE);
                                            dataLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            dataLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    ArrayList<String> itemKeys = new ArrayList<>();
                                    if (response.equals("success")) {
                                        if (jobj.has("data")) {
                                            // The day names are fixed, so every reply with "data"
                                            // produces exactly seven groups, and days without
                                            // periods become empty groups.
                                            List<String> items = new ArrayList<>();
                                            items.add(0, "Monday");
                                            items.add(1, "Tuesday");
                                            items.add(2, "Wednesday");
                                            items.add(3, "Thursday");
                                            items.add(4, "Friday");
                                            items.add(5, "Saturday");
                                            items.add(6, "Sunday");
                                            itemKeys.addAll(items);
                                            if (!itemKeys.isEmpty()) {

                                                for (int i = 0; i < itemKeys.size(); i++) {
                                                    CategoryList menu = new CategoryList();
                                                    menu.setName(itemKeys.get(i));
                                                    // The same periods array is scanned again for each
                                                    // of the seven days, so every period is visited
                                                    // seven times but kept only for its own day.
                                                    JSONArray periods = jobj.getJSONArray("data");

                                                    ArrayList<MenuGroup.MenuItem> menuItems = new ArrayList<>();
                                                    ArrayList<ContactInfo> contactInfoList = new ArrayList<>();
                                                    for (int k = 0; k < periods.length(); k++) {
                                                        JSONObject period = periods.getJSONObject(k);
                                                        // "day" counts from 1 (Monday) in the same order as the list above
                                                        if (period.getString("day").equals(String.valueOf(i+1))) {

                                                            ContactInfo contactInfo = new ContactInfo();

                                                            String class_notes = period.getString("title");
                                                            String subject_name = period.getString("subject_sequence");
                                                            // Replace the subject sequence with the subject's name
                                                            for (int l = 0; l < subjectItems.size(); l++) {
                                                                if (subject_name.equals(subjectItems.get(l).getDescription())) {
                                                                    subject_name = subjectItems.get(l).getSlug();
                                                                    Log.e("class_notes", class_notes + subject_name);
                                                                }
                                                            }
                                                            // The text "null", which is how a JSON null arrives
                                                            // from getString, and the empty string both leave
                                                            // the country field empty.
                                                            if (subject_name.equals("null") || subject_name.equals("")) {
                                                                contactInfo.setCountry("");
                                                            } else {
                                                                contactInfo.setCountry(subject_name);
                                                            }


                                                            // The period title goes in the last name field and
                                                            // the subject text in the street field; the adapter
                                                            // reads them from there.
                                                            contactInfo.setLastName(class_notes);
                                                            contactInfo.setStreet(subject_name);
                                                            // The period id is stored in the phone field, which
                                                            // ItemComparator uses to order the day's periods.
                                                            contactInfo.setPhone(period.getString("slsc_period_id"));

                                                            contactInfo.setZipCode("1");

                                                            // Only the text "null" is skipped; a period with an
                                                            // empty subject is still listed.
                                                            if (!subject_name.equals("null")) {
                                                                contactInfoList.add(contactInfo);
                                                            }
                                                        }

                                                    }
                                                    // Sorting runs after all the day's periods are
                                                    // collected, so their order in the reply does not
                                                    // matter.
                                                    Collections.sort(contactInfoList, new ItemComparator());
                                                    menu.setEntries(contactInfoList);
                                                    // The MenuGroup item list is always empty; only
                                                    // dayItems carries the periods to the adapter.
                                                    dayEntries.add(new MenuGroup(itemKeys.get(i), menuItems));
                                                    dayItems.add(menu);

                                                }


                                                // A new adapter is built from all seven day groups
                                                // each time a successful reply is parsed.
                                                timetableAdapter = new ClassTimetableExpandableAdapter(getActivity(), dayItems);
                                                listView.setAdapter(timetableAdapter);
                                            }
                                        }
                                    } else {

                                        Toast.makeText(getActivity(), response + " else", Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception ex) {
                                    // A missing field in any period, or a bad array, stops
                                    // building the whole timetable, so no new adapter is set and
                                    // the failure is only logged.
                                    ex.printStackTrace();
                                    Log.e("exception ", ex.toString());
                                }
                            } else {
                                Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception w) {
                            w.printStackTrace();
                        }
                    }
                });
                request.send();
            }
        } catch (Exception schoo) {
            schoo.printStackTrace();
        }
    }
    /**
     * First step of the load: it fetches the subjects of the class and, once they are parsed,
     * starts fetchSchedule from its own callback. This ordering is what makes subjectItems ready
     * for the schedule lookup.
     */
    public void fetchSubjects() {
        try {
            // Cleared before the request so that subjects from an earlier load cannot be matched
            // against the new schedule.
            subjectItems.clear();
            JSONObject jobj = new JSONObject();

            jobj.put("school_id", schoolId);
            jobj.put("class_id", classId);
            jobj.put("student_id", studentId);
            String url = dataHelper.getTimetableUrl() + "ctt_get_subject_by_class.php";
            Log.e("url", url);
            Log.e("sending",jobj.toString());
            ProgressJsonRequest request = new ProgressJsonRequest(getActivity(), jobj, url, new ResponseListener() {

                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("responseHW", result);
                            try {
                                JSONObject jobj = new JSONObject(result);
                                String response = jobj.getString(getString(R.string.resp));
                                if (response.equals("success")) {
                                    // If the reply has no "subject" array, fetchSchedule is never
                                    // started and the timetable stays unloaded without any
                                    // message.
                                    if (jobj.has("subject")) {
                                        JSONArray jsonArray = jobj.getJSONArray("subject");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject itemObj = jsonArray.getJSONObject(i);
                                            CategoryList item = new CategoryList();
                                            // The subject name becomes the slug and its sequence
                                            // the description, the pair that fetchSchedule matches
                                            // on.
                                            item.setSlug(itemObj.getString("subject_name"));
                                            item.setDescription(itemObj.getString("sequence"));
                                            subjectItems.add(item);

                                        }
                                        // Called only after every subject has been added, so the
                                        // schedule lookup sees the complete list. A parse failure
                                        // earlier in the loop skips this call.
                                        fetchSchedule();
                                    }
                                } else {

                                    // A non-success status from the subject request is shown as
                                    // is, and no schedule is requested.
                                    Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e("exception ", ex.toString());
                            }
                        } else {
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                }
            });
            request.send();
        } catch (Exception schoo) {
            schoo.printStackTrace();
        }

    }

    @Override
    @SuppressLint("Range")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, wires the navigation buttons, reads the ids from the local database and
        // starts the subjects-then-schedule chain; dataHelper and dayEntries must be set first
        // because the fetches and callbacks use them.
        View rootView = inflater.inflate(com.pridevio.rainbow.R.layout.p_classtimetable, container, false);

        listContainer = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        replyButton = (Button) rootView.findViewById(R.id.btnReplyHw);
        // The in-list reply button is hidden; replyHwButton remains the visible way to open the
        // reply screen.
        replyButton.setVisibility(View.GONE);
        noDataLayout = rootView.findViewById(R.id.rllay);
        dataLayout = rootView.findViewById(R.id.linerLay2);
        homeButton = (Button) rootView.findViewById(R.id.btnHome);
        replyHwButton = (Button) rootView.findViewById(R.id.ReplyHw);
        dataHelper = new ApiConfig(getActivity());
        replyHwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GridActivity.class));
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });
        appContext = getActivity();
        // Must exist before the schedule callback runs, because fetchSchedule appends to it.
        dayEntries = new ArrayList<>();
        dayEntries.clear();
        titleList.clear();
        nameList.clear();
        idList.clear();
        codeList.clear();

        try {

            databasesDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            databasePath = databasesDir + parentDbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            // Only the first row is read. On an empty table moveToFirst returns false and the
            // getString calls throw, so the catch leaves the ids empty.
            Cursor resultSet = database
                    .rawQuery(
                            "select school_name,school_id,student_id,class_id from SchoolParent",
                            null);
            resultSet.moveToFirst();
            String schoolName = resultSet.getString(resultSet
                    .getColumnIndex("school_name"));
            schoolId = resultSet.getString(resultSet
                    .getColumnIndex("school_id"));

            studentId = resultSet.getString(resultSet
                    .getColumnIndex("student_id"));
            Log.e("Details", studentId);

            classId = resultSet.getString(resultSet
                    .getColumnIndex("class_id"));

            resultSet.close();
            // Both the cursor and the database are closed once the ids are copied, before any
            // network request starts.
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionChecker = new NetworkChecker(getActivity());
        // Connectivity is checked once, when the view is created; no retry happens if the device
        // comes online later.
        online = connectionChecker.isConnected();
        if (online) {

            // This starts the chain with the subject list, not the schedule, because the schedule
            // needs subjectItems to name each period's subject.
            fetchSubjects();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

}
