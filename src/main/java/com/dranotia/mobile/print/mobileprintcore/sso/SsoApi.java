package com.dranotia.mobile.print.mobileprintcore.sso;

public interface SsoApi {
    @h.b.e_2("api/2.0/profile")
    h.b_2<c.a.c.t> getProfile();

    @h.b.d_2
    @h.b.l("adfs/oauth2/token")
    h.b_2<c.a.c.t> requestAdfsToken(
            @h.b.b_2("client_id") String clientId,
            @h.b.b_2("scope") String scope,
            @h.b.b_2("redirect_uri") String redirectUrl,
            @h.b.b_2("grant_type") String grantType,
            @h.b.b_2("client_secret") String clientSecret,
            @h.b.b_2("code") String authCode
    );

    @h.b.d_2
    @h.b.l("idm/oauth/token/sso")
    h.b_2<c.a.c.t> requestSsoToken(
            @h.b.b_2("adfs_token") String adfsToken,
            @h.b.b_2("id_token") String idToken
    );
}
