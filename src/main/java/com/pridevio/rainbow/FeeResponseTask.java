/*
 * Parses a fee-details reply into the owning Fees_Act: it hides the loader, stores payment-gateway
 * ids and settings, rebuilds the fee list and adapter, and may request another academic year. All
 * state it touches lives on callback.activity. Mode "1" marks a first load and is the only mode
 * that moves the year spinner or starts follow-up requests, which are sent with mode "2".
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import network.NetworkChecker;
import app.model.DeviceProfile;
import adapter2.FeeListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeResponseTask implements Runnable {

    final String response;
    final FeeDetailsCallback callback;

    FeeResponseTask(FeeDetailsCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void run() {

        // The loader is hidden before parsing, so it also disappears when the reply fails to
        // parse.
        callback.activity.loaderView.setVisibility(View.GONE);

        try
        {
            JSONObject obj = new JSONObject(response);

            // Any status other than success leaves the screen unchanged apart from the hidden
            // loader.
            if (obj.getString("status").equals("success"))
            {
                callback.activity.totalAmount = 0.0;
                JSONArray data = obj.getJSONArray("feeDetails");

                if (obj.has("pg_user_id"))
                    callback.activity.pgUserId = obj.getString("pg_user_id");

                if (obj.has("pg_student_id"))
                    callback.activity.pgStudentId = obj.getString("pg_student_id");

                // isNull(0) is true both for an empty array and for a JSON null first element, so
                // an empty first load immediately asks for the year at index 1.
                if (data.isNull(0) && callback.mode.equals("1"))
                {
                    callback.activity.initialLoad = 1;

                    NetworkChecker connectionDetector = new NetworkChecker(callback.activity);
                    if (connectionDetector.isConnected())
                    {
                        try {

                            JSONObject json=new JSONObject();

                            json.put("school_id",callback.activity.schoolId);
                            json.put("student_id",callback.activity.studentId);
                            // Spinner index 1 matches the academic year sent in this request.
                            callback.activity.yearSpinner.setSelection(1);
                            json.put("academic_year",callback.activity.academicYears.get(1));

                            callback.activity.fetchFeeDetails(json, callback.activity.apiConfig.getBaseUrl() + "get-fee-details.php", callback.activity.academicYears.get(1),"2");
                        } catch (Exception e)
                        {
                            Log.e("Exception" , e.toString());
                        }
                    }
                    else
                    {
                        Toast.makeText(callback.activity, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                    }
                }



                // Boolean false means no gateway; any other value must be a JSON object with
                // gateway_type, or getJSONObject throws and the rest of this update is skipped.
                if (obj.get("gateway_details").equals(false))
                {
                    callback.activity.gatewayAvailable = "No";
                }
                else
                {
                    callback.activity.gatewayAvailable = "Yes";
                    callback.activity.gatewayDetails = obj.getJSONObject("gateway_details");
                    callback.activity.gatewayType = callback.activity.gatewayDetails.getString("gateway_type");
                }

                // The three lists are cleared on every successful reply, including empty ones, so
                // rows and selections from the previous year are dropped.
                callback.activity.feeList.clear();
                callback.activity.selectedItems.clear();
                callback.activity.selectedAmounts.clear();

                if (data.length() == 0)
                {
                    if (callback.activity.feeAdapter != null)
                        callback.activity.feeAdapter.notifyDataSetChanged();

                    // The same message is shown when the year matches index 0, 1 or 2; a year
                    // outside those three gets no message.
                    if (callback.academicYear.equals(callback.activity.academicYears.get(0)))
                    {
                        Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                    else if (callback.academicYear.equals(callback.activity.academicYears.get(1)))
                    {
                        Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                    else if (callback.academicYear.equals(callback.activity.academicYears.get(2)))
                    {
                        Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();

                    }

                    // On a first load this runs after any setSelection(1) above, so when the
                    // configured current_academicyear is in the list the spinner ends on its
                    // index.
                    if (callback.mode.equals("1"))
                    {
                        for (int i=0;i<callback.activity.academicYears.size();i++)
                        {
                            if (callback.activity.apiConfig.getValue("current_academicyear").equals(callback.activity.academicYears.get(i)))
                            {
                                callback.activity.yearSpinner.setSelection(i);
                            }
                        }
                    }
                }
                else
                {
                    // Sum of the raw balances of all rows, before discount.
                    int alltotalBalance = 0;

                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject c = data.getJSONObject(i);

                        // DeviceProfile fields are reused as fee columns: name is fee_dts_id,
                        // model is head and term, brand is term date, uuid is the gateway flag,
                        // macAddress is total fee.
                        DeviceProfile dp = new DeviceProfile();
                        dp.setDeviceName(c.getString("fee_dts_id"));
                        dp.setModel(c.getString("fee_head") + "/ " + c.getString("term_name"));
                        dp.setBrand(c.getString("term_date"));
                        dp.setUuid(callback.activity.gatewayAvailable);
                        dp.setMacAddress(c.getString("total_fee"));

                        alltotalBalance = alltotalBalance + c.getInt("balance");

                        // Serial "1" marks a fully paid row (balance 0), "2" one with a balance
                        // due.
                        if (c.getInt("balance") == 0)
                        {
                            dp.setSerial("1");
                        }
                        else
                        {
                            dp.setSerial("2");
                        }

                        // Integer arithmetic truncates the discount: balance 999 with discount 15
                        // gives 14985 / 100 = 149 off, so 850 is payable.
                        int totalbalance = c.getInt("balance") - ((c.getInt("balance") * c.getInt("discount")) / 100);
                        int discountbalance = (c.getInt("balance") * c.getInt("discount")) / 100;

                        // hardwareRev holds the discount amount, manufacturer the payable amount,
                        // firmware the discount percent and osVersion the raw balance.
                        dp.setHardwareRev(String.valueOf(discountbalance));
                        dp.setManufacturer(String.valueOf(totalbalance));
                        dp.setFirmware(String.valueOf(c.getInt("discount")));
                        dp.setOsVersion(c.getString("balance"));
                        callback.activity.feeList.add(dp);
                    }

                    if (callback.mode.equals("1"))
                    {
                        callback.activity.initialLoad = 1;

                        // With nothing owed in any row the spinner moves to the configured current
                        // year.
                        if (alltotalBalance <= 0)
                        {
                            for (int i=0;i<callback.activity.academicYears.size();i++)
                            {
                                if (callback.activity.apiConfig.getValue("current_academicyear").equals(callback.activity.academicYears.get(i)))
                                {
                                    callback.activity.yearSpinner.setSelection(i);
                                }
                            }

                            // When the loaded year is the one at index 2, that year is requested
                            // again with mode "2" and the spinner set to index 2.
                            if (callback.academicYear.equals(callback.activity.academicYears.get(2)))
                            {
                                try {
                                    JSONObject json=new JSONObject();
                                    json.put("school_id",callback.activity.schoolId);
                                    json.put("student_id",callback.activity.studentId);
                                    json.put("academic_year",callback.activity.academicYears.get(2));
                                    callback.activity.yearSpinner.setSelection(2);

                                    callback.activity.fetchFeeDetails(json, callback.activity.apiConfig.getBaseUrl() + "get-fee-details.php", callback.activity.academicYears.get(2),"2");

                                } catch (Exception e) {
                                    Log.e("Exception" , e.toString());
                                }
                            }
                        }
                    }

                    // A new adapter is built on every non-empty reply and the activity registers
                    // as its payment listener.
                    callback.activity.feeAdapter = new FeeListAdapter(callback.activity, callback.activity.feeList);
                    callback.activity.feeAdapter.setPaymentListener(callback.activity);
                    callback.activity.feeListView.setAdapter(callback.activity.feeAdapter);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
