package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class AuthTokensTypeToken extends c.a.c.c.a_2<AuthTokens> {
    final AuthTokensCallback owner;

    AuthTokensTypeToken(AuthTokensCallback owner) {
        this.owner = owner;
    }
}
