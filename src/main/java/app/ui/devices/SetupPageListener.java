/*
 * Keeps the setup pager's indicators in step with the visible page: each selected page fills its
 * dot and recolors the indicator bar, while scroll callbacks are ignored.
 */
package app.ui.devices;

import androidx.viewpager.widget.ViewPager;

class SetupPageListener implements ViewPager.OnPageChangeListener {

    final SetupPager mgr;

    SetupPageListener(SetupPager m) {

        // set passed data
        mgr = m;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        mgr.selectIndicator(position);
        SetupPager.setIndicatorBackground(mgr, position);
    }
}
