/*
 * Shows that EventCenter and NotifyCenter are one bus: a post on either reaches every registered
 * INotify exactly once.
 */
package cn.brivovia.library.eventbus;

import android.os.Bundle;

import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NotifyCenterTest {

    static class Listener implements INotify {
        final List<String> got = new ArrayList<String>();

        @Override
        public void onNotify(Notification notification) {
            // Records the id and the JsEvent string of each notification.
            got.add(notification.id + ":" + notification.bundleData.getString("JsEvent"));
        }
    }

    @Test
    public void eventCenterPostsReachNotifyCenterListeners() {
        Listener page1 = new Listener();
        Listener page2 = new Listener();
        NotifyCenter.getInstance().register(page1);
        NotifyCenter.getInstance().register(page2);
        // page1 is registered twice yet gets one delivery per post, as its expected list shows.
        NotifyCenter.getInstance().register(page1);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("JsEvent", "keyboardEvent");
            // the app posts on EventCenter, the web views listen on NotifyCenter: one bus
            EventCenter.getInstance().post(new Notification("tag", bundle));
            // Removed between the posts, so page2 sees only the first.
            NotifyCenter.getInstance().unregister(page2);
            NotifyCenter.getInstance().post(new Notification("tag2", bundle));

            assertSame(NotifyCenter.getInstance(), EventCenter.getInstance());
            assertEquals("[tag:keyboardEvent, tag2:keyboardEvent]", page1.got.toString());
            assertEquals("[tag:keyboardEvent]", page2.got.toString());
        } finally {
            // The center is a singleton, so page1 is removed even if an assertion fails, keeping
            // it out of other tests.
            NotifyCenter.getInstance().unregister(page1);
        }
    }
}
