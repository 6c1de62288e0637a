package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class AuthTokensTypeToken extends com.google.gson.reflect.TypeToken<AuthTokens> {
    final AuthTokensCallback owner;

    AuthTokensTypeToken(AuthTokensCallback owner) {
        this.owner = owner;
    }
}
