/*
 * Parses the fee-details JSON and rebuilds the Fees_Act_gateway list, writing straight into the
 * activity's fields through the callback. On success it clears the activity's lists and turns each
 * feeDetails entry into a FeeDetail with paid status, discount and gateway settings. It then
 * installs a fresh FeeGatewayAdapter over feeItems. An empty array hides the list instead, and
 * selection mode "1" may move the year spinner to the current academic year. Any parse or lookup
 * failure is caught and printed, leaving whatever was written before it.
 */
package com.pridevio.rainbow.FeeGatewaytype;

import android.view.View;
import android.widget.Toast;

import com.pridevio.rainbow.GridActivity;

import model.FeeDetail;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeDetailsResponseTask implements Runnable {
        final FeeDetailsCallback callback;
        final String response;

        FeeDetailsResponseTask(FeeDetailsCallback callback, String response) {
            this.callback = callback;
            this.response = response;
        }

        @Override
        public void run() {
            // The loader is hidden before parsing, so it disappears even when the reply is not
            // success or fails to parse.
            this.callback.activity.loadingLayout.setVisibility(View.GONE);
            try {
                JSONObject responseJson = new JSONObject(this.response);
                // Any status other than success leaves the activity's lists and adapter exactly as
                // they were.
                if (responseJson.getString("status").equals("success")) {
                    int i = 0;
                    this.callback.activity.totalAmount = 0.0d;
                    JSONArray feeArray = responseJson.getJSONArray("feeDetails");
                    // Clearing before refilling keeps a reload from appending to the previous
                    // year's rows; feeItems is the same list object the current adapter reads.
                    this.callback.activity.feeItems.clear();
                    this.callback.activity.feeDetailIds.clear();
                    this.callback.activity.feeAmounts.clear();
                    // With no rows, the cleared feeItems is already what the old adapter holds, so
                    // notifying it redraws an empty list without building a new adapter.
                    if (feeArray.length() == 0) {
                        this.callback.activity.feeList.setVisibility(View.GONE);
                        if (this.callback.activity.gatewayAdapter != null) {
                            this.callback.activity.gatewayAdapter.notifyDataSetChanged();
                        }
                        // The year checks stop at the first match; if academicYearIds has fewer
                        // entries than a check reaches, get throws and the catch below absorbs it,
                        // so no toast appears.
                        if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(0))) {
                            Toast.makeText(this.callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(1))) {
                                Toast.makeText(this.callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(2))) {
                                    Toast.makeText(this.callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // In selection mode "1" the spinner moves to the index whose id equals
                        // GridActivity.currentAcademicYear; the loop has no break, so with
                        // duplicate ids the last match wins.
                        if (this.callback.selectionMode.equals("1")) {
                            for (; i < this.callback.activity.academicYearIds.size(); i++) {
                                if (GridActivity.currentAcademicYear.equals(this.callback.activity.academicYearIds.get(i))) {
                                    this.callback.activity.yearSpinner.setSelection(i);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    int totalBalance = 0;
                    for (i = 0; i < feeArray.length(); i++) {
                        JSONObject feeJson = feeArray.getJSONObject(i);
                        FeeDetail feeDetail = new FeeDetail();
                        feeDetail.setFeeDtsId(feeJson.getString("fee_dts_id"));
                        feeDetail.setFeeHead(feeJson.getString("fee_head") + "/ " + feeJson.getString("term_name"));
                        feeDetail.setTermDate(feeJson.getString("term_date"));
                        feeDetail.setFeeHeadId(feeJson.getString("fee_head_id"));
                        feeDetail.setPayButtonStatus(feeJson.getString("pay_button_status"));
                        // Overwritten per row, so payableTermDate ends as the term date of the
                        // last row marked show; the adapter receives it as its current due date.
                        if (feeJson.getString("pay_button_status").equals("show")) {
                            this.callback.activity.payableTermDate = feeJson.getString("term_date");
                        }
                        // A literal false for gateway_details comes back from get as Boolean.FALSE
                        // and means no gateway. The activity-wide flag is overwritten per row, so
                        // setGateway below copies this row's value.
                        if (feeJson.get("gateway_details").equals(false)) {
                            this.callback.activity.gatewayAvailable = "No";
                        } else {
                            this.callback.activity.gatewayAvailable = "Yes";
                            JSONObject gatewayJson = feeJson.getJSONObject("gateway_details");
                            feeDetail.setGatewayType(gatewayJson.getString("gateway_type"));
                            feeDetail.setLogin(gatewayJson.getString("login"));
                            feeDetail.setPassword(gatewayJson.getString("password"));
                            feeDetail.setProductId(gatewayJson.getString("product_id"));
                            feeDetail.setRequestHashKey(gatewayJson.getString("request_hash_key"));
                            feeDetail.setResponseHashKey(gatewayJson.getString("response_hash_key"));
                            feeDetail.setAccountNumber(gatewayJson.getString("account_number"));
                            feeDetail.setAtomGatewayType(gatewayJson.getString("atom_gateway_type"));
                            feeDetail.setRequestAesKey(gatewayJson.getString("request_aes_key"));
                            feeDetail.setResponseAesKey(gatewayJson.getString("response_aes_key"));
                        }
                        feeDetail.setGateway(this.callback.activity.gatewayAvailable);
                        feeDetail.setTotalFee(feeJson.getString("total_fee"));
                        totalBalance += feeJson.getInt("balance");
                        // Status "1" marks a fully paid row and "2" one with a balance; the
                        // adapter keys its PAID/UNPAID display on these codes.
                        if (feeJson.getInt("balance") == 0) {
                            feeDetail.setFeeStatus("1");
                        } else {
                            feeDetail.setFeeStatus("2");
                        }
                        // The discount is a percentage of the outstanding balance.
                        int pendingAmount = feeJson.getInt("balance") - ((feeJson.getInt("balance") * feeJson.getInt("discount")) / 100);
                        feeDetail.setDiscountAmount(String.valueOf((feeJson.getInt("balance") * feeJson.getInt("discount")) / 100));
                        feeDetail.setPendingAmount(String.valueOf(pendingAmount));
                        feeDetail.setDiscountPercent(String.valueOf(feeJson.getInt("discount")));
                        feeDetail.setBalance(feeJson.getString("balance"));
                        this.callback.activity.feeItems.add(feeDetail);
                    }
                    if (this.callback.selectionMode.equals("1")) {
                        this.callback.activity.selectionMode = 1;
                        // Only when nothing is owed across all rows does selection mode "1" move
                        // the spinner back to the current academic year.
                        if (totalBalance <= 0) {
                            for (i = 0; i < this.callback.activity.academicYearIds.size(); i++) {
                                if (GridActivity.currentAcademicYear.equals(this.callback.activity.academicYearIds.get(i))) {
                                    this.callback.activity.yearSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                    // A new adapter is built on every successful load over the shared feeItems
                    // list; the activity is passed as its PaymentListener, so it must implement
                    // that interface.
                    this.callback.activity.gatewayAdapter = new FeeGatewayAdapter(this.callback.activity, this.callback.activity.feeItems, this.callback.selectedYear, this.callback.activity.payableTermDate);
                    this.callback.activity.gatewayAdapter.setListener(this.callback.activity);
                    this.callback.activity.feeList.setAdapter(this.callback.activity.gatewayAdapter);
                    this.callback.activity.feeList.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
