/*
 * Checks CryptoUtil's round trip, that it recognises only its own output, and that CipherUtil
 * refuses to decrypt.
 */
package cn.brivovia.library.security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void cachedValueRoundTripsAndNothingElseDecodes() {
        // AppInfo keeps the channel id in prefs as encrypt(id) and reads it back with decrypt
        String stored = CryptoUtil.encrypt("channel_42");
        assertNotEquals("channel_42", stored);
        assertTrue(CryptoUtil.isEncrypted(stored));
        assertEquals("channel_42", CryptoUtil.decrypt(stored));
        // first start: nothing stored yet
        assertNull(CryptoUtil.decrypt(null));
        // Text that is not CryptoUtil output decrypts to null rather than throwing.
        assertNull(CryptoUtil.decrypt("plain"));

        // the packer's channel values are not ours: they are not taken as encrypted and its cipher refuses
        assertFalse(CryptoUtil.isEncrypted("c29tZXRoaW5n"));
        // The byte-array overload answers the same way as the string one.
        assertFalse(CryptoUtil.isEncrypted("c29tZXRoaW5n".getBytes()));
        try {
            CipherUtil.decrypt("c29tZXRoaW5n", CipherUtil.KEY);
            // Reached only if decrypt returns, which fails the test.
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
