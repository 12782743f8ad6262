// Stands in for the video apps on the phone whose content providers the remote reads (their
// play_record, video_cloud and video_info tables): an installed package and its provider under
// the authority the remote queries, holding the records a test gives it in an in-memory SQLite
// database and answering each query with the columns, selection and order the caller asks for.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideoDataProvider extends ContentProvider {
    private static final String[] TABLES = {
        "play_record (video_id, video_type, image_url, title, episode_index, episode_title, source_type,"
            + " source_image, last_position, last_path_index, last_sub_position, last_play_date)",
        "video_cloud (video_id, video_type, image_url, title, episode_num, extra_info, episode_title,"
            + " play_count, delete_mark DEFAULT 0, time_stamp)",
        "video_info (video_id, video_type, image_url, title, episode_num, play_count, duration, episodes)",
    };

    private SQLiteDatabase db;

    /** Installs the app on the phone and registers its provider under the given authority. */
    public static VideoDataProvider install(String packageName, int versionCode, String authority) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.buildContentProvider(VideoDataProvider.class).create(authority).get();
    }

    /** Stores one record in a table ("play_record", "video_cloud" or "video_info"). */
    public VideoDataProvider add(String table, ContentValues values) {
        db.insertOrThrow(table, null, values);
        return this;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
