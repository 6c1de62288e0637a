package app.cloud.datacenter;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.api.auth.UserTokenRequest;
import app.api.request.AuthorizationCodeRequest;
import app.api.request.FederatedAccessCodeRequest;
import app.api.request.OauthTokenInfoRequest;
import app.api.user.ProfileRequest;
import app.net.http.HttpStatusException;
import app.net.http.RequestDispatcher;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.request.GetInfo;
import app.print.request.Request;
import app.secure.prefs.SecurePrefs;
import lsp.client.LspClient;
import lsp.client.transport.ConnectionException;
import lsp.client.transport.ParseException;

/**
 * A client session with an LSP cloud or premise print server. Requests go to the provider's home
 * server through LspClient dispatchers, with the access token kept in TokenVault for the
 * provider; sign-in requests go to its authentication server or the IdP gateway.
 */
public class PrintServiceSession {

    /** The OAuth client id used by the authorize URLs (GatewayUrls, LoginController). */
    static final String CLIENT_ID = "YOUR_CLIENT_ID";

    private final Context context;
    private final LspsaasService service;
    private ActivityHost activityHost;
    private volatile RequestDispatcher dispatcher;
    private String authToken;
    private boolean connected;

    public PrintServiceSession(Context context, Provider provider) {
        this.context = context;
        this.service = (LspsaasService) provider;
        try {
            // The certificates the user accepted for this server are trusted on its connections.
            LspClient.getInstance().setKeyStore(service.getCredentials().loadKeyStore(context));
        } catch (Exception e) {
            LspClient.getInstance().setKeyStore(null);
        }
    }

    public void setConnectTimeout(int timeout) {
        LspClient.getInstance().setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout) {
        LspClient.getInstance().setReadTimeout(timeout);
    }

    public void setActivityHost(ActivityHost activityHost) {
        this.activityHost = activityHost;
    }

    /**
     * Runs the request on the home server. JSON requests return the reply text, others an open
     * stream; 204 gives {"success":true}.
     */
    public Object execute(Request request) throws IOException, HttpStatusException, ConnectionException, ParseException {
        String server = homeServer();
        String user = service.getUserId() == null ? "" : service.getUserId();
        return dispatch(server, LspClient.getInstance().openConnectionWithCredentials(server, user,
                authorization(getToken()), portOf(server), apiVersion(), request), request);
    }

    /**
     * Signs in with user name and password: the server's SSO token service answers with the
     * user's token, which is stored for the provider.
     */
    public void login(String userName, String password) throws IOException, HttpStatusException, ConnectionException, ParseException, JSONException {
        String basic = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        UserTokenRequest request = new UserTokenRequest(userName, basic);
        String server = authServer();
        JSONObject reply = new JSONObject((String) dispatch(server,
                LspClient.getInstance().openSsoConnection(server, request, portOf(server)), request));
        String token = reply.optString("access_token", reply.optString("token", ""));
        storeTokens(userName, token, reply.optString("refresh_token", ""));
    }

    /**
     * True when the server accepts the token; false when it answers 401 or 403.
     */
    public boolean authenticate(String token) throws IOException, HttpStatusException, ConnectionException, ParseException {
        String server = authServer();
        OauthTokenInfoRequest request = new OauthTokenInfoRequest();
        try {
            dispatch(server, LspClient.getInstance().openConnectionWithCredentials(server, "",
                    authorization(token), portOf(server), 0, request), request);
        } catch (HttpStatusException e) {
            if (e.isUnauthorized() || e.isForbidden()) {
                return false;
            }
            throw e;
        }
        authToken = token;
        return true;
    }

