/*
 * Builds the setup flow's ViewPager inside a host SetupFragment and keeps the page dots and the
 * indicator bar in step with the current page. setupPager looks up the pager and indicator views
 * on the hosting SetupActivity, fills the adapter, and then creates one dot per page. The
 * viewPager and pageIndicators fields it fills on the activity are shared with the page presenters
 * and the page listener. It must run once the host is attached to its activity and the activity's
 * layout holds these views.
 */
package app.ui.devices;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.print.ids.DrawableIds;
import app.print.ids.AppColors;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SetupPager extends FragmentEventHelper {
    private androidx.fragment.app.FragmentManager fragmentManager;
    private PagesAdapter pagerAdapter;
    private SetupActivity activity;
    /**
     * The fragment given to the constructor, cast to SetupFragment; its setupVisible flag decides
     * which pages are built.
     */
    private SetupFragment host;
    private RelativeLayout indicatorLayout;

    public SetupPager(BaseFragment fragment) {
        super(fragment);
        host = (SetupFragment) fragment;
    }

    // lets the page listener update the private indicator background
    static void setIndicatorBackground(SetupPager pager, int pos) {
        pager.updateIndicatorBackground(pos);
    }

    /**
     * Creates one unselected dot per adapter page and fills dot 0. The What's New page is always
     * added, so index 0 exists; for example, three pages yield three dots with the first filled.
     */
    private void addIndicators() {
        activity.pageIndicators = new ArrayList<>();

        // indicator
        LinearLayout layoutIndicator = (LinearLayout) activity.findViewById(ViewIds.indicator);
        final int indicatorSize = pagerAdapter.getCount();
        for(int indicatorCTR = 0; indicatorCTR < indicatorSize; indicatorCTR++){
            ImageView iv = new ImageView(activity);
            iv.setImageDrawable(activity.getResources().getDrawable(DrawableIds.circle_drawable_unselected));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layoutIndicator.addView(iv, params);
            activity.pageIndicators.add(iv);
        }
        activity.pageIndicators.get(0).setImageDrawable(activity.getResources().getDrawable(DrawableIds.circle_drawable_selected));
    }

    public void setupPager() {
        activity = (SetupActivity) host.getActivity();
        fragmentManager = host.getChildFragmentManager();

        activity.viewPager = (ViewPager) activity.findViewById(ViewIds.view_pager);
        indicatorLayout = (RelativeLayout) activity.findViewById(ViewIds.indicatorLayout);

        // The adapter must be filled before addIndicators, which sizes the dot list from its page
        // count.
        setupAdapter(activity.viewPager);
        // The transformer leaves every page untouched.
        activity.viewPager.setPageTransformer(false, new BlankPageTransformer());
        activity.viewPager.addOnPageChangeListener(new SetupPageListener(this));

        addIndicators();
    }


    private class BlankPageTransformer implements ViewPager.PageTransformer {


        @Override
        public void transformPage(View page, float position) {

        }
    }

    /**
     * Page 0 shows a transparent bar and every other page the primary color; moving from page 0 to
     * page 1, for example, switches the bar from transparent to primary.
     */
    private void updateIndicatorBackground(int pos) {
        if(pos == 0) {
            indicatorLayout.setBackgroundColor(activity.getResources().getColor(AppColors.transparent));

        } else {
            indicatorLayout.setBackgroundColor(activity.getResources().getColor(AppColors.colorPrimary));
        }
    }

    /**
     * Fills only the dot at pos and clears the rest, looping over the adapter count, which matches
     * the dots built by addIndicators. For example, pos 1 of 3 fills dot 1 and clears dots 0 and
     * 2.
     */
    final void selectIndicator(int pos) {
        final int size = pagerAdapter.getCount();

        for(int indicatorCTR = 0; indicatorCTR < size; indicatorCTR++){
            if(indicatorCTR == pos) {
                activity.pageIndicators.get(indicatorCTR).setImageDrawable(activity.getResources().getDrawable(DrawableIds.circle_drawable_selected));
            } else {
                activity.pageIndicators.get(indicatorCTR).setImageDrawable(activity.getResources().getDrawable(DrawableIds.circle_drawable_unselected));
            }
        }
    }

    private void setupAdapter(ViewPager pager) {
        // Pages use the host's child fragment manager because they live inside the host fragment.
        pagerAdapter = new PagesAdapter(host.getChildFragmentManager());
        final WhatsNewFragment fragmentWhatsNew = new WhatsNewFragment();
        fragmentWhatsNew.setFromSettings(true);
        // setupVisible chooses the pages. True gives only a dismissable What's New page; false
        // adds the device page and, on KitKat and newer, the plugin page, with What's New not
        // dismissable. For example, false on KitKat gives three pages.
        fragmentWhatsNew.setFromDashboard(host.setupVisible);
        pagerAdapter.addPage(fragmentWhatsNew, "Whats New");
        if(!host.setupVisible) {
            fragmentWhatsNew.setDismissable(false);
            pagerAdapter.addPage(new SetupDeviceFragment(), "Setup Device");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pagerAdapter.addPage(new SetupPluginFragment(), "Setup Plugin");
            }
        } else {
            fragmentWhatsNew.setDismissable(true);
        }
        // All pages are added before the adapter is attached, so the pager reads the final count
        // without a data-change notification.
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Fixed adapter over two parallel lists; addPage appends to both, so index i holds page i and
     * its title.
     */
    static class PagesAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PagesAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        public void addPage(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);

        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
