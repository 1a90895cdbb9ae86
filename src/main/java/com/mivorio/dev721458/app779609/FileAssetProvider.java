/*
 * Read-only content provider that serves files bundled in the app's assets, addressed by the URI
 * path with its leading slash removed. Opening returns the asset's file descriptor, and query
 * returns a single-row cursor with name, optional size, MIME type and data columns. Write
 * operations change nothing, and every file is reported as image/jpeg.
 */
package com.mivorio.dev721458.app779609;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set in onCreate, which the platform calls before any other provider method.
	 */
	private AssetManager assetManager;

	/**
	 * Builds the FileNotFoundException message from a string resource with the URI, reached
	 * through the application singleton.
	 */
	private static String buildOpenErrorMessage(final Uri uri)
	{
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		// Writes are ignored: delete and update report zero rows and insert returns null.
		return 0;
	}

	@Override
	public String getType(final Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException
	{
		// Example: URI path /photos/a.jpg opens asset photos/a.jpg. openFd throws IOException for
		// compressed assets, which surfaces here as FileNotFoundException.
		final String path = uri.getPath().substring(1);

		if (path != null)
		{
			try
			{
				return assetManager.openFd(path);
			}
			catch (IOException e)
			{
				throw new FileNotFoundException(buildOpenErrorMessage(uri));
			}
		}
		else
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode)
	{
		// Plain file opening yields null; reads go through openAssetFile and openTypedAssetFile.
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter,
			final Bundle opts) throws FileNotFoundException
	{
		// Ignores the MIME filter and options and opens the same asset that openAssetFile would.
		final String path = uri.getPath().substring(1);

		if (path != null)
		{
			try
			{
				return assetManager.openFd(path);
			}
			catch (IOException e)
			{
				throw new FileNotFoundException(buildOpenErrorMessage(uri));
			}
		}
		else
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder)
	{
		final String path = uri.getPath().substring(1);
		long length = 0;

		if (path != null)
		{
			try
			{
				AssetFileDescriptor descriptor = assetManager.openFd(path);

				if (descriptor != null)
				{
					length = descriptor.getLength();

					try
					{
						descriptor.close();
					}
					catch (IOException e)
					{
						// the length is already known
					}
				}
			}
			catch (IOException e)
			{
				// unknown size; the size column is left out
			}
		}

		// A length of 0, from an asset that cannot be opened or an empty file, drops the _size
		// column instead of reporting zero.
		final String[] proj = length == 0 ? new String[]{"_display_name", "mime_type", "_data"}
				: new String[]{"_display_name", "_size", "mime_type", "_data"};
		final MatrixCursor cursor = new MatrixCursor(proj);
		// Both _display_name and _data hold the last path segment, for example a.jpg for
		// /photos/a.jpg.
		cursor.addRow((length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
				: new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()}));
		return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs)
	{
		return 0;
	}
}
