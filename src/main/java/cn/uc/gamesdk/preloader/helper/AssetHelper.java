/*
 * Copies bundled assets out to the file system. open maps a Path to an asset stream through the
 * Context held by AppContext. release reads a list asset that names the files to copy, and each
 * file is streamed into the destination folder under the last segment of its source path.
 */
package cn.uc.gamesdk.preloader.helper;

import android.content.res.AssetManager;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.dallevan.base.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetHelper {
	public static final InputStream open( Path srcPath ) throws IOException
	{
		String srcFullPath = srcPath.getFullPath();
		AssetManager am = AppContext.getAssetManager();
		if (srcFullPath.length() > 0 && am != null) {
			// Asset names are relative, so the first character of the full path is dropped: a full
			// path of /res/list opens res/list.
			return am.open(srcFullPath.substring(1, srcFullPath.length()));
		} else {
			throw new IOException("error file path: " + srcFullPath);
		}
	}

	/**
	 * Reads the "list" asset under srcPath, one file name per line, and copies each named file
	 * into destPath. An IOException, or a file not released because destPath cannot be created,
	 * makes the result false, and files copied before the failure are left in place.
	 */
	public static final boolean release( Path srcPath, Path destPath )
	{
		BufferedReader reader	 = null;

		boolean result = true;
		try
		{
			Path listPath = srcPath.clone().join("list");
			reader = AssetHelper.read(listPath);

			while (true)
			{
				String line	 = reader.readLine();
				if (line == null)
				{
					break;
				}

				// The &= keeps the loop going after a false result, so later files are still
				// tried; an IOException instead ends the loop at once.
				result &= releaseAFile(srcPath.clone().join(line), destPath);
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
			result = false;
		}
		finally
		{
			StreamUtil.close( reader );
		}

		return result;
	}

	private static final boolean releaseAFile(Path srcFile, Path destPath) throws IOException
	{
		boolean result = false;

		OutputStream   destStream = null;
		InputStream srcStream = null;
		
		// False comes back only when the destination folder cannot be ensured; once copying
		// starts, failures reach the caller as IOException.
		if (FileUtil.ensureFolderExists(destPath))
		{
			result = true;
			destPath = destPath.clone();

			try
			{
				srcStream = AssetHelper.open(srcFile);
				destStream = new FileOutputStream(destPath.join(srcFile.getLastSegment()).getFullPath());
				byte[] buffer = new byte[1024];
				int    len	 = -1;
				// Stops at the first read that returns zero or less, moving at most 1024 bytes per
				// pass.
				while( ( len = srcStream.read( buffer ) ) > 0 )
				{
					destStream.write( buffer, 0, len );
				}
			}
			finally
			{
				StreamUtil.close(destStream);
				StreamUtil.close(srcStream);
			}
		}

		return result;
	}

	private static final BufferedReader read( Path sourcePath ) throws IOException
	{
		InputStreamReader reader = new InputStreamReader( AssetHelper.open( sourcePath ) );
		return read( reader );
	}

	private static final BufferedReader read( InputStreamReader reader )
	{
		return new BufferedReader( reader );
	}
}
