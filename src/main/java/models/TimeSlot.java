package models;

/** One appointment slot: its id, its time (HH:mm:ss) and its status ("open" is free, anything else is taken). */
public class TimeSlot {
    /**
     * These are set once by the constructor and never changed; any may be null as passed.
     */
    private String id, time, status;

    public TimeSlot(String id, String time, String status) {
        this.id = id;
        this.time = time;
        this.status = status;
    }

    public String getId() { return id; }
    public String getTime() { return time; }
    public String getStatus() { return status; }
}
