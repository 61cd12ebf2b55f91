package app.model;

/** A child as a list row shows it: name (location), photo URL (signature) and nickname. */
public class Profile {

    private String location, signature, nickname;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
}
