/*
 * Holds the base URL that bank logos are fetched from. The constructor is private, so the shared
 * default returned by getDefault is the only instance.
 */
package logos;

// where bank logos are fetched from
public final class LogoSource {
    private static final LogoSource DEFAULT = new LogoSource("https://www.cashfree.com/banks/");
    private final String baseUrl;

    private LogoSource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static LogoSource getDefault() {
        return DEFAULT;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
