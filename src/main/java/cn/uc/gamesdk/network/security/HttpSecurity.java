/*
 * Wraps a payload in a two-layer JSON envelope for HTTP traffic. encrypt AES-encrypts the body
 * with the caller's AesKeySpec, then encrypts that spec's key and IV with KeyWrapSecurity under
 * the fixed KeyIvSpec from KeyProvider. It encodes all three with CodecUtil and emits them as JSON
 * fields k, d and i, plus v. decrypt expects a JSON reply carrying c and d, decodes d and decrypts
 * it with the caller's AesKeySpec only, so the spec used for the request is needed again to read
 * the response.
 */
package cn.uc.gamesdk.network.security;

import android.text.TextUtils;

import cn.uc.gamesdk.util.CodecUtil;
import cn.uc.gamesdk.util.JsonUtil;
import cn.uc.gamesdk.network.params.Params;
import cn.uc.gamesdk.network.security.spec.AesKeySpec;
import cn.uc.gamesdk.network.security.spec.KeyIvSpec;

import java.security.spec.KeySpec;

import org.json.JSONObject;

/**
 * 两层加密：第一层使用AES加密数据，第二层加密AES密钥和IV，第二层密钥由KeyProvider提供
 */
public class HttpSecurity implements Security
{
	private static final String TAG = "HttpSecurity";

	private static final HttpSecurity INSTANCE = new HttpSecurity();

	private PlainSecurity plainSecurity = new PlainSecurity();
	private AesSecurity	  aesSecurity	= new AesSecurity();

	private KeyWrapSecurity keyWrapSecurity = new KeyWrapSecurity();
	/**
	 * Built once, when the singleton is created, from KeyProvider's key and IV; its version is
	 * sent as field v of every request.
	 */
	private KeyIvSpec		keySpec = new KeyIvSpec(KeyProvider.getInstance().getKey(), KeyProvider.getInstance().getIv());

	private HttpSecurity()
	{
	}

	public static final HttpSecurity getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 加密通信包
	 * @param plain 明文数据
	 * @param spec aes密钥
	 */
	@Override
	public byte[] encrypt( byte[] plain, KeySpec spec ) throws Exception
	{
		// 检查密钥
		if( !( spec instanceof AesKeySpec ) )
		{
			throw new SecurityException( "加密失败，keyspec错误" );
		}

		AesKeySpec keySpec = ( AesKeySpec )spec;

		// AES密钥部分加密
		String key  = encodeKey( keySpec );

		// 数据部分加密
		String data = encodeBody( plain, keySpec );

		// IV参数部分加密
		String iv	= encodeIv( keySpec );

		// 构造通信包
		RequestParams params = new RequestParams();
		params.data  = data;
		params.key   = key;
		params.iv	 = iv;
		params.version = this.keySpec.getVersion();

		return params.toString().getBytes();
	}

	/**
	 * 解密通信包
	 * @param cipher 密文通信包
	 * @param spec aes密钥
	 */
	@Override
	public byte[] decrypt( byte[] cipher, KeySpec spec ) throws Exception
	{
		// The bytes become a String in the platform default charset; an empty or unparseable body
		// leaves code at -1.
		ResponseParams params = new ResponseParams( cipher );

		byte[] result = null;

		// A reply counts as valid whenever c is present and not -1, whatever its other value; an
		// invalid reply raises SecurityException.
		if( params.isValid() )
		{
			result = CodecUtil.decode( params.data );
			result = aesSecurity.decrypt( result, spec );
		}
		else
		{
			throw new SecurityException( "HttpSecurity 解密失败" );
		}

		return result;
	}

	public AesKeySpec getKeySpec()
	{
		return plainSecurity.getKeySpec();
	}

	private String encodeKey( AesKeySpec keySpec ) throws Exception
	{
		byte[] key = keySpec.getKey();
		return CodecUtil.encode( keyWrapSecurity.encrypt( key, this.keySpec ) );
	}

	private String encodeBody( byte[] data, AesKeySpec keySpec ) throws Exception
	{
			return CodecUtil.encode( aesSecurity.encrypt( data, keySpec ) );
	}

	private String encodeIv( AesKeySpec keySpec ) throws Exception
	{
		byte[] iv  = keySpec.getIv();
		return CodecUtil.encode( keyWrapSecurity.encrypt( iv, this.keySpec ) );
	}

	private static class RequestParams extends Params
	{
		@Key("k")
		String key;
		@Key("d")
		String data;
		@Key("i")
		String iv;
		@Key("v")
		int version;

		@Override
		public String toString()
		{
			return toJsonObject().toString();
		}
	}

	private static class ResponseParams extends Params
	{
		/**
		 * -1 marks an absent code, since optInt falls back to -1 when c is missing or not a
		 * number.
		 */
		@Key("c")
		int code	= -1;

		@Key("d")
		String data = "";

		public ResponseParams( String json )
		{
			if( !TextUtils.isEmpty( json ) )
			{
				JSONObject o = JsonUtil.parse( json );
				if( o != null )
				{
					code = o.optInt( "c", -1 );
					data = o.optString( "d", "" );
				}
			}
		}

		public ResponseParams( byte[] pdata )
		{
			this( new String( pdata ) );
		}

		public boolean isValid()
		{
			return code != -1;
		}
	}
}
