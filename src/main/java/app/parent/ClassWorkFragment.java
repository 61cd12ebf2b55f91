/*
 * Shows a parent the class work recorded for their child in an expandable list, grouped by date
 * with the newest date first. onCreateView wires the buttons, reads the school, class and student
 * ids from the first row of the local SchoolParent table, and calls fetchClassWork only when the
 * device is online and the school and student ids are non-empty. fetchClassWork posts those ids to
 * the server and, in its response callback, builds one CategoryList per date holding one
 * ContactInfo per subject entry, then hands the list to a new ClassWorkExpandableAdapter.
 * onCreateView must run first, because it sets the ids, dataHelper and dayEntries that the fetch
 * uses.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.ClassWorkExpandableAdapter;
import prefs.ApiConfig;
import network.ResponseListener;
import app.model.CategoryList;
import app.model.ContactInfo;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

public class ClassWorkFragment extends Fragment {

    /**
     * Created in onCreateView before any fetch starts; fetchClassWork reads the base URL and the
     * image URL from it, so calling the fetch before onCreateView would dereference null.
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
     * One CategoryList per date in the response, newest first. It is cleared at the start of each
     * fetch and passed as a whole to the adapter once parsing succeeds.
     */
    ArrayList<CategoryList> items = new ArrayList<>();
    /**
     * Created empty in onCreateView. The response callback appends one MenuGroup per date, each
     * with an empty item list, and fetchClassWork does not clear it, so only onCreateView resets
     * it.
     */
    public ArrayList<MenuGroup> dayEntries;
    public ArrayList<MenuGroup.MenuItem> entries = new ArrayList<>();
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<Date> dates = new ArrayList<>();
    boolean loaded = false;
    boolean ready = false;


    public static String[] senderNames = {"Ravi's Parents", "Meena Mam", "Karan Sir", "Meena's Parents", "Ravi's Parents"};
    public static String[] sentDates = {"Mar 28", "Mar 25", "Mar 23", "Mar 20", "Mar 18"};

    SQLiteDatabase database;

    /**
     * Filled in onCreateView from the app's data directory, giving "<dataDir>/databases/", to
     * which parentDbName is appended to form databasePath.
     */
    private static String databasesDir = "";
    private static String parentDbName = "SchoolParent";

    Button replyButton, replyHwButton;
    Button homeButton;
    NetworkChecker connectionChecker;

    String databasePath;
    ConstraintLayout noDataLayout;
    LinearLayout dataLayout;

    private LinearLayout listContainer;
    ClassWorkExpandableAdapter classWorkAdapter;
    String[] colorPalette = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4",
            "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4", "#cddc39",
            "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4"};

    /**
     * These ids stay empty when the local table has no row or cannot be read. onCreateView then
     * skips the fetch, because both schoolId and studentId must be non-empty.
     */
    String schoolId = "";
    String classId = "";
    String studentId = "";
    Boolean online = false;

    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    @SuppressLint("InflateParams")
    public static List<String> iteratorToList(Iterator<String> iterator) {
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * Sends the school, class and student ids as a JSON body and fills items from the reply. The
     * request runs through ProgressJsonRequest, so the list is rebuilt later in onResponse and not
     * before this method returns.
     */
    public void fetchClassWork() {
        try {
            {
                // Cleared before the request is sent, so the previous result is dropped even if
                // the new reply fails or is not a success.
                items.clear();
                JSONObject jobj = new JSONObject();

                jobj.put("school_id", schoolId);
                jobj.put("class_id", classId);
                jobj.put("student_id", studentId);
                // The endpoint name is appended directly to the base URL, so the base URL must
                // already end with a separator.
                String url = dataHelper.getBaseUrl() + "get-parent-classwork.php";
                Log.e("url", url);
                Log.e("sending", jobj.toString());
                ProgressJsonRequest request = new ProgressJsonRequest(getActivity(), jobj, url, new ResponseListener() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            // A null or empty reply counts as a failed contact with the server and
                            // only shows a toast; the list and layouts are left as they were.
                            if (result != null && !TextUtils.isEmpty(result)) {
                                Log.e("responseHW", result);
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    // The status field name comes from a string resource.
                                    // getString needs the fragment to be attached, so a reply that
                                    // arrives after detaching throws here, and the catch below
                                    // only logs it.
                                    String response = jobj.getString(getString(R.string.resp));
                                    // The empty-state and data layouts are switched from "count"
                                    // before the status is checked, so a non-success reply that
                                    // carries a count still changes which layout shows.
                                    if (jobj.has("count")) {
                                        if (jobj.getInt("count") > 0) {
                                            noDataLayout.setVisibility(View.GONE);
                                            dataLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            dataLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    ArrayList<Date> itemKeys = new ArrayList<>();
                                    if (response.equals("success")) {
                                        if (jobj.has("subjects")) {
                                            // The keys of "subjects" are dates; the newest is shown first
                                            JSONObject jObj = jobj.getJSONObject("subjects");
                                            // Each key of the "subjects" object is a date, and its
                                            // value is the array of entries for that day.
                                            List<String> keys = iteratorToList(jObj.keys());
                                            for (int i = 0; i < keys.size(); i++) {
                                                @SuppressLint("SimpleDateFormat")
                                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                                String key = keys.get(i);
                                                // Keys must be in dd/MM/yyyy form. A key that does
                                                // not parse throws ParseException, and the catch
                                                // below abandons the whole reply, so no adapter is
                                                // set.
                                                Date date = format.parse(key);
                                                itemKeys.add(date);
                                            }
                                            if (!itemKeys.isEmpty()) {

                                                // Sorting the parsed dates in reverse puts the
                                                // newest date first, which a plain sort of the key
                                                // strings would not do, because they start with the
                                                // day.
                                                Collections.sort(itemKeys, Collections.reverseOrder());

                                                for (int i = 0; i < itemKeys.size(); i++) {
                                                    @SuppressLint("SimpleDateFormat")
                                                    String key = new SimpleDateFormat("dd/MM/yyyy").format(itemKeys.get(i));
                                                    CategoryList item = new CategoryList();
                                                    item.setName(key);
                                                    JSONArray jArray = jObj.getJSONArray(key);
                                                    ArrayList<MenuGroup.MenuItem> menuItems = new ArrayList<>();
                                                    ArrayList<ContactInfo> contactInfoList = new ArrayList<>();
                                                    for (int j = 0; j < jArray.length(); j++) {
                                                        JSONObject obj = jArray.getJSONObject(j);
                                                        ContactInfo contactInfo = new ContactInfo();

                                                        String subject_name = obj.getString("subject_name");
                                                        String class_notes = obj.getString("class_notes");
                                                        String classwork_files = obj.getString("classwork_files");
                                                        contactInfo.setCity("");
                                                        // A JSON null read with getString arrives as the
                                                        // text "null", so that text and the empty string
                                                        // both count as no notes; otherwise the notes are
                                                        // prefixed with "ClassWork - ".
                                                        if (class_notes.equals("null") || class_notes.equals("")) {
                                                            contactInfo.setCountry("");
                                                        } else {
                                                            contactInfo.setCountry("ClassWork - " + class_notes);


                                                        }
                                                        contactInfo.setStreet(subject_name);


                                                        // The zip code field carries an attachment type for
                                                        // the adapter: "1" means no files, "2" means a PDF
                                                        // and "3" means other files. The text "null" is
                                                        // treated as no files, like an empty string.
                                                        if (!TextUtils.isEmpty(classwork_files) && !classwork_files.equals("null")) {

                                                            // The check looks at the whole comma-separated list,
                                                            // so "b.jpg,a.pdf" also counts as a PDF, yet only
                                                            // its first entry, "b.jpg", is used below.
                                                            if (classwork_files.contains(".pdf")) {
                                                                contactInfo.setZipCode("2");

                                                                // For files "a.pdf,b.jpg", the first name becomes
                                                                // the image base URL followed by schoolId, "/" and
                                                                // "a.pdf", and the phone field holds just "a.pdf".
                                                                contactInfo.setFirstName(dataHelper.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + obj.getString("classwork_files").split(",")[0]);
                                                                contactInfo.setPhone(obj.getString("classwork_files").split(",")[0]);
                                                            } else {
                                                                // For non-PDF files, the first name keeps the full
                                                                // comma-separated list, and the phone field holds
                                                                // the image base URL plus schoolId, without a
                                                                // trailing separator, for the adapter to combine
                                                                // with each file name.
                                                                contactInfo.setZipCode("3");
                                                                contactInfo.setFirstName(obj.getString("classwork_files"));
                                                                contactInfo.setPhone(dataHelper.getUrl("image_url", getString(R.string.Image_url)) + schoolId);
                                                            }
                                                        } else {
                                                            contactInfo.setZipCode("1");
                                                        }

                                                        contactInfoList.add(contactInfo);

                                                    }

                                                    item.setEntries(contactInfoList);

                                                    // Each MenuGroup is keyed by the same date string as
                                                    // the CategoryList, but its item list is always
                                                    // empty here.
                                                    dayEntries.add(new MenuGroup(key, menuItems));
                                                    items.add(item);

                                                }


                                                // A new adapter is created for every successful
                                                // reply, so it always reflects the freshly rebuilt
                                                // items list.
                                                classWorkAdapter = new ClassWorkExpandableAdapter(getActivity(), items);
                                                listView.setAdapter(classWorkAdapter);
                                            }
                                        }
                                    } else {

                                        // Any status other than "success" is shown to the user
                                        // with " else" appended.
                                        Toast.makeText(getActivity(), response + " else", Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception ex) {
                                    // Any JSON, parse or lookup failure stops processing of the
                                    // remaining dates and is only logged, so the list keeps
                                    // whatever adapter it had before.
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

    @Override
    @SuppressLint("Range")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, wires the navigation buttons, loads the ids from the local database and
        // starts the fetch; the order matters, because the fetch reads dataHelper, dayEntries and
        // the ids set here.
        View rootView = inflater.inflate(com.pridevio.rainbow.R.layout.p_classwork, container, false);

        listContainer = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        replyButton = (Button) rootView.findViewById(R.id.btnReplyHw);
        // The in-list reply button is hidden, while replyHwButton stays visible; both open the
        // same reply screen.
        replyButton.setVisibility(View.GONE);
        noDataLayout = rootView.findViewById(R.id.rllay);
        dataLayout = rootView.findViewById(R.id.linerLay2);
        homeButton = (Button) rootView.findViewById(R.id.btnHome);
        replyHwButton = (Button) rootView.findViewById(R.id.ReplyHw);
        // Must be assigned before fetchClassWork is called further down, because the request URL
        // comes from it.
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
        // Created before the fetch so that the response callback has a list to append to.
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

            // Only the first row of SchoolParent is read. If the table is empty, moveToFirst
            // returns false and the getString calls throw, so the catch leaves all the ids empty.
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
            // The cursor and database are closed right after reading; the ids are copied into
            // fields, so nothing later needs the connection.
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionChecker = new NetworkChecker(getActivity());
        // Whether a connection exists is checked once, when the view is created; going online
        // later does not trigger a fetch.
        online = connectionChecker.isConnected();
        if (online) {

            // classId is not part of this guard, so a row with an empty class id still sends a
            // request.
            if (schoolId.length() > 0 && studentId.length() > 0) {
                fetchClassWork();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

}
