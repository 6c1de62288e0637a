package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class TokenPairTypeToken extends c.a.c.c.a_2<TokenPair> {
    final TokenExchangeCallback owner;

    TokenPairTypeToken(TokenExchangeCallback owner) {
        this.owner = owner;
    }
}
