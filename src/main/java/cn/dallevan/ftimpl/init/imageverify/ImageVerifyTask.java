/*
 * Reads a bundled asset image, decodes its pixels into bytes with BitmapCodec, and installs keys
 * from the result. The decoded text needs at least three newline-separated lines: the first is
 * passed as is, and the second and third are hex-decoded. Any failure, such as too few lines or
 * bad hex, is printed and yields false, which isValid rejects.
 */
package cn.dallevan.ftimpl.init.imageverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dallevan.base.file.AssetFile;
import cn.dallevan.base.image.BitmapCodec;
import cn.dallevan.base.task.StreamTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.path.PathConfig;
import cn.dallevan.ftimpl.init.security.SecureKeyInstaller;

import java.io.InputStream;

/**
 * 从资源图片中解出密钥并安装
 */
public class ImageVerifyTask extends StreamTask<Object> {
    @Override
    protected Object parse(InputStream stream) {
        return verifyImage(stream);
    }

    public ImageVerifyTask() {
        super(new AssetFile(AppContextHelper.appContext(), PathConfig.KEY_IMAGE_ASSET), null);
    }

    /**
     * verifyImage gives Boolean.FALSE on failure, so only TRUE counts as valid.
     */
    @Override
    protected boolean isValid(Object result) {
        return Boolean.TRUE.equals(result);
    }

    protected byte[] decodeImage(InputStream stream) throws Exception {

        Bitmap bmp = BitmapFactory.decodeStream(stream);
        byte[] data = BitmapCodec.decode(bmp).toByteArray();
        return data;
    }

    protected Boolean verifyImage(InputStream stream) {
        try {
            byte[] data = decodeImage(stream);
            // new String(data) decodes the bytes with the platform default charset.
            String[] keyBase64 = new String(data).split("\n");
            SecureKeyInstaller installer = new SecureKeyInstaller();
            installer.installKeys(keyBase64[0], StringUtil.fromHexString(keyBase64[1]), StringUtil.fromHexString(keyBase64[2]));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
