package app.model;

/** A subject as the subject lists keep it: id (address), category (email) and name (phone). */
public class Contact {

    /**
     * Names do not match the data: getAddress() is the subject id, getEmail() the category and
     * getPhone() the name.
     */
    private String address, email, phone;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
