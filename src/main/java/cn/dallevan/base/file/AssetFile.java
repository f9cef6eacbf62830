/*
 * Opens a file from the Android assets of the given Context as an InputStream, using the FilePath
 * text as the asset name.
 */
package cn.dallevan.base.file;

import android.content.Context;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

/**
 * Asset文件
 */
public class AssetFile implements InputStreamable {
    protected Context context;
    protected FilePath path;

    public AssetFile(Context context, FilePath path) {
        setContext(context);
        this.path = path;
        Check.debugCheck(this.path != null);
    }

    public void setContext(Context context) {
        this.context = context;
        Check.debugCheck(this.context != null);
    }

    @Override
    public InputStream toInputStream() {
        InputStream is = null;
        // Any failure, including a missing asset, is logged and yields null; a returned stream is
        // not closed here, so the caller must close it.
        try {
            is = context.getAssets().open(path.toString());
        } catch (Throwable ignored) {
            LogHelper.w("File " + path + " doesn't exist in asset");
        }
        return is;
    }
}
