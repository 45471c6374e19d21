/*
 * Hosts the feedback pages in a tabbed pager with fixed-width tabs and guards leaving the screen.
 * On back navigation it asks the adapter's feedback fragment whether it has unsaved changes. If it
 * does, a confirmation dialog closes the screen only on the positive answer. With no changes, or
 * if the check throws, the screen simply finishes.
 */
package com.galtadex.activity;

import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.adapter.FeedbackPagerAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.util.DialogHelper;
import com.galtadex.view.BMTabLayout;
import com.galtadex.view.BMViewPager;
import com.google.android.material.tabs.TabLayout;

public class FeedbackActivity extends BaseActivity
{
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private BMTabLayout tabLayout;
    private BMViewPager viewPager;

    private FeedbackPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        this.tabLayout = findViewById(R.id.tabLayout);
        this.viewPager = findViewById(R.id.viewPager);

        setScreenTitle("Send Feedback");

        this.pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);

        // Runs after the adapter is attached so the tabs are built from the adapter's pages.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onBackNavigation()
    {
        try
        {
            if (this.pagerAdapter.getFeedbackFragment().hasChanges())
            {
                // Passing null leaves the dialog's other option to DialogHelper's default; the
                // screen stays open unless the positive button is chosen.
                DialogHelper.showUnsavedChangesDialog(this, null,
                    new BmDialog.PositiveListener()
                    {
                        @Override
                        public void onPositive()
                        {
                            finish();
                        }
                    });
            }
            else
            {
                finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Also finishing on failure means a broken change check can never keep the user stuck
            // on this screen.
            finish();
        }
    }

    @Override
    protected boolean isTopLevelScreen()
    {
        return false;
    }

    @Override
    protected boolean isBackEnabled()
    {
        return true;
    }
}
