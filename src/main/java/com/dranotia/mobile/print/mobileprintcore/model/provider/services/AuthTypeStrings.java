package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import app.print.capability.value.ServiceState;

/**
 * Service state name string elements.
 */
public final class AuthTypeStrings {
    /** view state name */
    public static final String federatedAuthString = ServiceState.VIEW.toString();
    /** submit update state name */
    public static final String oauth2AuthString = ServiceState.SUBMIT_UPDATE.toString();
    /** submit view state name */
    public static final String noneAuthString = ServiceState.SUBMIT_VIEW.toString();
    /** unavailable state name */
    public static final String defaultAuthString = ServiceState.UNAVAILABLE.toString();
}
