/*
 * Delegates both directions to one AesSecurity instance, passing the data and spec through
 * unchanged. Exceptions from it propagate to the caller.
 */
package cn.uc.gamesdk.network.security;

import java.security.spec.KeySpec;

/**
 * Wraps the AES key and IV of a request: AES with the wrap key and IV of a KeyIvSpec.
 */
public class KeyWrapSecurity implements Security {

	private final AesSecurity mAesSecurity = new AesSecurity();

	@Override
	public byte[] encrypt(byte[] data, KeySpec spec) throws Exception {
		return mAesSecurity.encrypt(data, spec);
	}

	@Override
	public byte[] decrypt(byte[] data, KeySpec spec) throws Exception {
		return mAesSecurity.decrypt(data, spec);
	}
}
