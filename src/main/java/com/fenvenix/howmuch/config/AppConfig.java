package com.fenvenix.howmuch.config;

/**
 * App-wide settings: the server host, the keys of the ticket request and the WeChat ids.
 */
public class AppConfig {

    /**
     * Every host the app calls (API, images, pages) is read from the system property
     * "howmuch.host"; without it the code's own host is used.
     */
    public static String host(String codeHost) {
        return System.getProperty("howmuch.host", codeHost);
    }

    public static final String apiHost = host("http://api.app.example");

    /** First path segment of the ticket request. */
    public static final String clientSecret = "howmuch-android";

    /** Appended to the random sign before hashing it for the ticket request. */
    public static final String signKey = "howmuch-sign-key";

    /** Name of the header that carries the ticket token. */
    public static final String ticketKey = "ticket";

    public static final String wechatAppId = "wx0000000000000000";

    /** Original id of the WeChat mini program shared from the web pages. */
    public static final String WX_MINI_PROGRAM_USER_NAME = "gh_000000000000";

    public static final String networkErrorMsg = Messages.networkError;

    public static final String serverErrorMsg = Messages.serverError;
}
