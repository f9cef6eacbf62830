/*
 * An AesKeySpec that also reports a fixed version, which is 1 for every instance.
 */
package cn.uc.gamesdk.network.security.spec;

/**
 * The key and IV that wrap the AES key and IV of a request, with the version of that wrap key,
 * which the server needs to pick the same key.
 */
public class KeyIvSpec extends AesKeySpec {

	private static final int VERSION = 1;

	public KeyIvSpec(byte[] key, byte[] iv) {
		super(key, iv);
	}

	public int getVersion() {
		return VERSION;
	}
}
