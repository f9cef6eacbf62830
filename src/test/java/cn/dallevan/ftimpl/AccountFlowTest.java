/*
 * Drives the account commands end to end through the event bus and checks what comes back. That
 * means the events the game would receive, read from the support's recorder, the values kept in
 * Persist, and the commands the server saw. Every test starts from a finished init. The login
 * tests vary only the JSON the channel hands over, and that JSON decides whether the server
 * accepts the login.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.Persist;

/**
 * Login, logout, pay and exit as the channel commands them on the bus (20003, 20005, 20014,
 * 20012), after an init against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    /**
     * JUnit builds a new test object per test, so each test gets its own support instance, set up
     * and torn down around it.
     */
    private final SdkFlowSupport sdk = new SdkFlowSupport();

    @Before
    public void setUp() throws Exception {
        sdk.setUp();
        sdk.initOk();
    }

    @After
    public void tearDown() {
        sdk.tearDown();
    }

    /**
     * The check string is passed through as is: with an mChannelToken the server verifies the
     * login, and with an empty object it refuses it, as the first two tests show.
     */
    private void channelLogin(String checkLoginEx) {
        EventPublisher.instance().publish(20003, new SDKParams("activityMain", sdk.activity)
                .put("objCheckLoginEx", checkLoginEx));
    }

    @Test
    public void channelLoginIsVerifiedByTheServerAndPublishesTokenAndUser() throws Exception {
        channelLogin("{\"mChannelToken\":\"sid-1\"}");

        SDKParams result = (SDKParams) sdk.await(3).params[0];
        String token = result.get("token", null);
        assertNotNull(token);
        assertNotNull(result.get("userId", null));
        // The published token must be the same one kept under ft_token.
        assertEquals(token, Persist.get("ft_token"));
        assertTrue(sdk.commands().contains("account.login"));
    }

    @Test
    public void loginRefusedByTheServerPublishesFailure() throws Exception {
        channelLogin("{}");

        assertEquals("登录校验失败", sdk.await(4).params[0]);
        // A refused login neither publishes the success event nor leaves a token behind.
        assertNull(sdk.recorder.find(3));
        assertNull(Persist.get("ft_token"));
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        channelLogin("{\"mChannelToken\":\"sid-2\"}");
        sdk.await(3);

        EventPublisher.instance().publish(20005, new SDKParams("activityMain", sdk.activity));

        sdk.await(5);
        assertNull(Persist.get("ft_token"));
        assertNull(Persist.get("ft_user_id"));

        // A login with the token has none to use now.
        EventPublisher.instance().publish(20016, new SDKParams("activityMain", sdk.activity));
        // Without a stored token the SDK answers with event 10006 and sends no token.exchange.
        sdk.await(10006);
        assertFalse(sdk.commands().contains("token.exchange"));
    }

    @Test
    public void payCreatesTheOrderAndTheChannelResultReachesTheGame() throws Exception {
        channelLogin("{\"mChannelToken\":\"sid-3\"}");
        sdk.await(3);

        EventPublisher.instance().publish(20014, new SDKParams("activityMain", sdk.activity)
                .put("cpOrderId", "cp-1").put("amount", 600).put("payProductName", "gems")
                .put("payProductID", "p1").put("payProductDescribe", "60 gems"));

        // The order comes back as the second param of event 10003. It keeps the game's fields as
        // given, with amount still the Integer 600, and adds a dsOrderId.
        SDKParams order = (SDKParams) sdk.await(10003).params[1];
        String dsOrderId = order.get("dsOrderId", null);
        assertNotNull(dsOrderId);
        assertEquals(Integer.valueOf(600), order.get("amount", null));
        assertEquals("gems", order.get("payProductName", null));

        // The channel reports the payment; the game hears 6 and the server is told.
        EventPublisher.instance().publish(20008, order);
        sdk.await(6);
        // The server notice may land after event 6, so the looper is idled before the command
        // list, printed on failure, is checked.
        sdk.idleFor(500);
        assertTrue(sdk.commands().toString(), sdk.commands().contains("pay.notify.pay"));
    }

    private AlertDialog exitDialog() throws Exception {
        EventPublisher.instance().publish(20012, new SDKParams("activityMain", sdk.activity));
        // Idling 100 ms gives the exit handler time to show its dialog before the latest one is
        // read.
        sdk.idleFor(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void exitConfirmedInTheDialog() throws Exception {
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        sdk.await(8);
        // Confirming ends in event 8 together with 10201; cancelling, below, ends in event 9 with
        // no 8.
        assertNotNull(sdk.recorder.find(10201));
    }

    @Test
    public void exitCancelledInTheDialog() throws Exception {
        exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        sdk.await(9);
        assertFalse(sdk.recorder.find(8) != null);
    }
}
