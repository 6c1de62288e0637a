package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import app.print.capability.value.ServiceState;

/**
 * Service state name string elements.
 */
public final class ServiceStateNames {
    /** view state name */
    public static final String viewStateName = ServiceState.VIEW.toString();
    /** submit update state name */
    public static final String submitUpdateStateName = ServiceState.SUBMIT_UPDATE.toString();
    /** submit view state name */
    public static final String submitViewStateName = ServiceState.SUBMIT_VIEW.toString();
    /** unavailable state name */
    public static final String unavailableStateName = ServiceState.UNAVAILABLE.toString();
}
