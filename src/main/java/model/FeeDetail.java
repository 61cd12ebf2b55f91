/*
 * Holds one fee term, with its amounts and the gateway settings used to collect it, all as strings
 * with no parsing or checks. Setters follow the field names, but many getters read a field under a
 * different name. When changing one of these, pair getter and setter by the field they touch, not
 * by their names.
 */
package model;

/** One fee term of the gateway fee list, with the payment gateway that collects it. */
public class FeeDetail {

    /**
     * Every field starts as null. Amounts such as totalFee, discountAmount and balance are kept as
     * the text they were given, so any sum or comparison has to parse them first.
     */
    private String feeDtsId, feeHead, termDate, feeHeadId, payButtonStatus, gatewayType, login, password, productId,
            requestHashKey, responseHashKey, accountNumber, atomGatewayType, requestAesKey, responseAesKey, gateway,
            totalFee, feeStatus, discountAmount, pendingAmount, discountPercent, balance, description;

    public String getFeeDtsId() { return feeDtsId; }
    public void setFeeDtsId(String feeDtsId) { this.feeDtsId = feeDtsId; }
    /**
     * Reads feeHead, which is written by setFeeHead.
     */
    public String getTermName() { return feeHead; }
    public void setFeeHead(String feeHead) { this.feeHead = feeHead; }
    public String getTermDate() { return termDate; }
    public void setTermDate(String termDate) { this.termDate = termDate; }
    public void setFeeHeadId(String feeHeadId) { this.feeHeadId = feeHeadId; }
    public String getPayButtonStatus() { return payButtonStatus; }
    public void setPayButtonStatus(String payButtonStatus) { this.payButtonStatus = payButtonStatus; }
    public String getGatewayType() { return gatewayType; }
    public void setGatewayType(String gatewayType) { this.gatewayType = gatewayType; }
    /**
     * Returns login, which is written by setLogin.
     */
    public String getMerchantId() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    /**
     * This getter and the next return requestHashKey and responseHashKey respectively.
     */
    public String getSignatureRequest() { return requestHashKey; }
    public void setRequestHashKey(String requestHashKey) { this.requestHashKey = requestHashKey; }
    public String getSignatureResponse() { return responseHashKey; }
    public void setResponseHashKey(String responseHashKey) { this.responseHashKey = responseHashKey; }
    /**
     * Returns accountNumber, which is written by setAccountNumber.
     */
    public String getCustomerAccount() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    /**
     * Returns atomGatewayType, which is written by setAtomGatewayType.
     */
    public String getSdkVersion() { return atomGatewayType; }
    public void setAtomGatewayType(String atomGatewayType) { this.atomGatewayType = atomGatewayType; }
    /**
     * This getter and the next return requestAesKey and responseAesKey respectively.
     */
    public String getRequestSalt() { return requestAesKey; }
    public void setRequestAesKey(String requestAesKey) { this.requestAesKey = requestAesKey; }
    public String getResponseSalt() { return responseAesKey; }
    public void setResponseAesKey(String responseAesKey) { this.responseAesKey = responseAesKey; }
    /**
     * Returns gateway, which is written by setGateway.
     */
    public String getGatewayAvailable() { return gateway; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public String getTotalFee() { return totalFee; }
    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public String getFeeStatus() { return feeStatus; }
    public void setFeeStatus(String feeStatus) { this.feeStatus = feeStatus; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    /**
     * Returns pendingAmount, which is written by setPendingAmount.
     */
    public String getPendingFee() { return pendingAmount; }
    public void setPendingAmount(String pendingAmount) { this.pendingAmount = pendingAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getDescription() { return description; }
}
