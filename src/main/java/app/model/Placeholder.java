package app.model;

/** A graph point holder; the graph screen creates one per subject and keeps nothing in it. */
public class Placeholder {
}
