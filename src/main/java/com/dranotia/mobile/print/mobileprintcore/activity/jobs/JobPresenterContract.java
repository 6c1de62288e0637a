/*
 * Operations a job view calls on its presenter: owner lookup and input filtering, access to queued
 * jobs, quota formatting, release submission, and reactions to job loading results. JobPresenter
 * implements it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.net.Uri;

import print.queue.LateBindItem;
import app.print.capabilities.Provider;
import print.quota.QuotaInfo;

import com.dranotia.mobile.print.mobileprintcore.core.common.Marker;

import java.util.ArrayList;

public interface JobPresenterContract extends Marker {

    String getOwnerName();

    CharSequence filter(CharSequence source, int start, int end, CharSequence dest, int dstart, int dend);

    ArrayList<LateBindItem> getJobs();

    String formatQuota(QuotaInfo quotaInfo, boolean colorOnly);

    void cancelJobs();

    /**
     * In JobPresenter, checkFilter turns owner validation on and saveOwner keeps the owner for
     * getOwnerName.
     */
    void submitJob(Uri server, String owner, ArrayList<LateBindItem> jobs,
                   boolean checkFilter, boolean saveOwner);

    void onSearchChanged(final String text);

    void removeJobs(ArrayList<LateBindItem> jobs);

    void handleJobsResult(ArrayList<LateBindItem> jobs, Provider source);

    void beginRefresh();

    void onJobsLoaded();

    void onJobsError();
}
