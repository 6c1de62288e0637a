package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class UserProfileTypeToken extends c.a.c.c.a_2<UserProfile> {
    final ProfileCallback owner;

    UserProfileTypeToken(ProfileCallback owner) {
        this.owner = owner;
    }
}
