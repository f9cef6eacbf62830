/*
 * Stores the key and IV arrays exactly as given and returns them, so changes to those arrays are
 * seen by every holder.
 */
package cn.uc.gamesdk.network.security.spec;

import java.security.spec.KeySpec;

/**
 * An AES key and the IV used with it.
 */
public class AesKeySpec implements KeySpec {

	private final byte[] mKey;
	private final byte[] mIv;

	public AesKeySpec(byte[] key, byte[] iv) {
		mKey = key;
		mIv = iv;
	}

	public byte[] getKey() {
		return mKey;
	}

	public byte[] getIv() {
		return mIv;
	}
}
