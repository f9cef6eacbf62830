/*
 * Reads the ver entry of a version.ini under a folder, either from the app assets (default) or
 * from the file system (data). check validates the format of the data copy. compareVersion packs
 * each dotted version into one int and returns the sign of their difference.
 */
package cn.uc.gamesdk.preloader.helper;

import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.dallevan.base.stream.StreamUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class VersionIniHelper
{
	private static final String CLASS_NAME  = VersionIniHelper.class.getSimpleName();
	
	private static final String VERSION_INI = "version.ini";

	private static final String KEY_VER = "ver";

	public static final boolean check(String path)
	{
		return checkVersionFormat( getDataVersion( path ) );
	}
	
	public static final String getDefaultVersion( String path )
	{
		return getVersion( path, true );
	}

	public static final String getDataVersion( String path )
	{
		return getVersion( path, false );
	}

	private static final String getVersion( String path, boolean isDefault )
	{
		InputStream in		   = null;
		Path	    iniPath	   = new Path( path ).join( VERSION_INI );
		// Stays empty when the file cannot be opened or read, and becomes null if the file has no
		// ver key.
		String	    version	   = "";
		Properties properties  = new Properties();
		try
		{
			if( isDefault )
				in = AssetHelper.open( iniPath );
			else
				in = new FileInputStream( iniPath.getFullPath() );

			properties.load( in );
			version = properties.getProperty( KEY_VER );
		}
		catch( IOException e )
		{
			LogHelper.instance().w( CLASS_NAME, "getVersion", "version.ini not found, path: " + iniPath, null );
		}
		finally
		{
			StreamUtil.close( in );
		}

		return version;
	}

	/**
	 * 比较版本号的大小(sinner是否比souter要大)
	 */
	public static final int compareVersion( String sinner, String souter )
	{
		int inner = version2Int( sinner );
		int outer = version2Int( souter );
		int temp  = inner - outer;

		if( temp > 0 )
		{
			temp = 1;
		}
		else if( temp < 0 )
		{
			temp = -1;
		}
		return temp;
	}

	/**
	 * 检查版本号的格式是否正确
	 */
	private static final boolean checkVersionFormat( String version )
	{
		return version != null ? Pattern.matches( "\\d+(.\\d+){2,3}", version ) : false;
	}

	private static final int version2Int( String sver )
	{
		// Shift widths applied after each of the first three parts. For 1.2.3: 1 shifted by 6 is
		// 64, plus 2 is 66, shifted by 6 is 4224, plus 3 is 4227, shifted by 4 is 67632. A fourth
		// part is added unshifted, and fewer than three parts give -1.
		final int[] BIT = new int[]{ 6, 6, 4 };
		int			ret = 0;

		String[] ss	  = sver.split( "\\." );
		int		 len  = ss.length;
		int		 bitc = BIT.length;

		if( len < bitc )
		{
			ret = -1;
		}
		else
		{
			for( int i = 0; i < len; i++ )
			{
				ret += Integer.valueOf( ss[ i ] );
				if( i < bitc )
				{
					ret <<= BIT[ i ];
				}
			}
		}

		return ret;
	}
}
