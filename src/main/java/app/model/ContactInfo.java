/*
 * Stores seven string fields behind plain getters and setters, with no checks or conversions
 * between them.
 */
package app.model;

/** One list row: the screens keep a subject, its notes, a file and a kind in these fields. */
public class ContactInfo {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for any field
     * never set; only passing null to a setter makes a field null.
     */
    private String firstName = "";
    private String lastName = "";
    private String street = "";
    private String city = "";
    private String country = "";
    private String zipCode = "";
    private String phone = "";

    public String getFirstName() {
        return firstName;
    }

    /**
     * Setters store the value as given, with no trimming or null check, and each field is
     * independent of the others.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
