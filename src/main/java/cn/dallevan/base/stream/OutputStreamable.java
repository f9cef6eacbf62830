/*
 * Callers choose toAppendOutputStream when earlier content must be kept.
 */
package cn.dallevan.base.stream;

import java.io.OutputStream;

/**
 * Something that can be opened for writing, from the start or at its end.
 */
public interface OutputStreamable {

    OutputStream toOutputStream();

    OutputStream toAppendOutputStream();
}
