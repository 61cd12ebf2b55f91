package app.model;

/** A NOC / bonafide request: kind (code), dates (website created, fax from, taxId to), status (phone), file URL (companyName). */
public class Vendor {

    /**
     * There are getters only. The three dates are separate strings: created, from and to.
     */
    private String code, companyName, fax, phone, taxId, website;

    public String getCode() { return code; }
    public String getCompanyName() { return companyName; }
    public String getFax() { return fax; }
    public String getPhone() { return phone; }
    public String getTaxId() { return taxId; }
    public String getWebsite() { return website; }
}
