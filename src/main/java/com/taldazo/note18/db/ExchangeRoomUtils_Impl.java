/*
 * Implements the app's Room database: it creates, checks and wipes fourteen SQLite tables and
 * hands out one data-access object per table group. Room calls createOpenHelper when the database
 * is first needed, and the RoomOpenHelper delegate inside it creates the tables on a fresh file or
 * checks each table against its expected layout on an existing one. Every open runs onOpen, which
 * records the database and starts the invalidation tracker built by createInvalidationTracker over
 * the same fourteen table names. Callers then reach the tables only through the lazily built DAO
 * getters, which all share this instance as their database.
 */
package com.taldazo.note18.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taldazo.note18.db.dao.ApiVersionDao;
import com.taldazo.note18.db.dao.ApiVersionDao_Impl;
import com.taldazo.note18.db.dao.FavoriteDao;
import com.taldazo.note18.db.dao.FavoriteDao_Impl;
import com.taldazo.note18.db.dao.HistoryDao;
import com.taldazo.note18.db.dao.HistoryDao_Impl;
import com.taldazo.note18.db.dao.HomeGenreDao;
import com.taldazo.note18.db.dao.HomeGenreDao_Impl;
import com.taldazo.note18.db.dao.HomeTabListDao;
import com.taldazo.note18.db.dao.HomeTabListDao_Impl;
import com.taldazo.note18.db.dao.HotSearchDao;
import com.taldazo.note18.db.dao.HotSearchDao_Impl;
import com.taldazo.note18.db.dao.LimitDao;
import com.taldazo.note18.db.dao.LimitDao_Impl;
import com.taldazo.note18.db.dao.MoreDao;
import com.taldazo.note18.db.dao.MoreDao_Impl;
import com.taldazo.note18.db.dao.NoticeDao;
import com.taldazo.note18.db.dao.NoticeDao_Impl;
import com.taldazo.note18.db.dao.SearchKeyDao;
import com.taldazo.note18.db.dao.SearchKeyDao_Impl;
import com.taldazo.note18.db.dao.SpecialTopicDao;
import com.taldazo.note18.db.dao.SpecialTopicDao_Impl;
import com.taldazo.note18.db.dao.VideoDetailDao;
import com.taldazo.note18.db.dao.VideoDetailDao_Impl;
import com.taldazo.note18.db.dao.VideoPlayDao;
import com.taldazo.note18.db.dao.VideoPlayDao_Impl;
import com.taldazo.note18.db.dao.VideoRecommendDao;
import com.taldazo.note18.db.dao.VideoRecommendDao_Impl;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract ExchangeRoomUtils. The schema strings, the validation maps, the
 * invalidation table list and the DAO getters all name the same tables, so a table added or
 * renamed in one place has to be changed in all of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExchangeRoomUtils_Impl extends ExchangeRoomUtils {
  // Each DAO field starts null and is filled at most once by its getter. It is volatile so a
  // thread that skips the lock still sees a fully built instance once another thread has published
  // it.
  private volatile ApiVersionDao _apiVersionDao;

  private volatile LimitDao _limitDao;

  private volatile NoticeDao _noticeDao;

  private volatile HomeGenreDao _homeGenreDao;

  private volatile HomeTabListDao _homeTabListDao;

  private volatile MoreDao _moreDao;

  private volatile SpecialTopicDao _specialTopicDao;

  private volatile VideoDetailDao _videoDetailDao;

  private volatile VideoRecommendDao _videoRecommendDao;

  private volatile SearchKeyDao _searchKeyDao;

  private volatile HotSearchDao _hotSearchDao;

  private volatile VideoPlayDao _videoPlayDao;

  private volatile HistoryDao _historyDao;

  private volatile FavoriteDao _favoriteDao;

  // Builds the SQLite open helper that owns the physical database. Room calls this once while it
  // sets up the database, and every table operation runs through the helper returned here.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 given to the Delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide between creating, migrating or just opening the
    // database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only on a database with no tables yet. IF NOT EXISTS makes each statement harmless
        // if a table already exists, so a repeated create does not fail. In the notice table,
        // version is the primary key, so a second notice with the same version takes the place of
        // the first only if the DAO writes with replace.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`version` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `downloadApk` INTEGER NOT NULL, `neverNotify` INTEGER NOT NULL, `txt` TEXT, `url` TEXT, `title` TEXT, `btnTitle` TEXT, PRIMARY KEY(`version`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ApiVersionTable` (`type` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // Here _id is declared without NOT NULL, unlike the other AUTOINCREMENT keys. The
        // validation map below marks it as nullable to match, and the two have to be changed
        // together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `homeTab` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `aoe` TEXT, `isOpenCheckIn` INTEGER NOT NULL, `genres` TEXT, `analysis` TEXT, `shareUrl` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `limitTable` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mv` INTEGER NOT NULL, `abc` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `news` INTEGER NOT NULL, `limit` TEXT, `av` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `homeGenre` (`adapterKey` TEXT NOT NULL, `genreId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `version` INTEGER NOT NULL, `nextVersion` INTEGER NOT NULL, `datas` TEXT, PRIMARY KEY(`adapterKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `unlockMore` (`_id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SpecialTopic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `data` TEXT)");
        // The widest table, with twenty-two columns keyed by id. The validation map below lists
        // the same twenty-two columns with the same types and null rules, because one difference
        // is enough to fail validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `VideoDetail` (`id` INTEGER NOT NULL, `eps` INTEGER NOT NULL, `version` INTEGER NOT NULL, `type_id` INTEGER NOT NULL, `lockEps` INTEGER NOT NULL, `category` INTEGER NOT NULL, `pic` TEXT, `name` TEXT, `score` TEXT, `actor` TEXT, `director` TEXT, `subtitle` TEXT, `description` TEXT, `update_progress` TEXT, `sourcePlayList` TEXT, `isInHistory` INTEGER NOT NULL, `createHistoryTime` INTEGER NOT NULL, `isInFavorite` INTEGER NOT NULL, `createFavoriteTime` INTEGER NOT NULL, `watchedTimes` INTEGER NOT NULL, `watchedEpisodePos` INTEGER NOT NULL, `watchedSourceId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `videoRecommend` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `genreId` INTEGER NOT NULL, `data` TEXT)");
        // timestamp is the INTEGER PRIMARY KEY, so SQLite uses it as the rowid. With
        // AUTOINCREMENT, a row inserted without a timestamp gets a value above the largest one
        // ever used, and a row inserted with an existing timestamp clashes on the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SearchKey` (`timestamp` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keywords` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hotSearchTable` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `VideoPlayHistoryTable` (`videoId` INTEGER NOT NULL, `episodeList` TEXT, PRIMARY KEY(`videoId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`videoId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `watchedTime` INTEGER NOT NULL, `watchedEpisodePos` INTEGER NOT NULL, `watchedSourceId` INTEGER NOT NULL, `name` TEXT, `pic` TEXT, `episodeList` TEXT, PRIMARY KEY(`videoId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`videoId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `name` TEXT, `pic` TEXT, `description` TEXT, PRIMARY KEY(`videoId`))");
        // room_master_table holds a single row with the schema's identity hash. On later opens
        // RoomOpenHelper reads it back and compares it with the hashes passed to its constructor
        // below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps that table at one row even if createAllTables runs again. The
        // stored string must match the first hash argument of the RoomOpenHelper constructor, or
        // the next open treats the schema as changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83bcf0c57dfbef4310bdca64d3c76988')");
      }

      // RoomOpenHelper calls this when the stored version needs changes that no migration covers
      // and destructive fallback is allowed. It removes every entity table so that createAllTables
      // can rebuild them empty.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each DROP uses IF EXISTS, so a database that lacks some tables can still be reset
        // without an error.
        db.execSQL("DROP TABLE IF EXISTS `notice`");
        db.execSQL("DROP TABLE IF EXISTS `ApiVersionTable`");
        db.execSQL("DROP TABLE IF EXISTS `homeTab`");
        db.execSQL("DROP TABLE IF EXISTS `limitTable`");
        db.execSQL("DROP TABLE IF EXISTS `homeGenre`");
        db.execSQL("DROP TABLE IF EXISTS `unlockMore`");
        db.execSQL("DROP TABLE IF EXISTS `SpecialTopic`");
        db.execSQL("DROP TABLE IF EXISTS `VideoDetail`");
        db.execSQL("DROP TABLE IF EXISTS `videoRecommend`");
        db.execSQL("DROP TABLE IF EXISTS `SearchKey`");
        db.execSQL("DROP TABLE IF EXISTS `hotSearchTable`");
        db.execSQL("DROP TABLE IF EXISTS `VideoPlayHistoryTable`");
        db.execSQL("DROP TABLE IF EXISTS `History`");
        db.execSQL("DROP TABLE IF EXISTS `Favorite`");
        // mCallbacks comes from the RoomDatabase base class and stays null when no callbacks were
        // registered. The check avoids a NullPointerException in that case. Registered callbacks
        // learn of the data loss only after all fourteen tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new database. It only forwards the event to any
      // registered callbacks, so first-run seeding belongs in a callback rather than here.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration step. Callbacks therefore see a database
      // whose schema is final.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Storing the handle in mDatabase comes first, because the base class reads that field for
        // isOpen and for transaction work on this database.
        mDatabase = db;
        // Starts change tracking on this connection before user callbacks run. Writes made from an
        // onOpen callback can then still reach observers of the fourteen tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations run, Room's helper removes triggers it keeps in sync with full-text
      // tables, so they cannot fire during schema changes. Because onPostMigrate below is empty,
      // nothing is re-created afterwards.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty; this schema needs no work after a migration finishes.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Runs after a migration, and on open when Room has to check the layout. Each table is
      // checked in a fixed order: the expected TableInfo is built from column maps, the real one
      // is read from SQLite, and the first table that differs ends the check with false and a
      // message naming the table, its entity class, and the expected and found layouts.
      // RoomOpenHelper treats a false result as a failed open.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The map's starting capacity of 9 equals the number of columns in notice. Keys are column
        // names, so equals compares columns by name, type, null rule and primary-key position, not
        // by the order they appear in the table.
        final HashMap<String, TableInfo.Column> _columnsNotice = new HashMap<String, TableInfo.Column>(9);
        // In each Column, the boolean is the NOT NULL rule and the next number is the column's
        // place in the primary key, with 0 for columns outside the key. version is the only key
        // column here, so it gets 1 and every other column gets 0.
        _columnsNotice.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, 1));
        _columnsNotice.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("waitingTime", new TableInfo.Column("waitingTime", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("downloadApk", new TableInfo.Column("downloadApk", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("neverNotify", new TableInfo.Column("neverNotify", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("txt", new TableInfo.Column("txt", "TEXT", false, 0, null, 1));
        _columnsNotice.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsNotice.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNotice.put("btnTitle", new TableInfo.Column("btnTitle", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are declared for any table. These two empty sets only match a
        // real table that also has none, so an index added by hand in SQL would make notice fail
        // validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotice = new TableInfo("notice", _columnsNotice, _foreignKeysNotice, _indicesNotice);
        final TableInfo _existingNotice = TableInfo.read(db, "notice");
        // Example: if an older notice table lacked btnTitle, the found info would have 8 columns
        // against the expected 9. equals would return false, and the method would stop here
        // without checking any table after notice.
        if (!_infoNotice.equals(_existingNotice)) {
          return new RoomOpenHelper.ValidationResult(false, "notice(com.taldazo.note18.db.entity.NoticeDetailEntity).\n"
                  + " Expected:\n" + _infoNotice + "\n"
                  + " Found:\n" + _existingNotice);
        }
        final HashMap<String, TableInfo.Column> _columnsApiVersionTable = new HashMap<String, TableInfo.Column>(2);
        _columnsApiVersionTable.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, 1));
        _columnsApiVersionTable.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiVersionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApiVersionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApiVersionTable = new TableInfo("ApiVersionTable", _columnsApiVersionTable, _foreignKeysApiVersionTable, _indicesApiVersionTable);
        final TableInfo _existingApiVersionTable = TableInfo.read(db, "ApiVersionTable");
        if (!_infoApiVersionTable.equals(_existingApiVersionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ApiVersionTable(com.taldazo.note18.db.entity.ApiVersionEntity).\n"
                  + " Expected:\n" + _infoApiVersionTable + "\n"
                  + " Found:\n" + _existingApiVersionTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHomeTab = new HashMap<String, TableInfo.Column>(6);
        // Nullable with key position 1, matching the CREATE statement's _id without NOT NULL. If
        // the real table declared NOT NULL, the null rules would differ and homeTab would fail
        // validation.
        _columnsHomeTab.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsHomeTab.put("aoe", new TableInfo.Column("aoe", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("isOpenCheckIn", new TableInfo.Column("isOpenCheckIn", "INTEGER", true, 0, null, 1));
        _columnsHomeTab.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("analysis", new TableInfo.Column("analysis", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeTab = new TableInfo("homeTab", _columnsHomeTab, _foreignKeysHomeTab, _indicesHomeTab);
        final TableInfo _existingHomeTab = TableInfo.read(db, "homeTab");
        if (!_infoHomeTab.equals(_existingHomeTab)) {
          return new RoomOpenHelper.ValidationResult(false, "homeTab(com.taldazo.note18.db.entity.HomeEntity).\n"
                  + " Expected:\n" + _infoHomeTab + "\n"
                  + " Found:\n" + _existingHomeTab);
        }
        // limitTable has seven columns. Its _id, unlike homeTab's, is NOT NULL, so the flag here
        // is true.
        final HashMap<String, TableInfo.Column> _columnsLimitTable = new HashMap<String, TableInfo.Column>(7);
        _columnsLimitTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsLimitTable.put("mv", new TableInfo.Column("mv", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("abc", new TableInfo.Column("abc", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("news", new TableInfo.Column("news", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("limit", new TableInfo.Column("limit", "TEXT", false, 0, null, 1));
        _columnsLimitTable.put("av", new TableInfo.Column("av", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLimitTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLimitTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLimitTable = new TableInfo("limitTable", _columnsLimitTable, _foreignKeysLimitTable, _indicesLimitTable);
        final TableInfo _existingLimitTable = TableInfo.read(db, "limitTable");
        if (!_infoLimitTable.equals(_existingLimitTable)) {
          return new RoomOpenHelper.ValidationResult(false, "limitTable(com.taldazo.note18.db.entity.LimitEntity).\n"
                  + " Expected:\n" + _infoLimitTable + "\n"
                  + " Found:\n" + _existingLimitTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHomeGenre = new HashMap<String, TableInfo.Column>(6);
        // adapterKey is a TEXT primary key and NOT NULL, so each adapterKey string can identify at
        // most one homeGenre row.
        _columnsHomeGenre.put("adapterKey", new TableInfo.Column("adapterKey", "TEXT", true, 1, null, 1));
        _columnsHomeGenre.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("nextVersion", new TableInfo.Column("nextVersion", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("datas", new TableInfo.Column("datas", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeGenre = new TableInfo("homeGenre", _columnsHomeGenre, _foreignKeysHomeGenre, _indicesHomeGenre);
        final TableInfo _existingHomeGenre = TableInfo.read(db, "homeGenre");
        if (!_infoHomeGenre.equals(_existingHomeGenre)) {
          // The class named in this failure message lives in a network response package rather
          // than the entity package the other tables use. The text is only used for error
          // reporting and does not affect which table is checked.
          return new RoomOpenHelper.ValidationResult(false, "homeGenre(com.taldazo.note18.network.response.HomeTabAdapterResponse).\n"
                  + " Expected:\n" + _infoHomeGenre + "\n"
                  + " Found:\n" + _existingHomeGenre);
        }
        final HashMap<String, TableInfo.Column> _columnsUnlockMore = new HashMap<String, TableInfo.Column>(2);
        _columnsUnlockMore.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsUnlockMore.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnlockMore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnlockMore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnlockMore = new TableInfo("unlockMore", _columnsUnlockMore, _foreignKeysUnlockMore, _indicesUnlockMore);
        final TableInfo _existingUnlockMore = TableInfo.read(db, "unlockMore");
        if (!_infoUnlockMore.equals(_existingUnlockMore)) {
          return new RoomOpenHelper.ValidationResult(false, "unlockMore(com.taldazo.note18.db.entity.UnlockMoreEntity).\n"
                  + " Expected:\n" + _infoUnlockMore + "\n"
                  + " Found:\n" + _existingUnlockMore);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialTopic = new HashMap<String, TableInfo.Column>(4);
        // SpecialTopic uses a surrogate _id as its key, so the id column below is not unique.
        // Several rows may share one id with different version values.
        _columnsSpecialTopic.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSpecialTopic.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsSpecialTopic.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsSpecialTopic.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialTopic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialTopic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialTopic = new TableInfo("SpecialTopic", _columnsSpecialTopic, _foreignKeysSpecialTopic, _indicesSpecialTopic);
        final TableInfo _existingSpecialTopic = TableInfo.read(db, "SpecialTopic");
        if (!_infoSpecialTopic.equals(_existingSpecialTopic)) {
          return new RoomOpenHelper.ValidationResult(false, "SpecialTopic(com.taldazo.note18.db.entity.SpecialTopicEntity).\n"
                  + " Expected:\n" + _infoSpecialTopic + "\n"
                  + " Found:\n" + _existingSpecialTopic);
        }
        // Capacity 22 matches VideoDetail's twenty-two columns. All the INTEGER flag and time
        // columns are NOT NULL, while every TEXT column may hold null.
        final HashMap<String, TableInfo.Column> _columnsVideoDetail = new HashMap<String, TableInfo.Column>(22);
        _columnsVideoDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideoDetail.put("eps", new TableInfo.Column("eps", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("lockEps", new TableInfo.Column("lockEps", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("actor", new TableInfo.Column("actor", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("update_progress", new TableInfo.Column("update_progress", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("sourcePlayList", new TableInfo.Column("sourcePlayList", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("isInHistory", new TableInfo.Column("isInHistory", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("createHistoryTime", new TableInfo.Column("createHistoryTime", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("isInFavorite", new TableInfo.Column("isInFavorite", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("createFavoriteTime", new TableInfo.Column("createFavoriteTime", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedTimes", new TableInfo.Column("watchedTimes", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedEpisodePos", new TableInfo.Column("watchedEpisodePos", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedSourceId", new TableInfo.Column("watchedSourceId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoDetail = new TableInfo("VideoDetail", _columnsVideoDetail, _foreignKeysVideoDetail, _indicesVideoDetail);
        final TableInfo _existingVideoDetail = TableInfo.read(db, "VideoDetail");
        // A failure here means the VideoDetail table differs in at least one of its twenty-two
        // columns. Since the checks run in order, a failing VideoDetail also means every table
        // before it passed.
        if (!_infoVideoDetail.equals(_existingVideoDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoDetail(com.taldazo.note18.db.entity.CommonVideoEntity).\n"
                  + " Expected:\n" + _infoVideoDetail + "\n"
                  + " Found:\n" + _existingVideoDetail);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoRecommend = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoRecommend.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVideoRecommend.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 0, null, 1));
        _columnsVideoRecommend.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoRecommend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoRecommend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoRecommend = new TableInfo("videoRecommend", _columnsVideoRecommend, _foreignKeysVideoRecommend, _indicesVideoRecommend);
        final TableInfo _existingVideoRecommend = TableInfo.read(db, "videoRecommend");
        if (!_infoVideoRecommend.equals(_existingVideoRecommend)) {
          return new RoomOpenHelper.ValidationResult(false, "videoRecommend(com.taldazo.note18.db.entity.VideoRecommendEntity).\n"
                  + " Expected:\n" + _infoVideoRecommend + "\n"
                  + " Found:\n" + _existingVideoRecommend);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchKey = new HashMap<String, TableInfo.Column>(2);
        // timestamp is both the primary key and NOT NULL here, which matches the rowid-alias
        // declaration in createAllTables.
        _columnsSearchKey.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, 1));
        _columnsSearchKey.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchKey = new TableInfo("SearchKey", _columnsSearchKey, _foreignKeysSearchKey, _indicesSearchKey);
        final TableInfo _existingSearchKey = TableInfo.read(db, "SearchKey");
        if (!_infoSearchKey.equals(_existingSearchKey)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchKey(com.taldazo.note18.db.entity.SearchKeyEntity).\n"
                  + " Expected:\n" + _infoSearchKey + "\n"
                  + " Found:\n" + _existingSearchKey);
        }
        final HashMap<String, TableInfo.Column> _columnsHotSearchTable = new HashMap<String, TableInfo.Column>(2);
        _columnsHotSearchTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsHotSearchTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotSearchTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotSearchTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotSearchTable = new TableInfo("hotSearchTable", _columnsHotSearchTable, _foreignKeysHotSearchTable, _indicesHotSearchTable);
        final TableInfo _existingHotSearchTable = TableInfo.read(db, "hotSearchTable");
        if (!_infoHotSearchTable.equals(_existingHotSearchTable)) {
          return new RoomOpenHelper.ValidationResult(false, "hotSearchTable(com.taldazo.note18.db.entity.HotSearchEntity).\n"
                  + " Expected:\n" + _infoHotSearchTable + "\n"
                  + " Found:\n" + _existingHotSearchTable);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoPlayHistoryTable = new HashMap<String, TableInfo.Column>(2);
        // VideoPlayHistoryTable is keyed by videoId, so each video has at most one stored
        // episodeList row.
        _columnsVideoPlayHistoryTable.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, 1));
        _columnsVideoPlayHistoryTable.put("episodeList", new TableInfo.Column("episodeList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlayHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayHistoryTable = new TableInfo("VideoPlayHistoryTable", _columnsVideoPlayHistoryTable, _foreignKeysVideoPlayHistoryTable, _indicesVideoPlayHistoryTable);
        final TableInfo _existingVideoPlayHistoryTable = TableInfo.read(db, "VideoPlayHistoryTable");
        if (!_infoVideoPlayHistoryTable.equals(_existingVideoPlayHistoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoPlayHistoryTable(com.taldazo.note18.db.entity.VideoPlayHistoryEntity).\n"
                  + " Expected:\n" + _infoVideoPlayHistoryTable + "\n"
                  + " Found:\n" + _existingVideoPlayHistoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(8);
        // History is also keyed by videoId. Writing a second entry for a video therefore clashes
        // with or replaces the first, depending on the DAO's conflict rule.
        _columnsHistory.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedTime", new TableInfo.Column("watchedTime", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedEpisodePos", new TableInfo.Column("watchedEpisodePos", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedSourceId", new TableInfo.Column("watchedSourceId", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsHistory.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, 1));
        _columnsHistory.put("episodeList", new TableInfo.Column("episodeList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.taldazo.note18.db.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(5);
        // Favorite follows the same rule with one row per videoId. Its five columns match the
        // capacity of 5 given to the map.
        _columnsFavorite.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsFavorite.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(db, "Favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "Favorite(com.taldazo.note18.db.entity.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // Reached only when all fourteen tables matched their expected layouts. The null message
        // is accepted because the message is used only when the result is false.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83bcf0c57dfbef4310bdca64d3c76988", "84aa84141c207a47255fad578666ddea");
    // The name comes from the Room configuration. A null name gives an in-memory database with the
    // standard Android open helper, which is gone when the helper closes. The callback ties the
    // open, create and migrate events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the SQLite layer can be swapped without
    // changing this class. The helper is returned unopened; the delegate runs on the first
    // getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers when any of the listed tables changes. The
  // shadow-table and view maps are empty because the schema has no full-text tables or views.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the real table names exactly. A table left out of this list would never
    // trigger invalidation, so observers of it would not re-run their queries after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notice","ApiVersionTable","homeTab","limitTable","homeGenre","unlockMore","SpecialTopic","VideoDetail","videoRecommend","SearchKey","hotSearchTable","VideoPlayHistoryTable","History","Favorite");
  }

  // Deletes every row from all fourteen tables but keeps the tables and room_master_table, so the
  // schema and its hash stay valid.
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because deleting and vacuuming fourteen tables
    // blocks until the disk work ends.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All fourteen deletes run in one transaction: if any statement throws,
    // setTransactionSuccessful is never reached and endTransaction rolls every table back.
    try {
      // Uses the base class's beginTransaction rather than the raw database handle, so the
      // RoomDatabase transaction handling runs around the deletes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notice`");
      _db.execSQL("DELETE FROM `ApiVersionTable`");
      _db.execSQL("DELETE FROM `homeTab`");
      _db.execSQL("DELETE FROM `limitTable`");
      _db.execSQL("DELETE FROM `homeGenre`");
      _db.execSQL("DELETE FROM `unlockMore`");
      _db.execSQL("DELETE FROM `SpecialTopic`");
      _db.execSQL("DELETE FROM `VideoDetail`");
      _db.execSQL("DELETE FROM `videoRecommend`");
      _db.execSQL("DELETE FROM `SearchKey`");
      _db.execSQL("DELETE FROM `hotSearchTable`");
      _db.execSQL("DELETE FROM `VideoPlayHistoryTable`");
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `Favorite`");
      // Only reached after all fourteen deletes succeed. This call is what makes endTransaction
      // commit instead of roll back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed, even after an
      // exception. That lets the clean-up steps below run on either path.
      super.endTransaction();
      // A full write-ahead-log checkpoint copies the logged pages into the main file. The query's
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had its own outer transaction
      // still open, the file is not compacted, but the rows are still gone once that outer
      // transaction commits.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so the space freed by the deletes is returned instead of
        // staying as free pages.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns an empty list, so no automatic migrations exist. Any schema change between versions
  // needs manual migrations or destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Empty because no automatic migration needs a spec class. Room checks this set against the
  // specs supplied when the database is built.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Maps each DAO interface to the converter classes its implementation says it needs. Room uses
  // the map to check that every required converter was supplied when the database is built.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the matching implementation class through its static getRequiredConverters,
    // so no DAO instance is built just to fill this map.
    _typeConvertersMap.put(ApiVersionDao.class, ApiVersionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LimitDao.class, LimitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoticeDao.class, NoticeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HomeGenreDao.class, HomeGenreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HomeTabListDao.class, HomeTabListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MoreDao.class, MoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SpecialTopicDao.class, SpecialTopicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoDetailDao.class, VideoDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoRecommendDao.class, VideoRecommendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchKeyDao.class, SearchKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HotSearchDao.class, HotSearchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoPlayDao.class, VideoPlayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazy, double-checked creation: the fast path returns the published DAO without locking, and
  // the lock is taken only while it is still null. The same pattern repeats in every getter below.
  @Override
  public ApiVersionDao apiVersionDao() {
    if (_apiVersionDao != null) {
      return _apiVersionDao;
    } else {
      // Locks on the database instance itself, so all fourteen getters share one lock. Creating
      // one DAO briefly blocks first-time creation of the others.
      synchronized(this) {
        // Checked again inside the lock, because another thread may have created the DAO between
        // the unlocked check and acquiring the lock. Without this check, two threads could each
        // build an instance and callers could hold different DAOs.
        if(_apiVersionDao == null) {
          // The implementation receives this database and runs its queries through it, so it
          // shares the open helper and invalidation tracker set up above.
          _apiVersionDao = new ApiVersionDao_Impl(this);
        }
        return _apiVersionDao;
      }
    }
  }

  @Override
  public LimitDao limitDao() {
    if (_limitDao != null) {
      return _limitDao;
    } else {
      synchronized(this) {
        if(_limitDao == null) {
          _limitDao = new LimitDao_Impl(this);
        }
        return _limitDao;
      }
    }
  }

  @Override
  public NoticeDao noticeDao() {
    if (_noticeDao != null) {
      return _noticeDao;
    } else {
      synchronized(this) {
        if(_noticeDao == null) {
          _noticeDao = new NoticeDao_Impl(this);
        }
        return _noticeDao;
      }
    }
  }

  // This getter is named homeTabDao but returns the HomeGenreDao stored in _homeGenreDao. The
  // HomeTabListDao has its own getter, homeTabListDao, just below.
  @Override
  public HomeGenreDao homeTabDao() {
    if (_homeGenreDao != null) {
      return _homeGenreDao;
    } else {
      synchronized(this) {
        if(_homeGenreDao == null) {
          _homeGenreDao = new HomeGenreDao_Impl(this);
        }
        return _homeGenreDao;
      }
    }
  }

  @Override
  public HomeTabListDao homeTabListDao() {
    if (_homeTabListDao != null) {
      return _homeTabListDao;
    } else {
      synchronized(this) {
        if(_homeTabListDao == null) {
          _homeTabListDao = new HomeTabListDao_Impl(this);
        }
        return _homeTabListDao;
      }
    }
  }

  // Returns the DAO whose implementation receives this database, as in apiVersionDao, with the
  // same single-instance guarantee per database object.
  @Override
  public MoreDao moreDao() {
    if (_moreDao != null) {
      return _moreDao;
    } else {
      synchronized(this) {
        if(_moreDao == null) {
          _moreDao = new MoreDao_Impl(this);
        }
        return _moreDao;
      }
    }
  }

  @Override
  public SpecialTopicDao specialTopicDao() {
    if (_specialTopicDao != null) {
      return _specialTopicDao;
    } else {
      synchronized(this) {
        if(_specialTopicDao == null) {
          _specialTopicDao = new SpecialTopicDao_Impl(this);
        }
        return _specialTopicDao;
      }
    }
  }

  // VideoDetailDao is created on first use like the others. After that, every caller on every
  // thread receives the same VideoDetailDao_Impl.
  @Override
  public VideoDetailDao videoDetailDao() {
    if (_videoDetailDao != null) {
      return _videoDetailDao;
    } else {
      synchronized(this) {
        if(_videoDetailDao == null) {
          _videoDetailDao = new VideoDetailDao_Impl(this);
        }
        return _videoDetailDao;
      }
    }
  }

  @Override
  public VideoRecommendDao videoRecommendDao() {
    if (_videoRecommendDao != null) {
      return _videoRecommendDao;
    } else {
      synchronized(this) {
        if(_videoRecommendDao == null) {
          _videoRecommendDao = new VideoRecommendDao_Impl(this);
        }
        return _videoRecommendDao;
      }
    }
  }

  // The same lazy single-instance rule applies to searchKeyDao. Because the fields are volatile, a
  // thread that takes the unlocked path never sees a partly built object.
  @Override
  public SearchKeyDao searchKeyDao() {
    if (_searchKeyDao != null) {
      return _searchKeyDao;
    } else {
      synchronized(this) {
        if(_searchKeyDao == null) {
          _searchKeyDao = new SearchKeyDao_Impl(this);
        }
        return _searchKeyDao;
      }
    }
  }

  @Override
  public HotSearchDao hotSearchDao() {
    if (_hotSearchDao != null) {
      return _hotSearchDao;
    } else {
      synchronized(this) {
        if(_hotSearchDao == null) {
          _hotSearchDao = new HotSearchDao_Impl(this);
        }
        return _hotSearchDao;
      }
    }
  }

  @Override
  public VideoPlayDao videoPlayDao() {
    if (_videoPlayDao != null) {
      return _videoPlayDao;
    } else {
      synchronized(this) {
        if(_videoPlayDao == null) {
          _videoPlayDao = new VideoPlayDao_Impl(this);
        }
        return _videoPlayDao;
      }
    }
  }

  // historyDao and favoriteDao follow the same pattern. Their tables are keyed by videoId, and the
  // DAO implementations decide how a second write for the same video is handled.
  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  // The last getter built under the shared lock. Adding a new DAO needs a matching volatile field,
  // a getter in this form, and an entry in getRequiredTypeConverters.
  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
