package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class TokenPairTypeToken extends com.google.gson.reflect.TypeToken<TokenPair> {
    final TokenExchangeCallback owner;

    TokenPairTypeToken(TokenExchangeCallback owner) {
        this.owner = owner;
    }
}
