/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, taking the key and IV
 * from an AesKeySpec. Both public methods reject any other KeySpec with a SecurityException and
 * hand off to one private cipher routine, which reports failure by returning null instead of
 * throwing.
 */
package cn.uc.gamesdk.network.security;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.uc.gamesdk.log.GameLog;
import cn.uc.gamesdk.network.security.spec.AesKeySpec;

public class AesSecurity implements Security
{
	private static final String TAG = AesSecurity.class.getSimpleName();

	@Override
	public byte[] encrypt( byte[] data, KeySpec spec ) throws Exception
	{
		byte[] result = null;
		if( spec instanceof AesKeySpec )
		{
			AesKeySpec keySpec = ( AesKeySpec )spec;
			result = doCipher( data, keySpec.getKey(), keySpec.getIv(), Cipher.ENCRYPT_MODE );
		}
		else
		{
			throw new SecurityException("加密失败，keyspec错误");
		}

		return result;
	}

	@Override
	public byte[] decrypt( byte[] data, KeySpec spec ) throws Exception
	{
		byte[] result = null;
		if( spec instanceof AesKeySpec )
		{
			AesKeySpec keySpec = ( AesKeySpec )spec;
			result = doCipher( data, keySpec.getKey(), keySpec.getIv(), Cipher.DECRYPT_MODE );
		}
		else
		{
			throw new SecurityException( "解密失败，keyspec错误" );
		}

		return result;
	}

	/**
	 * Returns null when the key is null or the mode is neither encrypt nor decrypt. A null IV
	 * initialises the cipher without one, and CBC decryption then fails in init. That exception,
	 * like any other cipher error, is logged and null is returned.
	 */
	private byte[] doCipher( byte[] data, byte[] key, byte[] iv, int mode )
	{
		byte[] result = null;

		if( ( mode == Cipher.DECRYPT_MODE || mode == Cipher.ENCRYPT_MODE ) )
		{
			if( key != null )
			{
				try
				{
					SecretKeySpec keySpec = new SecretKeySpec( key, "AES" );

					Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
					if( iv != null )
					{
						AlgorithmParameterSpec ivSpec = new IvParameterSpec( iv );
						cipher.init( mode, keySpec, ivSpec );
					}
					else
					{
						cipher.init( mode, keySpec );
					}

					result = cipher.doFinal( data );
				}
				catch( Exception e )
				{
					GameLog.logException( TAG, "doFinal", "", e );
				}
			}
		}

		return result;
	}
}
