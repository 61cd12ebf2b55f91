/*
 * Shows the child's gate passes through ChildListActivity. onCreate sets the layout and a vertical
 * RecyclerView before loading. showRows turns each row into a Customer and gives the whole list to
 * GatepassAdapter along with the ids read from SchoolParent.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import adapter2.GatepassAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Customer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The child's gate passes (dashboard): status, pass file to download, QR when the school's setting says so. */
public class GatePassActivity extends ChildListActivity {

    /**
     * Reused across answers; showRows clears it first, so a repeated answer replaces the entries
     * instead of adding to them.
     */
    ArrayList<Customer> gatepasses = new ArrayList<>();
    RecyclerView gatepassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        gatepassList = findViewById(R.id.gatepasslist);
        gatepassList.setLayoutManager(new LinearLayoutManager(this));
        loadForChild("Gate Pass", ApiPaths.gatepassPath, "gatepasses", "No Gate Passes");
    }

    @Override
    void showRows(JSONArray rows) throws JSONException {
        gatepasses.clear();
        // getString throws JSONException when a row lacks any of the listed keys. That escapes to
        // loadForChild's catch, and the adapter is then not set.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Customer pass = new Customer();
            // The pass fields go into Customer slots whose names do not match them: status in
            // birthday, file in street, out_time in zip, and so on. Anything reading a pass back
            // must use this same mapping.
            pass.setId(row.getString("gatepass_id"));
            pass.setBirthday(row.getString("status"));
            pass.setEmail(row.getString("student_name"));
            pass.setPhone(row.getString("class_name"));
            pass.setCity(row.getString("parent_name"));
            pass.setStreet(row.getString("file"));
            pass.setRegion(row.getString("reason"));
            pass.setZip(row.getString("out_time"));
            pass.setFax(row.getString("approved_by"));
            pass.setWebsite(row.getString("created_by"));
            pass.setCountry(row.getString("comments"));
            gatepasses.add(pass);
        }
        // The school id and student id are each passed twice, and the academic year comes from
        // GridActivity's static field.
        gatepassList.setAdapter(new GatepassAdapter(this, gatepasses, schoolId, schoolId,
                GridActivity.academicYear, studentId, studentId, studentName, false, false, "Parent"));
    }
}
