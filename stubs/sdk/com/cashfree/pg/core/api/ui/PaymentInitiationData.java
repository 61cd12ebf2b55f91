package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.state.PaymentMode;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class PaymentInitiationData {
    private final PaymentMode paymentMode;
    private String name;
    private int code;
    private String phoneNo;
    private String id;
    private String imageURL;
    private String imageRawData;

    public PaymentInitiationData(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setImageRawData(String imageRawData) {
        this.imageRawData = imageRawData;
    }
}
