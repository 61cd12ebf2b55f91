/*
 * Provides a setup screen that fetches a list of servers and lets the user pick one and type a
 * package name. It then stores both in apiConfig, sets debug mode to "1" and opens SplashActivity.
 * loadServers fills the servers and ids lists that back the spinner's adapter, and the submit
 * button reads the spinner's current item.
 */
package com.pridevio.rainbow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import app.network.HttpPostTask;
import network.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * servers and ids are filled in step, so index i of each list describes the same entry.
     */
    List<String> servers = new ArrayList<>();
    Spinner serverSpinner;
    EditText packageInput;
    Button submitButton;
    ArrayAdapter<String> adapter;
    ArrayList<String> ids = new ArrayList<>();
    String selectedServer;

    private void loadServers() {
        JSONObject postData = new JSONObject();
        // Posts an empty JSON body. Only a "success" status adds entries; other statuses leave the
        // lists as they are, and malformed JSON is printed and ignored.
        new HttpPostTask(this, postData, apiConfig.getServerListUrl(), new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    String status = res.getString("status");
                    if (status.equals("success")) {
                        JSONArray serverJSON = res.getJSONArray("servers");
                        for (int i = 0; i < serverJSON.length(); i++) {
                            String id = serverJSON.getJSONObject(i).getString("id");
                            String serverName = serverJSON.getJSONObject(i).getString("server");
                            servers.add(serverName);
                            ids.add(id);
                        }
                        // The adapter wraps the servers list itself, so this redraws the spinner
                        // with the names just appended.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).send();
    }

    private void bindViews() {
        serverSpinner = (Spinner) findViewById(R.id.spUrls);
        submitButton = (Button) findViewById(R.id.btn_click);
        packageInput = (EditText) findViewById(R.id.etPackage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();


        bindViews();

        loadServers();
        // Prefills the package name field; the value is trimmed when saved.
        packageInput.setText("com.pridevio.rainbow");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, servers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object selectedItem = serverSpinner.getSelectedItem();
                // With no servers loaded, the spinner has no item and the tap does nothing.
                if (selectedItem == null) {
                    return;
                }
                apiConfig.setBaseUrl(selectedItem.toString());
                apiConfig.setPackageName(packageInput.getText().toString().trim());
                apiConfig.setDebugMode("1");
                // finish() first takes this screen off the back stack, and the splash screen then
                // starts with the values just stored.
                finish();
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedServer = serverSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
