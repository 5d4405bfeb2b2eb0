package com.taldazo.note18.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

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

import j.O_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema version 3 database holding fourteen tables. Each table is named the same way in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all five.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExchangeRoomUtils_Impl extends ExchangeRoomUtils {
  // Each DAO field is volatile so the unlocked null check in its accessor sees a fully built
  // instance published by another thread.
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

  // Builds the open helper. The delegate decides how tables are created, dropped and validated,
  // and the two hash strings passed after it identify the schema this class expects.
  @Override
  @O_2
  public B3.f_2 createOpenHelper(@O_2 final DatabaseConfiguration config) {
    // The 3 is the schema version. Raising it without a matching migration sends opening through
    // the migration path rather than validation alone.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@O_2 final B3.e_2 db) {
        // Every statement uses IF NOT EXISTS, so rerunning this against a partly built file skips
        // tables that already exist. Columns marked NOT NULL here must be declared not-null in
        // onValidateSchema too, or validation fails.
        db.f0("CREATE TABLE IF NOT EXISTS `notice` (`version` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `downloadApk` INTEGER NOT NULL, `neverNotify` INTEGER NOT NULL, `txt` TEXT, `url` TEXT, `title` TEXT, `btnTitle` TEXT, PRIMARY KEY(`version`))");
        db.f0("CREATE TABLE IF NOT EXISTS `ApiVersionTable` (`type` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        db.f0("CREATE TABLE IF NOT EXISTS `homeTab` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `aoe` TEXT, `isOpenCheckIn` INTEGER NOT NULL, `genres` TEXT, `analysis` TEXT, `shareUrl` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `limitTable` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mv` INTEGER NOT NULL, `abc` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `news` INTEGER NOT NULL, `limit` TEXT, `av` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `homeGenre` (`adapterKey` TEXT NOT NULL, `genreId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `version` INTEGER NOT NULL, `nextVersion` INTEGER NOT NULL, `datas` TEXT, PRIMARY KEY(`adapterKey`))");
        db.f0("CREATE TABLE IF NOT EXISTS `unlockMore` (`_id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`_id`))");
        db.f0("CREATE TABLE IF NOT EXISTS `SpecialTopic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `data` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `VideoDetail` (`id` INTEGER NOT NULL, `eps` INTEGER NOT NULL, `version` INTEGER NOT NULL, `type_id` INTEGER NOT NULL, `lockEps` INTEGER NOT NULL, `category` INTEGER NOT NULL, `pic` TEXT, `name` TEXT, `score` TEXT, `actor` TEXT, `director` TEXT, `subtitle` TEXT, `description` TEXT, `update_progress` TEXT, `sourcePlayList` TEXT, `isInHistory` INTEGER NOT NULL, `createHistoryTime` INTEGER NOT NULL, `isInFavorite` INTEGER NOT NULL, `createFavoriteTime` INTEGER NOT NULL, `watchedTimes` INTEGER NOT NULL, `watchedEpisodePos` INTEGER NOT NULL, `watchedSourceId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.f0("CREATE TABLE IF NOT EXISTS `videoRecommend` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `genreId` INTEGER NOT NULL, `data` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `SearchKey` (`timestamp` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keywords` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `hotSearchTable` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
        db.f0("CREATE TABLE IF NOT EXISTS `VideoPlayHistoryTable` (`videoId` INTEGER NOT NULL, `episodeList` TEXT, PRIMARY KEY(`videoId`))");
        db.f0("CREATE TABLE IF NOT EXISTS `History` (`videoId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `watchedTime` INTEGER NOT NULL, `watchedEpisodePos` INTEGER NOT NULL, `watchedSourceId` INTEGER NOT NULL, `name` TEXT, `pic` TEXT, `episodeList` TEXT, PRIMARY KEY(`videoId`))");
        db.f0("CREATE TABLE IF NOT EXISTS `Favorite` (`videoId` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `name` TEXT, `pic` TEXT, `description` TEXT, PRIMARY KEY(`videoId`))");
        // This bookkeeping table is not listed in dropAllTables, clearAllTables or the
        // invalidation tracker, so it survives those calls.
        db.f0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id with INSERT OR REPLACE keeps a single row. The hash stored here must equal
        // the first hash string passed to RoomOpenHelper below, so both must change together.
        db.f0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83bcf0c57dfbef4310bdca64d3c76988')");
      }

      @Override
      public void dropAllTables(@O_2 final B3.e_2 db) {
        // There are no foreign keys (every foreign-key set in onValidateSchema is empty), so the
        // drop order does not matter.
        db.f0("DROP TABLE IF EXISTS `notice`");
        db.f0("DROP TABLE IF EXISTS `ApiVersionTable`");
        db.f0("DROP TABLE IF EXISTS `homeTab`");
        db.f0("DROP TABLE IF EXISTS `limitTable`");
        db.f0("DROP TABLE IF EXISTS `homeGenre`");
        db.f0("DROP TABLE IF EXISTS `unlockMore`");
        db.f0("DROP TABLE IF EXISTS `SpecialTopic`");
        db.f0("DROP TABLE IF EXISTS `VideoDetail`");
        db.f0("DROP TABLE IF EXISTS `videoRecommend`");
        db.f0("DROP TABLE IF EXISTS `SearchKey`");
        db.f0("DROP TABLE IF EXISTS `hotSearchTable`");
        db.f0("DROP TABLE IF EXISTS `VideoPlayHistoryTable`");
        db.f0("DROP TABLE IF EXISTS `History`");
        db.f0("DROP TABLE IF EXISTS `Favorite`");
        // Registered callbacks are told only after every table is gone. A null list is allowed and
        // skips notification.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(@O_2 final B3.e_2 db) {
        // Nothing is created here; tables come from createAllTables. This only forwards the event
        // to any registered callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(@O_2 final B3.e_2 db) {
        // mDatabase must be set before the invalidation tracker is initialised and before
        // callbacks run, so that anything they call sees the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@O_2 final B3.e_2 db) {
        y3.b_2.b(db);
      }

      // Nothing needs to run after a migration; validation happens separately.
      @Override
      public void onPostMigrate(@O_2 final B3.e_2 db) {
      }

      // Compares each expected table with what the file actually contains, in the same order as
      // createAllTables. The first mismatch returns a failure naming the table and its entity
      // class, with both descriptions. Later tables are not checked after that.
      @Override
      @O_2
      public RoomOpenHelper.ValidationResult onValidateSchema(@O_2 final B3.e_2 db) {
        // The map capacity equals the column count, 9 for notice. Each entry must mirror the
        // column in createAllTables exactly, including type name and nullability.
        final HashMap<String, y3.g_2.a_2> _columnsNotice = new HashMap<String, y3.g_2.a_2>(9);
        _columnsNotice.put("version", new y3.g_2.a_2("version", "INTEGER", true, 1, null, 1));
        _columnsNotice.put("mode", new y3.g_2.a_2("mode", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("waitingTime", new y3.g_2.a_2("waitingTime", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("downloadApk", new y3.g_2.a_2("downloadApk", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("neverNotify", new y3.g_2.a_2("neverNotify", "INTEGER", true, 0, null, 1));
        _columnsNotice.put("txt", new y3.g_2.a_2("txt", "TEXT", false, 0, null, 1));
        _columnsNotice.put("url", new y3.g_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsNotice.put("title", new y3.g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsNotice.put("btnTitle", new y3.g_2.a_2("btnTitle", "TEXT", false, 0, null, 1));
        // Empty sets state that this table has neither foreign keys nor indices. Adding an index
        // to the table without listing it here makes equals fail.
        final HashSet<y3.g_2.d_2> _foreignKeysNotice = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesNotice = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoNotice = new y3.g_2("notice", _columnsNotice, _foreignKeysNotice, _indicesNotice);
        // Reads the current shape of the notice table from the open file for comparison.
        final y3.g_2 _existingNotice = y3.g_2.a(db, "notice");
        // A mismatch stops validation here with a failure result. No later table is inspected.
        if (!_infoNotice.equals(_existingNotice)) {
          return new RoomOpenHelper.ValidationResult(false, "notice(com.taldazo.note18.db.entity.NoticeDetailEntity).\n"
                  + " Expected:\n" + _infoNotice + "\n"
                  + " Found:\n" + _existingNotice);
        }
        final HashMap<String, y3.g_2.a_2> _columnsApiVersionTable = new HashMap<String, y3.g_2.a_2>(2);
        _columnsApiVersionTable.put("type", new y3.g_2.a_2("type", "INTEGER", true, 1, null, 1));
        _columnsApiVersionTable.put("version", new y3.g_2.a_2("version", "INTEGER", true, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysApiVersionTable = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesApiVersionTable = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoApiVersionTable = new y3.g_2("ApiVersionTable", _columnsApiVersionTable, _foreignKeysApiVersionTable, _indicesApiVersionTable);
        final y3.g_2 _existingApiVersionTable = y3.g_2.a(db, "ApiVersionTable");
        if (!_infoApiVersionTable.equals(_existingApiVersionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ApiVersionTable(com.taldazo.note18.db.entity.ApiVersionEntity).\n"
                  + " Expected:\n" + _infoApiVersionTable + "\n"
                  + " Found:\n" + _existingApiVersionTable);
        }
        final HashMap<String, y3.g_2.a_2> _columnsHomeTab = new HashMap<String, y3.g_2.a_2>(6);
        // The boolean follows the NOT NULL in createAllTables. homeTab's _id has no NOT NULL
        // there, so it is false here, while limitTable's _id below is true. The trailing 1 marks
        // the primary-key column; other columns carry 0.
        _columnsHomeTab.put("_id", new y3.g_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsHomeTab.put("aoe", new y3.g_2.a_2("aoe", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("isOpenCheckIn", new y3.g_2.a_2("isOpenCheckIn", "INTEGER", true, 0, null, 1));
        _columnsHomeTab.put("genres", new y3.g_2.a_2("genres", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("analysis", new y3.g_2.a_2("analysis", "TEXT", false, 0, null, 1));
        _columnsHomeTab.put("shareUrl", new y3.g_2.a_2("shareUrl", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysHomeTab = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesHomeTab = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoHomeTab = new y3.g_2("homeTab", _columnsHomeTab, _foreignKeysHomeTab, _indicesHomeTab);
        final y3.g_2 _existingHomeTab = y3.g_2.a(db, "homeTab");
        if (!_infoHomeTab.equals(_existingHomeTab)) {
          return new RoomOpenHelper.ValidationResult(false, "homeTab(com.taldazo.note18.db.entity.HomeEntity).\n"
                  + " Expected:\n" + _infoHomeTab + "\n"
                  + " Found:\n" + _existingHomeTab);
        }
        final HashMap<String, y3.g_2.a_2> _columnsLimitTable = new HashMap<String, y3.g_2.a_2>(7);
        // Here _id is true because limitTable declares it AUTOINCREMENT NOT NULL, unlike homeTab.
        _columnsLimitTable.put("_id", new y3.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsLimitTable.put("mv", new y3.g_2.a_2("mv", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("abc", new y3.g_2.a_2("abc", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("ip", new y3.g_2.a_2("ip", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("news", new y3.g_2.a_2("news", "INTEGER", true, 0, null, 1));
        _columnsLimitTable.put("limit", new y3.g_2.a_2("limit", "TEXT", false, 0, null, 1));
        _columnsLimitTable.put("av", new y3.g_2.a_2("av", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysLimitTable = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesLimitTable = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoLimitTable = new y3.g_2("limitTable", _columnsLimitTable, _foreignKeysLimitTable, _indicesLimitTable);
        final y3.g_2 _existingLimitTable = y3.g_2.a(db, "limitTable");
        if (!_infoLimitTable.equals(_existingLimitTable)) {
          return new RoomOpenHelper.ValidationResult(false, "limitTable(com.taldazo.note18.db.entity.LimitEntity).\n"
                  + " Expected:\n" + _infoLimitTable + "\n"
                  + " Found:\n" + _existingLimitTable);
        }
        final HashMap<String, y3.g_2.a_2> _columnsHomeGenre = new HashMap<String, y3.g_2.a_2>(6);
        // adapterKey is the only TEXT primary key, so homeGenre rows are unique per key string and
        // the key may not be null.
        _columnsHomeGenre.put("adapterKey", new y3.g_2.a_2("adapterKey", "TEXT", true, 1, null, 1));
        _columnsHomeGenre.put("genreId", new y3.g_2.a_2("genreId", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("page", new y3.g_2.a_2("page", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("version", new y3.g_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("nextVersion", new y3.g_2.a_2("nextVersion", "INTEGER", true, 0, null, 1));
        _columnsHomeGenre.put("datas", new y3.g_2.a_2("datas", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysHomeGenre = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesHomeGenre = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoHomeGenre = new y3.g_2("homeGenre", _columnsHomeGenre, _foreignKeysHomeGenre, _indicesHomeGenre);
        final y3.g_2 _existingHomeGenre = y3.g_2.a(db, "homeGenre");
        if (!_infoHomeGenre.equals(_existingHomeGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "homeGenre(com.taldazo.note18.network.response.HomeTabAdapterResponse).\n"
                  + " Expected:\n" + _infoHomeGenre + "\n"
                  + " Found:\n" + _existingHomeGenre);
        }
        final HashMap<String, y3.g_2.a_2> _columnsUnlockMore = new HashMap<String, y3.g_2.a_2>(2);
        _columnsUnlockMore.put("_id", new y3.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsUnlockMore.put("data", new y3.g_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysUnlockMore = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesUnlockMore = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoUnlockMore = new y3.g_2("unlockMore", _columnsUnlockMore, _foreignKeysUnlockMore, _indicesUnlockMore);
        final y3.g_2 _existingUnlockMore = y3.g_2.a(db, "unlockMore");
        if (!_infoUnlockMore.equals(_existingUnlockMore)) {
          return new RoomOpenHelper.ValidationResult(false, "unlockMore(com.taldazo.note18.db.entity.UnlockMoreEntity).\n"
                  + " Expected:\n" + _infoUnlockMore + "\n"
                  + " Found:\n" + _existingUnlockMore);
        }
        final HashMap<String, y3.g_2.a_2> _columnsSpecialTopic = new HashMap<String, y3.g_2.a_2>(4);
        _columnsSpecialTopic.put("_id", new y3.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsSpecialTopic.put("id", new y3.g_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsSpecialTopic.put("version", new y3.g_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsSpecialTopic.put("data", new y3.g_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysSpecialTopic = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesSpecialTopic = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoSpecialTopic = new y3.g_2("SpecialTopic", _columnsSpecialTopic, _foreignKeysSpecialTopic, _indicesSpecialTopic);
        final y3.g_2 _existingSpecialTopic = y3.g_2.a(db, "SpecialTopic");
        if (!_infoSpecialTopic.equals(_existingSpecialTopic)) {
          return new RoomOpenHelper.ValidationResult(false, "SpecialTopic(com.taldazo.note18.db.entity.SpecialTopicEntity).\n"
                  + " Expected:\n" + _infoSpecialTopic + "\n"
                  + " Found:\n" + _existingSpecialTopic);
        }
        // VideoDetail has 22 columns, matching both this capacity and the count of put calls
        // below. A column added to createAllTables needs a put here as well.
        final HashMap<String, y3.g_2.a_2> _columnsVideoDetail = new HashMap<String, y3.g_2.a_2>(22);
        _columnsVideoDetail.put("id", new y3.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsVideoDetail.put("eps", new y3.g_2.a_2("eps", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("version", new y3.g_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("type_id", new y3.g_2.a_2("type_id", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("lockEps", new y3.g_2.a_2("lockEps", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("category", new y3.g_2.a_2("category", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("pic", new y3.g_2.a_2("pic", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("name", new y3.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("score", new y3.g_2.a_2("score", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("actor", new y3.g_2.a_2("actor", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("director", new y3.g_2.a_2("director", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("subtitle", new y3.g_2.a_2("subtitle", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("description", new y3.g_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("update_progress", new y3.g_2.a_2("update_progress", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("sourcePlayList", new y3.g_2.a_2("sourcePlayList", "TEXT", false, 0, null, 1));
        _columnsVideoDetail.put("isInHistory", new y3.g_2.a_2("isInHistory", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("createHistoryTime", new y3.g_2.a_2("createHistoryTime", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("isInFavorite", new y3.g_2.a_2("isInFavorite", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("createFavoriteTime", new y3.g_2.a_2("createFavoriteTime", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedTimes", new y3.g_2.a_2("watchedTimes", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedEpisodePos", new y3.g_2.a_2("watchedEpisodePos", "INTEGER", true, 0, null, 1));
        _columnsVideoDetail.put("watchedSourceId", new y3.g_2.a_2("watchedSourceId", "INTEGER", true, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysVideoDetail = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesVideoDetail = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoVideoDetail = new y3.g_2("VideoDetail", _columnsVideoDetail, _foreignKeysVideoDetail, _indicesVideoDetail);
        final y3.g_2 _existingVideoDetail = y3.g_2.a(db, "VideoDetail");
        if (!_infoVideoDetail.equals(_existingVideoDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoDetail(com.taldazo.note18.db.entity.CommonVideoEntity).\n"
                  + " Expected:\n" + _infoVideoDetail + "\n"
                  + " Found:\n" + _existingVideoDetail);
        }
        final HashMap<String, y3.g_2.a_2> _columnsVideoRecommend = new HashMap<String, y3.g_2.a_2>(3);
        _columnsVideoRecommend.put("_id", new y3.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsVideoRecommend.put("genreId", new y3.g_2.a_2("genreId", "INTEGER", true, 0, null, 1));
        _columnsVideoRecommend.put("data", new y3.g_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysVideoRecommend = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesVideoRecommend = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoVideoRecommend = new y3.g_2("videoRecommend", _columnsVideoRecommend, _foreignKeysVideoRecommend, _indicesVideoRecommend);
        final y3.g_2 _existingVideoRecommend = y3.g_2.a(db, "videoRecommend");
        if (!_infoVideoRecommend.equals(_existingVideoRecommend)) {
          return new RoomOpenHelper.ValidationResult(false, "videoRecommend(com.taldazo.note18.db.entity.VideoRecommendEntity).\n"
                  + " Expected:\n" + _infoVideoRecommend + "\n"
                  + " Found:\n" + _existingVideoRecommend);
        }
        final HashMap<String, y3.g_2.a_2> _columnsSearchKey = new HashMap<String, y3.g_2.a_2>(2);
        // SearchKey is keyed by timestamp with AUTOINCREMENT. Two rows with the same timestamp
        // cannot coexist, and SQLite never reuses a key it has handed out when none is supplied.
        _columnsSearchKey.put("timestamp", new y3.g_2.a_2("timestamp", "INTEGER", true, 1, null, 1));
        _columnsSearchKey.put("keywords", new y3.g_2.a_2("keywords", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysSearchKey = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesSearchKey = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoSearchKey = new y3.g_2("SearchKey", _columnsSearchKey, _foreignKeysSearchKey, _indicesSearchKey);
        final y3.g_2 _existingSearchKey = y3.g_2.a(db, "SearchKey");
        if (!_infoSearchKey.equals(_existingSearchKey)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchKey(com.taldazo.note18.db.entity.SearchKeyEntity).\n"
                  + " Expected:\n" + _infoSearchKey + "\n"
                  + " Found:\n" + _existingSearchKey);
        }
        final HashMap<String, y3.g_2.a_2> _columnsHotSearchTable = new HashMap<String, y3.g_2.a_2>(2);
        _columnsHotSearchTable.put("_id", new y3.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsHotSearchTable.put("data", new y3.g_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysHotSearchTable = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesHotSearchTable = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoHotSearchTable = new y3.g_2("hotSearchTable", _columnsHotSearchTable, _foreignKeysHotSearchTable, _indicesHotSearchTable);
        final y3.g_2 _existingHotSearchTable = y3.g_2.a(db, "hotSearchTable");
        if (!_infoHotSearchTable.equals(_existingHotSearchTable)) {
          return new RoomOpenHelper.ValidationResult(false, "hotSearchTable(com.taldazo.note18.db.entity.HotSearchEntity).\n"
                  + " Expected:\n" + _infoHotSearchTable + "\n"
                  + " Found:\n" + _existingHotSearchTable);
        }
        final HashMap<String, y3.g_2.a_2> _columnsVideoPlayHistoryTable = new HashMap<String, y3.g_2.a_2>(2);
        _columnsVideoPlayHistoryTable.put("videoId", new y3.g_2.a_2("videoId", "INTEGER", true, 1, null, 1));
        _columnsVideoPlayHistoryTable.put("episodeList", new y3.g_2.a_2("episodeList", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysVideoPlayHistoryTable = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesVideoPlayHistoryTable = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoVideoPlayHistoryTable = new y3.g_2("VideoPlayHistoryTable", _columnsVideoPlayHistoryTable, _foreignKeysVideoPlayHistoryTable, _indicesVideoPlayHistoryTable);
        final y3.g_2 _existingVideoPlayHistoryTable = y3.g_2.a(db, "VideoPlayHistoryTable");
        if (!_infoVideoPlayHistoryTable.equals(_existingVideoPlayHistoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoPlayHistoryTable(com.taldazo.note18.db.entity.VideoPlayHistoryEntity).\n"
                  + " Expected:\n" + _infoVideoPlayHistoryTable + "\n"
                  + " Found:\n" + _existingVideoPlayHistoryTable);
        }
        final HashMap<String, y3.g_2.a_2> _columnsHistory = new HashMap<String, y3.g_2.a_2>(8);
        _columnsHistory.put("videoId", new y3.g_2.a_2("videoId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("updateTime", new y3.g_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedTime", new y3.g_2.a_2("watchedTime", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedEpisodePos", new y3.g_2.a_2("watchedEpisodePos", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("watchedSourceId", new y3.g_2.a_2("watchedSourceId", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("name", new y3.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsHistory.put("pic", new y3.g_2.a_2("pic", "TEXT", false, 0, null, 1));
        _columnsHistory.put("episodeList", new y3.g_2.a_2("episodeList", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysHistory = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesHistory = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoHistory = new y3.g_2("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final y3.g_2 _existingHistory = y3.g_2.a(db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.taldazo.note18.db.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, y3.g_2.a_2> _columnsFavorite = new HashMap<String, y3.g_2.a_2>(5);
        _columnsFavorite.put("videoId", new y3.g_2.a_2("videoId", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("updateTime", new y3.g_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        _columnsFavorite.put("name", new y3.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("pic", new y3.g_2.a_2("pic", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("description", new y3.g_2.a_2("description", "TEXT", false, 0, null, 1));
        final HashSet<y3.g_2.d_2> _foreignKeysFavorite = new HashSet<y3.g_2.d_2>(0);
        final HashSet<y3.g_2.f_2> _indicesFavorite = new HashSet<y3.g_2.f_2>(0);
        final y3.g_2 _infoFavorite = new y3.g_2("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final y3.g_2 _existingFavorite = y3.g_2.a(db, "Favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "Favorite(com.taldazo.note18.db.entity.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // Reached only when all fourteen tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83bcf0c57dfbef4310bdca64d3c76988", "84aa84141c207a47255fad578666ddea");
    // The delegate-backed callback built above is handed to the configuration. config.c then
    // builds the helper this method returns.
    final B3.f_2.b_2 _sqliteConfig = B3.f_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final B3.f_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @O_2
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views. The table list after them
    // must name every table from createAllTables, or changes to an omitted table raise no
    // invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notice","ApiVersionTable","homeTab","limitTable","homeGenre","unlockMore","SpecialTopic","VideoDetail","videoRecommend","SearchKey","hotSearchTable","VideoPlayHistoryTable","History","Favorite");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because it deletes every row and may VACUUM the file.
    super.assertNotMainThread();
    final B3.e_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if one fails, none
      // is.
      super.beginTransaction();
      _db.f0("DELETE FROM `notice`");
      _db.f0("DELETE FROM `ApiVersionTable`");
      _db.f0("DELETE FROM `homeTab`");
      _db.f0("DELETE FROM `limitTable`");
      _db.f0("DELETE FROM `homeGenre`");
      _db.f0("DELETE FROM `unlockMore`");
      _db.f0("DELETE FROM `SpecialTopic`");
      _db.f0("DELETE FROM `VideoDetail`");
      _db.f0("DELETE FROM `videoRecommend`");
      _db.f0("DELETE FROM `SearchKey`");
      _db.f0("DELETE FROM `hotSearchTable`");
      _db.f0("DELETE FROM `VideoPlayHistoryTable`");
      _db.f0("DELETE FROM `History`");
      _db.f0("DELETE FROM `Favorite`");
      // Without this mark, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always closed before the checkpoint
      // and VACUUM, which run outside it.
      super.endTransaction();
      // The cursor returned by the checkpoint query is closed at once; only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever _db.l3() reports true.
      if (!_db.l3()) {
        _db.f0("VACUUM");
      }
    }
  }

  @Override
  @O_2
  public List<v3.c_2> getAutoMigrations(
      @O_2 final Map<Class<? extends v3.b_2>, v3.b_2> autoMigrationSpecs) {
    // There are no auto-migrations. A fresh empty list is returned on every call, and the specs
    // passed in are ignored.
    return new ArrayList<v3.c_2>();
  }

  @Override
  @O_2
  public Set<Class<? extends v3.b_2>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, matching the empty list above.
    return new HashSet<Class<? extends v3.b_2>>();
  }

  @Override
  @O_2
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Collects each DAO's required converters, keyed by DAO interface. A DAO missing from this map
    // gets none checked.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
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

  // Double-checked lazy creation: the first call builds the DAO under the database lock, and later
  // calls return the same instance without locking.
  @Override
  public ApiVersionDao apiVersionDao() {
    if (_apiVersionDao != null) {
      return _apiVersionDao;
    } else {
      synchronized(this) {
        if(_apiVersionDao == null) {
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

  // The method name refers to homeTab, but it returns the HomeGenreDao held in _homeGenreDao.
  // HomeTabListDao comes from homeTabListDao below.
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
