/*
 * Copies a file by path and reports the outcome as a status code instead of throwing. The codes
 * are: 1 written; 2 skipped because the target exists and forceWrite is false; -1 source missing;
 * -3 I/O failure while writing; 0 when the source exists but cannot be opened.
 */
package cn.uc.gamesdk.preloader.utils;

import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopy {

    private static final int BUF_SIZE = 4096;

    public static final String CLASS_NAME = "FileCopy";

    /**
     * The caller owns in and closes it; only the output stream is closed here.
     */
    private static int copy(InputStream in, String outFileName, boolean forceWrite) {
        File outFile = new File(outFileName);

        FileOutputStream out = null;
        int copyStatus = 0;
        try {
            // With forceWrite false, an existing target is left untouched and nothing is read from
            // in.
            if (forceWrite || !outFile.exists()) {
                out = new FileOutputStream(outFile, false);
                int len;
                byte[] tmp = new byte[BUF_SIZE];
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(tmp)) > 0) {
                    out.write(tmp, 0, len);
                }
                copyStatus = 1;
            } else {
                copyStatus = 2;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            copyStatus = -3;
        } catch (IOException e) {
            e.printStackTrace();
            copyStatus = -3;
        } finally {
            StreamUtil.close(out);
        }
        return copyStatus;
    }

    public static int copy(String inFileName, String outFileName, boolean forceWrite) {
        File in = new File(inFileName);
        if (in.exists()) {
            InputStream inStream = null;
            // This stays 0 when FileInputStream cannot open the source, e.g. when the path is a
            // directory.
            int cp = 0;
            try {
                inStream = new FileInputStream(in);
                cp = copy(inStream, outFileName, forceWrite);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(inStream);
            }
            return cp;
        }
        return -1;
    }
}
