/*
 * Room database implementation for download records. It builds the open helper that creates, drops
 * and validates the single DownloadEntity table, sets up change tracking on that table, and lazily
 * hands out one DownloadDao. Opening goes through createOpenHelper, whose callback stores the open
 * database and starts the invalidation tracker before registered callbacks run. On open, the live
 * table is compared against the expected column list and the stored identity hash, so a schema
 * change without a version bump makes opening fail.
 */
package com.obleza.downloader.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.annotation.NonNull;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadRoomUtils_Impl extends DownloadRoomUtils {
  /**
   * Volatile so the unlocked read in downloadDao sees an instance fully built by another thread.
   */
  private volatile DownloadDao _downloadDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 is the schema version Room compares with the file. The two hash strings
    // passed after the delegate let Room tell whether the stored schema still matches this one.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Fields backed by primitives are NOT NULL and object fields are nullable. url is the
        // primary key, so an insert with an existing URL conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntity` (`url` TEXT NOT NULL, `videoName` TEXT NOT NULL, `coverUrl` TEXT, `videoId` INTEGER NOT NULL, `state` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `percent` REAL NOT NULL, `sourceId` INTEGER NOT NULL, `category` INTEGER NOT NULL, `retryTime` INTEGER NOT NULL, `watchTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `filePath` TEXT, `errorMsg` TEXT, `fromUrl` TEXT, `episodeName` TEXT, `coverFilePath` TEXT, `m3u8` TEXT, `header` TEXT, `fileDirPath` TEXT, PRIMARY KEY(`url`))");
        // The master table stores the schema identity hash that later opens compare with the
        // expected one. INSERT OR REPLACE keeps it to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4436e8fb361dac178a21e632205b59c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration. Registered callbacks are told after the drop so they can
        // react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the tracker initialised before registered callbacks run, so
        // queries issued from an onOpen callback already have change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape, one entry per column: name, affinity, not-null flag, primary key
        // position (1 for url, 0 elsewhere) and no default value.
        final HashMap<String, TableInfo.Column> _columnsDownloadEntity = new HashMap<String, TableInfo.Column>(20);
        _columnsDownloadEntity.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsDownloadEntity.put("videoName", new TableInfo.Column("videoName", "TEXT", true, 0, null, 1));
        _columnsDownloadEntity.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("episode", new TableInfo.Column("episode", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("percent", new TableInfo.Column("percent", "REAL", true, 0, null, 1));
        _columnsDownloadEntity.put("sourceId", new TableInfo.Column("sourceId", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("retryTime", new TableInfo.Column("retryTime", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("watchTime", new TableInfo.Column("watchTime", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
        _columnsDownloadEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("fromUrl", new TableInfo.Column("fromUrl", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("episodeName", new TableInfo.Column("episodeName", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("coverFilePath", new TableInfo.Column("coverFilePath", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("m3u8", new TableInfo.Column("m3u8", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("header", new TableInfo.Column("header", "TEXT", false, 0, null, 1));
        _columnsDownloadEntity.put("fileDirPath", new TableInfo.Column("fileDirPath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadEntity = new TableInfo("DownloadEntity", _columnsDownloadEntity, _foreignKeysDownloadEntity, _indicesDownloadEntity);
        // Reads the live table's columns, foreign keys and indices. Any difference, including a
        // missing table, fails validation, and the message prints both shapes.
        final TableInfo _existingDownloadEntity = TableInfo.read(_db, "DownloadEntity");
        if (!_infoDownloadEntity.equals(_existingDownloadEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadEntity(com.obleza.downloader.db.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloadEntity + "\n"
                  + " Found:\n" + _existingDownloadEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a4436e8fb361dac178a21e632205b59c", "4b95503670a2de0eda43f9c003bfdfbb");
    // Builds the SQLite helper from the configured factory, name and the callback above. The
    // database itself opens only on first use.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks writes to DownloadEntity only, with no shadow tables or views, so observers are
    // notified when that table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction. endTransaction in finally rolls it back if the delete
      // threw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the write-ahead log back into the main file, and VACUUM then
      // shrinks it. VACUUM runs only outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes it declares, so Room can check that each one is
    // supplied.
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migration specs or auto migrations are declared, so both this set and the list below
    // are empty.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public DownloadDao downloadDao() {
    // Double-checked locking: once the DAO is set, the fast path skips the lock. The second null
    // check inside the lock stops two threads from each building a DAO.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