    /**
     * The server's info document (capabilities and api), or null when it cannot be read.
     */
    public String fetchCapabilities() {
        try {
            return (String) execute(new GetInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Exchanges an OAuth authorization code for tokens at the premise authentication server or the
     * cloud IdP gateway, and stores them for the provider.
     */
    public void exchangeCode(String code, boolean isOnPremise) throws IOException, HttpStatusException, ConnectionException, ParseException, JSONException {
        String server = isOnPremise ? authServer() : GatewayUrls.getIdpGatewayUrl();
        AuthorizationCodeRequest request = new AuthorizationCodeRequest(CLIENT_ID, "", code, isOnPremise);
        JSONObject reply = new JSONObject((String) dispatch(server, LspClient.getInstance().openConnectionWithCredentials(
                server, "", "", portOf(server), 0, request), request));
        String access = reply.getString("access_token");
        String refresh = reply.optString("refresh_token", "");
        storeTokens(service.getUserId(), access, refresh);
        if (!isOnPremise) {
            // The cloud names the signed-in user in the profile the token opens, as the SSO sign-in reads it.
            String userId = new JSONObject((String) execute(new ProfileRequest())).optString("userId");
            ((LspsaasService.EditorContract) service.getEditor()).setUserId(userId);
            storeTokens(userId, access, refresh);
            // The signed-in cloud provider is the one the login-code (PIN) entries belong to.
            SecurePrefs.usePinPreferences();
            SecurePrefs.putLong("lspProviderId", service.getId());
        }
    }

    /**
     * Reaches the home server's info with the given API version (1 = /rest, 2 = /api/2.0).
     */
    public void connect(int apiVersion) throws IOException, HttpStatusException, ConnectionException, ParseException {
        String server = homeServer();
        GetInfo request = new GetInfo();
        dispatch(server, LspClient.getInstance().openConnectionWithCredentials(server, "",
                authorization(getToken()), portOf(server), apiVersion, request), request);
    }

    /**
     * Asks the identity gateway for a one-time federated access code of the signed-in user's
     * organization; the reply holds accessCode and accessCodeDuration.
     */
    public JSONObject fetchUsers(int apiVersion) throws IOException, HttpStatusException, ConnectionException, ParseException, JSONException {
        String idp = GatewayUrls.getIdpGatewayUrl();
        OauthTokenInfoRequest infoRequest = new OauthTokenInfoRequest();
        JSONObject info = new JSONObject((String) dispatch(idp, LspClient.getInstance().openConnectionWithCredentials(
                idp, "", authorization(getToken()), portOf(idp), 0, infoRequest), infoRequest));
        String organization = info.optString("organizationId", info.optString("organization_id", ""));
        String api = GatewayUrls.getApiGatewayUrl();
        FederatedAccessCodeRequest request = new FederatedAccessCodeRequest(organization, CLIENT_ID);
        return new JSONObject((String) dispatch(api, LspClient.getInstance().openConnectionWithCredentials(
                api, "", authorization(getToken()), portOf(api), 0, request), request));
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Stops the request in flight, if any.
     */
    public void cancel() {
        RequestDispatcher current = dispatcher;
        if (current != null) {
            current.shutdown();
        }
    }

    public void close() {
        cancel();
        connected = false;
    }

    private Object dispatch(String server, RequestDispatcher opened, Request request) throws IOException, HttpStatusException, ConnectionException, ParseException {
        if (opened == null) {
            throw new IOException("Cannot open a connection to " + server);
        }
        dispatcher = opened;
        try {
            Object reply = opened.execute(request);
            connected = true;
            return reply;
        } finally {
            dispatcher = null;
        }
    }

    private String getToken() {
        if (authToken == null) {
            try {
                authToken = TokenVault.getToken(context, vaultUri(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                authToken = "";
            }
        }
        return authToken;
    }

    private void storeTokens(String userId, String accessToken, String refreshToken) throws IOException {
        try {
            Uri uri = vaultUri();
            TokenVault.storeUserCredentials(context, uri, userId == null ? "" : userId, accessToken);
            TokenVault.storeToken(context, uri, accessToken, 0);
            TokenVault.storeToken(context, uri, refreshToken, 1);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot store the tokens", e);
        }
        authToken = accessToken;
    }

    private Uri vaultUri() {
        return service.getServiceUri(context);
    }

    private String authorization(String token) {
        return token == null || token.isEmpty() ? "" : GatewayUrls.withAuthPrefix(service, token);
    }

    /** A premise server signed in with a password has no home server of its own: it is its own. */
    private String homeServer() {
        String server = service.getHomeServer();
        return server == null || server.isEmpty() ? service.getAuthenticationServer() : server;
    }

    private String authServer() {
        String server = service.getAuthenticationServer();
        return server == null || server.isEmpty() ? service.getHomeServer() : server;
    }

    private int apiVersion() {
        String version = service.getCurrentVersion();
        if ("2.0".equals(version)) {
            return 2;
        }
        return "1.0".equals(version) || "1.1".equals(version) ? 1 : 0;
    }

    private static int portOf(String server) throws IOException {
        return new URL(server).getPort();
    }
}
