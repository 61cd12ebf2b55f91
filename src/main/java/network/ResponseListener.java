package network;

/** Receives the body of a server reply, or "" when the request failed. */
public interface ResponseListener {
    /**
     * A failure and an empty body both arrive as "", so they cannot be told apart.
     */
    void onResponse(String response);
}
