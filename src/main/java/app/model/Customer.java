package app.model;

/**
 * A gate pass as GatepassAdapter shows it: id, status (birthday), student (email) and class (phone), requester
 * (city), file (street), reason (region), requested at (zip), approved by (fax), created by (website), comments (country).
 */
public class Customer {

    /**
     * Go by the mapping above, not the names. For example, getBirthday() is the status and
     * getStreet() the file. All fields are strings and start null.
     */
    private String id, birthday, email, phone, city, street, region, zip, fax, website, country;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getFax() { return fax; }
    public void setFax(String fax) { this.fax = fax; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
}
