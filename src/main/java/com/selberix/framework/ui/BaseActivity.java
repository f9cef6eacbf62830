/*
 * Hosts framework pages in android.R.id.content. The class name in fr_extra_fragment is turned
 * into a page by the Environment and given the fr_extra_fragment_arguments bundle, while create
 * and resume mark this activity as the Environment's current one.
 */
package com.selberix.framework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.FrameworkManager;

/**
 * Host of the framework's pages. It shows the page named in its intent, reports itself as the
 * current activity, and passes the back key to the shown page first.
 */
public class BaseActivity extends FragmentActivity {

    public static final String EXTRA_FRAGMENT = "fr_extra_fragment";

    public static final String EXTRA_ARGUMENTS = "fr_extra_fragment_arguments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkManager.getInstance().getEnvironment().setCurrentActivity(this);
        // A recreated activity gets its pages back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; its page is then shown over the
        // current one.
        setIntent(intent);
        showFragment(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameworkManager.getInstance().getEnvironment().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        Environment environment = FrameworkManager.getInstance().getEnvironment();
        // Cleared only while still current, so a newer activity that already registered itself
        // keeps its place.
        if (environment.getCurrentActivity() == this) {
            environment.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // The shown page gets the key first; false lets FragmentActivity pop its own stack or
        // finish.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The first page is added; a later one replaces the shown page, which comes back on back.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: page A is added with no back stack entry; page B replaces it and records an
        // entry, so back returns to A and a second back finds no entry and the activity handles
        // it.
        if (getCurrentFragment() == null) {
            transaction.add(android.R.id.content, fragment);
        } else {
            transaction.replace(android.R.id.content, fragment).addToBackStack(null);
        }
        // Allows a commit after state was saved; such a change may be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(Intent intent) {
        String className = intent.getStringExtra(EXTRA_FRAGMENT);
        // An intent without a class name shows nothing; a missing arguments extra sets null
        // arguments.
        if (className != null) {
            BaseFragment fragment = FrameworkManager.getInstance().getEnvironment().loadFragment(className);
            fragment.setArguments(intent.getBundleExtra(EXTRA_ARGUMENTS));
            showFragment(fragment);
        }
    }
}
