/*
 * Checks PrefsManager's typed get and put. The type of the default passed to get decides which
 * stored type is read. Values written with put replace earlier ones and land in the shared
 * preferences file named PrefsManager.PREFS_NAME. The application context is registered with
 * AppEnvironment before each test, ahead of any PrefsManager call.
 */
package cn.brivovia.library.storage.sp;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.brivovia.library.env.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setContext(context);
    }

    @Test
    public void defaultValueChoosesTheTypeAndValuesPersist() {
        PrefsManager prefs = PrefsManager.getInstance();
        // nothing stored: the defaults come back, a null default reads as a missing string
        assertFalse(prefs.get("pref_key_has_stat_activate", false));
        // The explicit String type argument is needed because a null default gives the compiler
        // nothing to infer the type from.
        assertNull(prefs.<String>get("channel", null));
        assertEquals("", prefs.get("pref_key_book_game_id", ""));

        prefs.put("pref_key_has_stat_activate", true);
        prefs.put("desktop_notif_count", 0);
        // The second put of the same key overwrites the first, so 3 is read back below.
        prefs.put("desktop_notif_count", 3);
        prefs.put("channel", "abc");

        assertTrue(prefs.get("pref_key_has_stat_activate", false));
        assertEquals(Integer.valueOf(3), prefs.get("desktop_notif_count", 0));
        String channel = prefs.get("channel", null);
        assertEquals("abc", channel);
        // stored in the app's shared preferences, where a new reader finds them
        assertEquals(3, context.getSharedPreferences(PrefsManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("desktop_notif_count", -1));

        // Putting null for a key makes later reads return the null default again.
        prefs.put("channel", null);
        assertNull(prefs.<String>get("channel", null));
    }
}
