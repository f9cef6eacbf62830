/*
 * A destination that is opened either to add to its end or to write afresh.
 */
package cn.melbenex.sdk.io;

import java.io.OutputStream;

public interface OutputTarget {
    OutputStream openAppendStream();

    OutputStream openWriteStream();
}
