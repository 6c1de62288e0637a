/*
 * Fills a list with providers from ProviderManager, rebuilt by loadDevices on every onResume. It
 * is shown through a SelectDeviceListAdapter, and item taps go to a ProviderItemClickListener. The
 * "showScanners" extra sets scannersOnly, which picks the title and the manage link text.
 * loadDevices reads the same extra to filter providers. If nothing passes the filter at creation,
 * the manage link is clicked programmatically. rememberRecentDevice and getRecentDevices keep and
 * read two recent scanner ids in SecurePrefs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.printing.mobile.app.core.BooleanResources;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import app.print.adapter.SelectDeviceListAdapter;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.util.TraceLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists the stored multifunction devices for selection.
 */
public class SelectDeviceActivity extends AppCompatActivity 
{
    /**
     * Set once in onCreate from the "showScanners" extra; false when the intent carries no extras.
     */
    private boolean scannersOnly;

    private final View.OnClickListener manageDevicesClickListener = new OpenManageDeviceListener(this);

    /**
     * SecurePrefs keys for the recent-scanner slots. The first holds the newest id and the second
     * the one before it; -1 marks an empty slot.
     */
    private static final String FIRST_RECENT_SCANNER_ID = "FIRST_RECENT_SCANNER_ID";

    private static final String SECOND_RECENT_SCANNER_ID = "SECOND_RECENT_SCANNER_ID";

    private final AdapterView.OnItemClickListener itemClickListener = new ProviderItemClickListener(this);
    
