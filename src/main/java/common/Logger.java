/*
 * Holds a tag string; instances come only from the shared static FACTORY, since the constructor is
 * private.
 */
package common;

public final class Logger {
    public static final Factory FACTORY = new Factory();
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static final class Factory {
        public Logger create(String tag) {
            return new Logger(tag);
        }
    }
}
