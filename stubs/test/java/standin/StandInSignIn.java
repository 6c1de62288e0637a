/*
 * Stand-in for the sign-in services beside a print-release server: the OAuth identity provider
 * (cloud sign-in through Custom Tabs or the web login, redirect lxkmobile://callback or
 * http://localhost:3333), the identity gateway's login codes, and ADFS with the token exchange
 * of the enterprise SSO (redirect lxkmobile://sso). A sign-in service is not rebuilt: this answers
 * the steps the app takes, from the users of its StandInPrintServer and the codes and tokens it
 * made. The authorize page signs in the user whose Basic user:password the browser sends (401
 * without), makes a code and redirects to the app with it; the code is exchanged once for tokens,
 * and the print-release API then asks for one of those tokens. browse() plays the browser.
 * Served on the print-release server's own address: idp-gateway and api-gateway point at url().
 */
package standin;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInPrintServer.Answer;
import standin.StandInPrintServer.Call;

public class StandInSignIn {

    final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final StandInPrintServer server;
    private final String organization;
    private final SecureRandom random = new SecureRandom();
    /** access token, refresh token, ADFS token and login code, each to its user */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> adfsTokens = new ConcurrentHashMap<>();
    private final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    /** code to {user, client_id, redirect_uri} it was made for */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    StandInSignIn(StandInPrintServer server, String organization) {
        this.server = server;
        this.organization = organization;
    }

    /** The user an access token (as sent: bare, "Bearer x" or "Bearer+x") was made for, or null. */
    public String userOfToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        return accessTokens.get(authorization.replaceFirst("^(?i)bearer[ +]", "").trim());
    }

    /** The organization all its users belong to. */
    public String organization() {
        return organization;
    }

    /** The user whose name and password (as sent: "Basic " and user:password) are right, or null. */
    String userOfPassword(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(passwords.get(pair.substring(0, colon))) ? pair.substring(0, colon) : null;
    }

    /** The user a login code was given to, or null. */
    public String userOfLoginCode(String code) {
        return loginCodes.get(code);
    }

    /**
     * What a browser does with a sign-in page of this server: GETs the URL, signing in with the
     * user's name and password (none when user is null), and returns where the page redirects to,
     * or "HTTP <status>" when it does not.
     */
    public String browse(String url, String user, String password) throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(server.trustStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setSSLSocketFactory(tls.getSocketFactory());
        page.setHostnameVerifier((host, session) -> true);
        page.setInstanceFollowRedirects(false);
        if (user != null) {
            page.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        int status = page.getResponseCode();
        String location = page.getHeaderField("Location");
        page.disconnect();
        return status / 100 == 3 && location != null ? location : "HTTP " + status;
    }

    boolean answers(String path) {
        return path.startsWith("/oauth/") || path.startsWith("/auth/users/") || path.startsWith("/adfs/")
                || path.startsWith("/idm/") || path.startsWith("/identity-gateway/");
    }

    Answer answer(Call call) {
        Map<String, String> params = call.params;
        switch (call.path) {
            case "/oauth/authorize":
                return authorize(call, false);
            case "/adfs/oauth2/authorize":
                return authorize(call, true);
            case "/oauth/token": {
                String user = "refresh_token".equals(params.get("grant_type"))
                        ? refreshTokens.remove(params.getOrDefault("refresh_token", "")) : exchange(params);
                return user == null ? Answer.json(400, "error", "invalid_grant") : tokens(user);
            }
            case "/adfs/oauth2/token": {
                String user = exchange(params);
                if (user == null) {
                    return Answer.json(400, "error", "invalid_grant");
                }
                String adfsToken = make("adfs");
                String idToken = make("id");
                adfsTokens.put(adfsToken, user);
                adfsTokens.put(idToken, user);
                return Answer.json(200, "access_token", adfsToken, "id_token", idToken, "token_type", "bearer");
            }
            case "/idm/oauth/token/sso": {
                // the ADFS tokens of one sign-in, each good once, for the print service's own tokens
                String user = adfsTokens.remove(params.getOrDefault("adfs_token", ""));
                String same = adfsTokens.remove(params.getOrDefault("id_token", ""));
                return user == null || !user.equals(same) ? Answer.json(401, "error", "invalid_token") : tokens(user);
            }
            case "/oauth/token/info": {
                String user = userOfToken(call.authorization);
                return user == null ? Answer.json(401, "error", "invalid_token")
                        : Answer.json(200, "userId", user, "email", user, "organizationId", organization);
            }
            case "/auth/users/sign_out":
            case "/adfs/oauth2/logout":
                return params.get("redirect_uri") != null ? Answer.redirect(params.get("redirect_uri"))
                        : new Answer(200, "Signed out.");
            default:
                break;
        }
        Matcher loginCode = Pattern.compile("^/identity-gateway/identity/organizations/([^/]+)/users/federatedAccessCode$")
                .matcher(call.path);
        if (loginCode.matches() && call.method.equals("POST")) {
            String user = userOfToken(call.authorization);
            if (user == null) {
                return Answer.json(401, "error", "invalid_token");
            }
            if (!organization.equals(loginCode.group(1))) {
                return Answer.json(403, "error", user + " is not in " + loginCode.group(1));
            }
            String code = String.format("%06d", random.nextInt(1000000));
            loginCodes.put(code, user);
            return Answer.json(200, "accessCode", code, "accessCodeDuration", 900);
        }
        return Answer.json(404, "error", "not found");
    }

    /** Signs the browser's user in and sends the browser back to the app with a new code. */
    private Answer authorize(Call call, boolean adfs) {
        String client = call.params.get("client_id");
        String redirect = call.params.get("redirect_uri");
        if (!"code".equals(call.params.get("response_type")) || client == null || redirect == null) {
            return Answer.json(400, "error", "invalid_request");
        }
        String user = userOfPassword(call.authorization);
        if (user == null) {
            Answer answer = Answer.json(401, "error", "sign in first");
            answer.headers.put("WWW-Authenticate", "Basic realm=\"sign-in\"");
            return answer;
        }
        String code = make("code");
        codes.put(code, new String[] {user, client, redirect});
        // ADFS sends the code back at <redirect_uri>/?code=, as SsoRedirectActivity reads it
        return Answer.redirect(redirect + (adfs ? "/?code=" : redirect.contains("?") ? "&code=" : "?code=") + code);
    }

    /** The user of a code, which goes with the client and redirect it was made for; a code is good once. */
    private String exchange(Map<String, String> params) {
        String[] made = codes.remove(params.getOrDefault("code", ""));
        if (made == null || !"authorization_code".equals(params.get("grant_type")) || !made[1].equals(params.get("client_id")) || !made[2].equals(params.get("redirect_uri"))) {
            return null;
        }
        return made[0];
    }

    /** New access and refresh tokens for the user. */
    Answer tokens(String user) {
        String access = make("at");
        String refresh = make("rt");
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return Answer.json(200, "access_token", access, "refresh_token", refresh, "token_type", "bearer",
                "expires_in", 3600);
    }

    private String make(String kind) {
        return kind + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }
}
