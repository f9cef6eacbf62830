/*
 * Loads a Java properties file from a given path and exposes its stable, updates and patch
 * entries. readIni must run first, because properties is null until then; missing keys make the
 * getters return null.
 */
package cn.uc.gamesdk.preloader.helper;

import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class UpdateIniHelper {

	private Properties properties = null;

	private String	   mPath	  = null;

	public UpdateIniHelper( String path )
	{
		mPath = path;
	}

	public boolean readIni()
	{
		boolean result		   = false;
		FileInputStream inputStream = null;
		try
		{
			properties = new Properties();
			inputStream = new FileInputStream( new File( mPath ) );
			properties.load( inputStream );
			result = true;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			StreamUtil.close( inputStream );
		}

		return result;
	}

	public String getStable()
	{
		return properties.getProperty( "stable" );
	}

	public String getUpdate()
	{
		// Reads the key updates, plural, unlike the method name.
		return properties.getProperty( "updates" );
	}

	public String getPatch()
	{
		return properties.getProperty( "patch" );
	}

}
