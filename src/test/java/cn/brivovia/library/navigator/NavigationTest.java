/*
 * Checks that Navigator and Navigation are the same singleton. Both pass url, page-type and intent
 * toggles to the navigator installed in NavigatorManager.
 */
package cn.brivovia.library.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** records what reaches the installed navigator, converting page types as a Converter does */
    static class RecordingNavigator implements INavigator {
        final Converter<String, Class<?>> converter;
        final List<String> calls = new ArrayList<String>();

        RecordingNavigator(Converter<String, Class<?>> converter) {
            this.converter = converter;
        }

        @Override
        public void toggle(String url) {
            calls.add("url:" + url);
        }

        @Override
        public void toggle(String pageType, Bundle bundle) {
            Class<?> page = converter.convert(pageType);
            // A page type the converter does not know is logged as null, together with the
            // bundle's k value.
            calls.add("page:" + (page == null ? null : page.getSimpleName()) + ":" + bundle.getString("k"));
        }

        /**
         * Fragment toggles record nothing; the test sends none.
         */
        @Override
        public void toggle(Fragment fragment) {
        }

        @Override
        public void toggle(Activity activity, Fragment fragment) {
        }

        @Override
        public void toggle(Intent intent) {
            calls.add("intent:" + intent.getAction());
        }
    }

    @After
    public void tearDown() {
        // NavigatorManager is a singleton, so clearing it keeps each test's opening hasNavigator
        // check free of earlier tests.
        NavigatorManager.getInstance().setNavigator(null);
    }

    @Test
    public void bothNamesReachTheInstalledNavigator() {
        assertFalse(NavigatorManager.getInstance().hasNavigator());
        RecordingNavigator navigator = new RecordingNavigator(new Converter<String, Class<?>>() {
            @Override
            public Class<?> convert(String input) {
                // Only "home" maps to a class, so "browser" yields page:null.
                return "home".equals(input) ? String.class : null;
            }
        });
        NavigatorManager.getInstance().setNavigator(navigator);
        assertTrue(NavigatorManager.getInstance().hasNavigator());

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // The two page toggles go through different names, yet both land on the same navigator.
        Navigator.getInstance().toggle("home", bundle);
        Navigation.getInstance().toggle("browser", bundle);
        Navigator.getInstance().toggle(new Intent("a.MAIN"));

        assertSame(Navigation.getInstance(), Navigator.getInstance());
        // Order follows the calls: home, browser, then the intent's action.
        assertEquals("[page:String:v, page:null:v, intent:a.MAIN]", navigator.calls.toString());
    }
}
