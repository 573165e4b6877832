/*
 * Stand-in for Android's media provider (authority "media"), which the device, not this app,
 * supplies. Runs and tests register it with Robolectric; the app's manifest never names it.
 * One SQLite table of files; the video, images and audio uris see the rows of their media type.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
						+ " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER,"
						+ " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The media type that the uri's second segment names, or -1 for all files. */
	private static int mediaType(Uri uri) {
		switch (uri.getPathSegments().get(1)) {
		case "video":
			return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
		case "images":
			return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
		case "audio":
			return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
		default:
			return -1;
		}
	}

	/** Adds the uri's media type and row id to the caller's selection. */
	private static String where(Uri uri, String selection, List<String> args) {
		StringBuilder sb = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
		if (mediaType(uri) >= 0) {
			sb.append(" AND media_type=?");
			args.add(String.valueOf(mediaType(uri)));
		}
		String last = uri.getLastPathSegment();
		if (last.matches("\\d+")) {
			sb.append(" AND _id=?");
			args.add(last);
		}
		return sb.toString();
	}

	private static List<String> args(String[] selectionArgs) {
		return selectionArgs == null ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(selectionArgs));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> args = args(selectionArgs);
		String where = where(uri, selection, args);
		Cursor c = helper.getReadableDatabase().query("files", projection, where,
				args.toArray(new String[0]), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (mediaType(uri) >= 0) {
			row.put("media_type", mediaType(uri));
		}
		long id = helper.getWritableDatabase().insert("files", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = args(selectionArgs);
		int n = helper.getWritableDatabase().delete("files", where(uri, selection, args),
				args.toArray(new String[0]));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = args(selectionArgs);
		return helper.getWritableDatabase().update("files", values, where(uri, selection, args),
				args.toArray(new String[0]));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
