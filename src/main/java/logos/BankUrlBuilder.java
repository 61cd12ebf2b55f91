/*
 * Builds a bank logo address by appending the nick and ".png" to the source's base URL.
 */
package logos;

public final class BankUrlBuilder {

    public static String buildLogoUrl(String nick, LogoSource source) {
        return source.getBaseUrl() + nick + ".png";
    }
}
