package app.model;

/** A child as a list row shows it: name (location), photo URL (signature) and nickname; an admission enquiry adds
 * class opted (occupation), school id (bio), enquiry id (avatar) and father mobile (company). */
public class Profile {

    /**
     * A plain child row fills only location, signature and nickname. The other four stay null
     * unless the row comes from an admission enquiry.
     */
    private String location, signature, nickname, occupation, bio, avatar, company;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getOccupation() { return occupation; }
    public void setOccupation(String occupation) { this.occupation = occupation; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
}
