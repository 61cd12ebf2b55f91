package app.model;

/**
 * One paid invoice of the fee history: student (district), school invoice no. (recipient), payment date (street),
 * amount (city), PDF URL (postalCode) and PDF file name (province).
 */
public class AddressBlock {

    /**
     * Field names do not match the data, so read them through the mapping above. For example,
     * getCity() returns the amount and getPostalCode() the PDF URL.
     */
    private String district, recipient, street, city, postalCode, province;

    /**
     * The student can be set but not read back through this class.
     */
    public void setDistrict(String district) { this.district = district; }
    public String getRecipient() { return recipient; }
    public void setRecipient(String recipient) { this.recipient = recipient; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
}
