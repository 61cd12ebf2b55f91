package com.pridevio.rainbow.FeeGatewaytype;

import android.widget.Toast;

import com.pridevio.rainbow.GridActivity;

import model.FeeDetail;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeDetailsResponseTask implements Runnable {
        final FeeDetailsCallback callback;
        final String response;

        FeeDetailsResponseTask(FeeDetailsCallback feeDetailsCallback, String str) {
            this.callback = feeDetailsCallback;
            this.response = str;
        }

        @Override
        public void run() {
            Toast makeText;
            this.callback.activity.loadingLayout.setVisibility(8);
            try {
                JSONObject jSONObject = new JSONObject(this.response);
                if (jSONObject.getString("status").equals("success")) {
                    int i = 0;
                    this.callback.activity.totalAmount = 0.0d;
                    JSONArray jSONArray = jSONObject.getJSONArray("feeDetails");
                    this.callback.activity.feeItems.clear();
                    this.callback.activity.feeDetailIds.clear();
                    this.callback.activity.feeAmounts.clear();
                    if (jSONArray.length() == 0) {
                        this.callback.activity.feeList.setVisibility(8);
                        if (this.callback.activity.gatewayHost != null) {
                            this.callback.activity.gatewayHost.notifyDataSetChanged();
                        }
                        if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(0))) {
                            makeText = Toast.makeText(this.callback.activity, "No Data Found!", 0);
                            makeText.show();
                        } else {
                            if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(1))) {
                                makeText = Toast.makeText(this.callback.activity, "No Data Found!", 0);
                                makeText.show();
                            } else {
                                if (this.callback.selectedYear.equals(this.callback.activity.academicYearIds.get(2))) {
                                    makeText = Toast.makeText(this.callback.activity, "No Data Found!", 0);
                                    makeText.show();
                                }
                            }
                        }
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
                    int i2 = 0;
                    for (i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        FeeDetail feeDetail = new FeeDetail();
                        feeDetail.setFeeDtsId(jSONObject2.getString("fee_dts_id"));
                        feeDetail.setFeeHead(jSONObject2.getString("fee_head") + "/ " + jSONObject2.getString("term_name"));
                        feeDetail.setTermDate(jSONObject2.getString("term_date"));
                        feeDetail.setFeeHeadId(jSONObject2.getString("fee_head_id"));
                        feeDetail.setPayButtonStatus(jSONObject2.getString("pay_button_status"));
                        if (jSONObject2.getString("pay_button_status").equals("show")) {
                            this.callback.activity.extraNote = jSONObject2.getString("term_date");
                        }
                        if (jSONObject2.get("gateway_details").equals(Boolean.valueOf(false))) {
                            this.callback.activity.pendingNote = "No";
                        } else {
                            this.callback.activity.pendingNote = "Yes";
                            JSONObject jSONObject3 = jSONObject2.getJSONObject("gateway_details");
                            feeDetail.setGatewayType(jSONObject3.getString("gateway_type"));
                            feeDetail.setLogin(jSONObject3.getString("login"));
                            feeDetail.setPassword(jSONObject3.getString("password"));
                            feeDetail.setProductId(jSONObject3.getString("product_id"));
                            feeDetail.setRequestHashKey(jSONObject3.getString("request_hash_key"));
                            feeDetail.setResponseHashKey(jSONObject3.getString("response_hash_key"));
                            feeDetail.setAccountNumber(jSONObject3.getString("account_number"));
                            feeDetail.setAtomGatewayType(jSONObject3.getString("atom_gateway_type"));
                            feeDetail.setRequestAesKey(jSONObject3.getString("request_aes_key"));
                            feeDetail.setResponseAesKey(jSONObject3.getString("response_aes_key"));
                        }
                        feeDetail.setGateway(this.callback.activity.pendingNote);
                        feeDetail.setTotalFee(jSONObject2.getString("total_fee"));
                        i2 += jSONObject2.getInt("balance");
                        if (jSONObject2.getInt("balance") == 0) {
                            feeDetail.setFeeStatus("1");
                        } else {
                            feeDetail.setFeeStatus("2");
                        }
                        // The discount is a percentage of the outstanding balance.
                        int i3 = jSONObject2.getInt("balance") - ((jSONObject2.getInt("balance") * jSONObject2.getInt("discount")) / 100);
                        feeDetail.setDiscountAmount(String.valueOf((jSONObject2.getInt("balance") * jSONObject2.getInt("discount")) / 100));
                        feeDetail.setPendingAmount(String.valueOf(i3));
                        feeDetail.setDiscountPercent(String.valueOf(jSONObject2.getInt("discount")));
                        feeDetail.setBalance(jSONObject2.getString("balance"));
                        this.callback.activity.feeItems.add(feeDetail);
                    }
                    if (this.callback.selectionMode.equals("1")) {
                        this.callback.activity.selectionMode = 1;
                        if (i2 <= 0) {
                            for (i = 0; i < this.callback.activity.academicYearIds.size(); i++) {
                                if (GridActivity.currentAcademicYear.equals(this.callback.activity.academicYearIds.get(i))) {
                                    this.callback.activity.yearSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                    this.callback.activity.gatewayHost = new FeeGatewayAdapter(this.callback.activity, this.callback.activity.feeItems, this.callback.selectedYear, this.callback.activity.extraNote);
                    this.callback.activity.gatewayHost.setListener(this.callback.activity);
                    this.callback.activity.feeList.setAdapter(this.callback.activity.gatewayHost);
                    this.callback.activity.feeList.setVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
