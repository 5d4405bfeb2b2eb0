/*
 * Opens a SQLite file holding download records at schema version 1 and creates one table keyed by
 * URL. The nested Columns names supply the column text for the CREATE statement and for any code
 * reading rows. The table is built only when the file is first created. Later version changes, in
 * either direction, leave existing data untouched.
 */
package com.obleza.downloader.db.old;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class M3U8DownloadSQLiteHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "obleza_m3u8_video_download.db";

    public static final String TABLE_VIDEO_DOWNLOAD_INFO = "m3u8_video_download";

    /**
     * Column name constants; only the ones used in createVideoDownloadInfoTable exist as real
     * columns.
     */
    public static class Columns {

        public static final String URL = "url";
        public static final String VIDEO_ID = "videoId";
        public static final String FROM_URL = "fromUrl";
        public static final String VIDEO_NAME = "videoName";
        public static final String EPISODE_NAME = "episodeName";
        public static final String COVER_URL = "coverUrl";
        public static final String COVER_FILE_PATH = "coverFilePath";
        public static final String CATEGORY = "category";
        public static final String EPISODE = "episode"; // 分集
        public static final String STATE = "state";
        public static final String SOURCE_ID = "sourceId";
        public static final String RETRY_TIME = "retryTime";
        public static final String WATCH_TIME = "watchTime";
        public static final String CONTENT_LENGTH = "contentLength";
        public static final String FILE_PATH = "filePath";
        public static final String M3U8 = "m3u8";
        public static final String HEADER = "header";
    }

    public M3U8DownloadSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The table is dropped first, so calling this discards every stored row. URL is the primary
     * key, so a second row with the same URL is rejected.
     */
    private void createVideoDownloadInfoTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_DOWNLOAD_INFO);
        db.execSQL("CREATE TABLE " + TABLE_VIDEO_DOWNLOAD_INFO + "("
                + Columns.URL + " TEXT PRIMARY KEY, "
                + Columns.VIDEO_ID + " INTEGER, "
                + Columns.STATE + " INTEGER, "
                + Columns.EPISODE + " INTEGER, "
                + Columns.SOURCE_ID + " INTEGER, "
                + Columns.RETRY_TIME + " INTEGER, "
                + Columns.WATCH_TIME + " INTEGER, "
                + Columns.CONTENT_LENGTH + " BIGINT, "
                + Columns.COVER_URL + " TEXT, "
                + Columns.VIDEO_NAME + " TEXT, "
                + Columns.EPISODE_NAME + " TEXT, "
                + Columns.FILE_PATH + " TEXT, "
                + Columns.COVER_FILE_PATH + " TEXT, "
                + Columns.HEADER + " TEXT, "
                + Columns.M3U8+ " TEXT" + ");");
    }

    /**
     * SQLiteOpenHelper calls this only when the file does not yet exist, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("DatabaseUtils", "旧表数据条数 -> onCreate");
        createVideoDownloadInfoTable(db);
    }

    /**
     * Runs only if DATABASE_VERSION is raised above the stored version, and it keeps the existing
     * table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DatabaseUtils", "旧表数据条数 -> onUpgrade");
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. A file
     * with a higher stored version therefore opens unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