    /**
     * With portrait_only set, portrait is forced. Otherwise the user orientation is requested, and
     * then, only at rotation 0, orientation is locked to whichever side is longer. Example: 1920
     * by 1080 at rotation 0 locks landscape. The same display at any other rotation keeps the user
     * setting.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void lockOrientation()
    {
        if (getResources().getBoolean(BooleanResources.portrait_only))
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            final Display display = this.getWindowManager().getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            
            final int rotation = display.getRotation();
            final int rotationNaturalProtrait = 0;
            
            // At the natural rotation, lock to the display's current shape.
            if (rotation == rotationNaturalProtrait) 
            {
                if (width > height)
                {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }
    
    private int resolveTitleId()
    {
        int titleId;
        
        if (this.scannersOnly)
        {
            titleId = StringIds.all_scanners_title;
        }
        else
        {
            titleId = StringIds.all_devices_title;
        }
        
        return titleId;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // When request 100 comes back cancelled and ProviderManager.hasMfp reports false, the
        // activity finishes. Other requests and results leave it open.
        if (100 == requestCode)
        {
            if (Activity.RESULT_CANCELED == resultCode)
            {
                if (!ProviderManager.getInstance().hasMfp(this))
                {
                    this.finish();
                }
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        TraceLog.logEntry();

        this.lockOrientation();
        
        this.setContentView(LayoutIds.select_device);
        
        final Toolbar toolbar = (Toolbar)findViewById(ViewIds.toolbar);
        
        // The layout's toolbar becomes the support action bar. Its up arrow is handled in
        // onOptionsItemSelected by finishing.
        this.setSupportActionBar(toolbar);
        
        final ActionBar actionBar = getSupportActionBar();
        
        if (null != actionBar)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        final Intent intent = this.getIntent();
        // getExtras can be null; the same guarded read is repeated in loadDevices.
        final Bundle bundle = intent.getExtras();
        
        this.scannersOnly = ((null != bundle) && bundle.getBoolean("showScanners", false));
        
        this.setTitle(resolveTitleId());
        
        final TextView textViewManageDevices = (TextView)this.findViewById(ViewIds.manageDevices);
        
        textViewManageDevices.setOnClickListener(manageDevicesClickListener);
        textViewManageDevices.setText(this.getManageTitleResId());
        
        // This load only tests for emptiness; onResume loads the list again for display. With no
        // matching devices, performClick runs the manage listener straight away.
        final List<Provider> recentDevices = loadDevices();
        
        if (recentDevices.size() == 0)
        {
            textViewManageDevices.performClick();
        }

        TraceLog.logExit();
        
    }
    
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // android.R.id.home is the toolbar's up arrow; it simply finishes instead of navigating to
        // a parent.
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // The list is rebuilt on every resume, so changes made in another screen appear when
        // returning here. With an empty result, the empty-list view takes the list's place.
        final List<Provider> devices = this.loadDevices();

        final SelectDeviceListAdapter adapter = new SelectDeviceListAdapter(this, devices);
        final ListView listView = (ListView)this.findViewById(ViewIds.listViewAllDevices);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this.itemClickListener);

        final View viewEmptyListView = this.findViewById(ViewIds.layoutEmptyListView);
        
        if (devices.size() > 0)
        {
            listView.setVisibility(View.VISIBLE);
            viewEmptyListView.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            viewEmptyListView.setVisibility(View.VISIBLE);
        }

    }
    
    
    /**
     * Reads both slots in order, newest first, skipping a slot holding -1 or an id ProviderManager
     * no longer finds. The result therefore holds zero to two providers. It is static and needs
     * only a Context, and SecurePrefs is refreshed before each read.
     */
    public static List<Provider> getRecentDevices(final Context context)
    {
        final List<Provider> scanners = new LinkedList<Provider>();
        
        final String[] recentScanners = new String[] { FIRST_RECENT_SCANNER_ID, SECOND_RECENT_SCANNER_ID};
        
        for(final String preferenceName : recentScanners)
        {
            SecurePrefs.refresh();
            long deviceId = SecurePrefs.getLong(preferenceName, -1);
            
            if (deviceId != -1)
            {
                final Provider provider = ProviderManager.getInstance().getProviderById(context, deviceId);
                
                if (provider != null)
                {
                    scanners.add(provider);
                }
            }
        }
        
        return scanners;
    }

    
    /**
     * Acts only when scannersOnly is set; otherwise both names stay null and nothing is stored. A
     * new id goes to the first slot, the old first moves to the second, and the old second is
     * dropped. Example: slots (5, 3) and id 7 give (7, 5). Id 3 or 5 leaves the slots unchanged
     * because it is already present.
     */
    void rememberRecentDevice(final long deviceId)
    {
        String firstPreferenceName = null;
        String secondPreferenceName = null;

        if (this.scannersOnly)
        {
            firstPreferenceName = FIRST_RECENT_SCANNER_ID;
            secondPreferenceName = SECOND_RECENT_SCANNER_ID;
        }
        
        if (null != firstPreferenceName)
        {
            if (null != secondPreferenceName)
            {
                SecurePrefs.refresh();
                final long firstId = SecurePrefs.getLong(firstPreferenceName, -1);
                
                SecurePrefs.refresh();
                final long secondId = SecurePrefs.getLong(secondPreferenceName, -1);
                
                if ((deviceId != firstId) && (deviceId != secondId))
                {
                    SecurePrefs.refresh();
                    SecurePrefs.putLong(firstPreferenceName, deviceId);
                
                    SecurePrefs.refresh();
                    SecurePrefs.putLong(secondPreferenceName, firstId);
                }
            }
        }
    }
    
    /**
     * Keeps a provider only when it is an IppDirectService, isMfp returns true and the intent's
     * showScanners extra is true. The order from getProviders is preserved.
     */
    private List<Provider> loadDevices()
    {
        final List<Provider> allProviders = ProviderManager.getInstance().getProviders(this);
        final List<Provider> usableDevices = new LinkedList<Provider>();
        
        final Bundle bundle = this.getIntent().getExtras();
        final boolean showScanners = ((null != bundle) && bundle.getBoolean("showScanners", false));

        for(final Provider provider : allProviders)
        {
            boolean include = false;
            
            if (provider instanceof IppDirectService)
            {
                final IppDirectService idpService = (IppDirectService) provider;
                
                if(idpService.isMfp()) 
                {
                    if (showScanners)
                    {
                        include = true;
                    }
                }
            }
            
            if (include)
            {
                usableDevices.add(provider);
            }
            
        }
        
        return usableDevices;
        
    }
    
    /**
     * Picks the manage link text the same way resolveTitleId picks the screen title, by
     * scannersOnly.
     */
    private int getManageTitleResId()
    {
        int titleId;
        
        if (this.scannersOnly)
        {
            titleId = StringIds.settings_section_manage_scanners;
        }
        else
        {
            titleId = StringIds.settings_section_manage_device;
        }
        
        return titleId;
    }
}
