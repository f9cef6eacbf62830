/*
 * Each instance draws a fresh 16-byte key and IV at construction. Its encrypt and decrypt ignore
 * the spec and return the very array they were given.
 */
package cn.uc.gamesdk.network.security;

import cn.uc.gamesdk.network.security.spec.AesKeySpec;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

/**
 * Leaves data as it is. It holds the AES key and IV of this run, drawn at random, which requests
 * are encrypted with.
 */
public class PlainSecurity implements Security {

	private final AesKeySpec mKeySpec;

	public PlainSecurity() {
		SecureRandom random = new SecureRandom();
		// Sixteen bytes gives a 128-bit AES key and an IV of one AES block.
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(key);
		random.nextBytes(iv);
		mKeySpec = new AesKeySpec(key, iv);
	}

	@Override
	public byte[] encrypt(byte[] data, KeySpec spec) {
		return data;
	}

	@Override
	public byte[] decrypt(byte[] data, KeySpec spec) {
		return data;
	}

	public AesKeySpec getKeySpec() {
		return mKeySpec;
	}
}
