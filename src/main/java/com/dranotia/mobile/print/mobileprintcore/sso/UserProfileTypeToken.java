package com.dranotia.mobile.print.mobileprintcore.sso;

// Captures the generic type for Gson deserialization
class UserProfileTypeToken extends com.google.gson.reflect.TypeToken<UserProfile> {
    final ProfileCallback owner;

    UserProfileTypeToken(ProfileCallback owner) {
        this.owner = owner;
    }
}
