/*
 * Singleton that computes a key and an IV once, each the 16-byte MD5 digest of a fixed string, and
 * hands them out.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.preloader.utils.HashUtil;

/**
 * Supplies the wrap key and IV, 16 bytes each, that the SDK shares with its server.
 */
public class KeyProvider {

	private static final KeyProvider INSTANCE = new KeyProvider();

	private final byte[] mKey = HashUtil.md5("cn.uc.gamesdk.network.key".getBytes());
	private final byte[] mIv = HashUtil.md5("cn.uc.gamesdk.network.iv".getBytes());

	public static KeyProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * The same array is returned on every call, so callers must not write into it.
	 */
	public byte[] getKey() {
		return mKey;
	}

	public byte[] getIv() {
		return mIv;
	}
}
