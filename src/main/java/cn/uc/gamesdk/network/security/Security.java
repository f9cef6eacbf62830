/*
 * One encrypt-and-decrypt pair over byte arrays, keyed by a KeySpec whose subtype each
 * implementation chooses.
 */
package cn.uc.gamesdk.network.security;

import java.security.spec.KeySpec;

/**
 * One layer of the request and response encryption.
 */
public interface Security {

	byte[] encrypt(byte[] data, KeySpec spec) throws Exception;

	byte[] decrypt(byte[] data, KeySpec spec) throws Exception;
}
