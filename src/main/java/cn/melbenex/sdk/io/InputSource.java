/*
 * Something that can be opened for reading, leaving the stream's origin to the implementer.
 */
package cn.melbenex.sdk.io;

import java.io.InputStream;

public interface InputSource {
    InputStream openInputStream();
}
