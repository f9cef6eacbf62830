/*
 * A one-method source that a reader opens without knowing what backs it.
 */
package cn.dallevan.base.stream;

import java.io.InputStream;

/**
 * Something that can be opened for reading.
 */
public interface InputStreamable {

    InputStream toInputStream();
}
