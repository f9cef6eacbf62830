/*
 * Checks that a FileLocker on a path shuts out a second FileLocker on the same path until the
 * first is closed, and that the second can then acquire it.
 */
package com.selberix.framework.tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileLockerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lockIsHeldUntilClosed() throws Exception {
        String path = folder.newFile("lock").getPath();
        FileLocker first = new FileLocker(path);
        FileLocker second = new FileLocker(path);

        assertTrue(first.acquire(false));
        // Returns false right away rather than blocking while the first locker holds the path.
        assertFalse(second.acquire(false));
        first.close();
        assertTrue(second.acquire(false));
        second.close();
    }
}
