/*
 * Stores and reads video detail records in the VideoDetail table, turning each CommonVideoEntity
 * into one row and back. The constructor builds three entity adapters and two shared delete
 * statements, all bound to the same database. Each write method runs its statement inside a
 * transaction on that database. Each read method acquires a pooled query, runs it, copies the
 * cursor's columns into entities, and closes the cursor and releases the query in a finally block.
 * The sourcePlayList list is kept as one text column through a single PlayInfoConverters instance
 * in both directions, and the two flags are kept as 1 or 0.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.taldazo.note18.db.converter.PlayInfoConverters;
import com.taldazo.note18.db.entity.CommonVideoEntity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements every VideoDetailDao operation with hand-written SQL and field-by-field binding, so
 * the SQL column lists, bind indices and cursor reads must all change together when
 * CommonVideoEntity gains or loses a field.
 */
public final class VideoDetailDao_Impl implements VideoDetailDao {
  /**
   * Database that every adapter, shared statement and query below runs against; it also owns the
   * transactions that the write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity using INSERT OR REPLACE, so inserting a row that already exists
   * overwrites it instead of failing.
   */
  private final EntityInsertionAdapter<CommonVideoEntity> __insertionAdapterOfCommonVideoEntity;

  /**
   * Deletes by the entity's id alone; no other field of the passed entity affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<CommonVideoEntity> __deletionAdapterOfCommonVideoEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<CommonVideoEntity> __updateAdapterOfCommonVideoEntity;

  /**
   * The one converter used by both bind methods to write sourcePlayList and by the three
   * entity-reading queries to read it back; the two conversions must stay inverse to each other.
   */
  private final PlayInfoConverters __playInfoConverters = new PlayInfoConverters();

  /**
   * Reusable statement for delete(long), taken with acquire and always returned with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement for deleteAll, used the same acquire and release way as the one above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the adapters and statements only; each SQL text comes from its createQuery, and nothing
   * touches the database here.
   */
  public VideoDetailDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonVideoEntity = new EntityInsertionAdapter<CommonVideoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, SQLite deletes any row that would break a uniqueness constraint and
        // then inserts this one, so a repeated insert acts as an overwrite. The 22 placeholders
        // are filled by bind in exactly this column order.
        return "INSERT OR REPLACE INTO `VideoDetail` (`id`,`eps`,`version`,`type_id`,`lockEps`,`category`,`pic`,`name`,`score`,`actor`,`director`,`subtitle`,`description`,`update_progress`,`sourcePlayList`,`isInHistory`,`createHistoryTime`,`isInFavorite`,`createFavoriteTime`,`watchedTimes`,`watchedEpisodePos`,`watchedSourceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommonVideoEntity entity) {
        // Parameter indices are 1-based and follow the column list above: 1 is id, 7 is pic, 15 is
        // sourcePlayList, 22 is watchedSourceId. Adding or reordering a column means renumbering
        // every later index here and in the update adapter.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEps());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getType_id());
        statement.bindLong(5, entity.getLockEps());
        statement.bindLong(6, entity.getCategory());
        // Each nullable string field goes through bindNull when null, because bindString takes a
        // non-null value; the readers turn the stored NULL back into null.
        if (entity.getPic() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPic());
        }
        if (entity.getName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getName());
        }
        if (entity.getScore() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getScore());
        }
        if (entity.getActor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getActor());
        }
        if (entity.getDirector() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDirector());
        }
        if (entity.getSubtitle() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSubtitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDescription());
        }
        if (entity.getUpdate_progress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUpdate_progress());
        }
        // The play list is turned into one string before binding. When the converter returns null
        // the column is stored as NULL, and the readers hand that NULL back to stringToList.
        final String _tmp = __playInfoConverters.listToString(entity.getSourcePlayList());
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp);
        }
        // Booleans are stored as 1 or 0. The favorite and history queries match the exact value 1,
        // and the readers treat any non-zero value as true.
        statement.bindLong(16, entity.isInHistory() ? 1L : 0L);
        statement.bindLong(17, entity.getCreateHistoryTime());
        statement.bindLong(18, entity.isInFavorite() ? 1L : 0L);
        statement.bindLong(19, entity.getCreateFavoriteTime());
        statement.bindLong(20, entity.getWatchedTimes());
        statement.bindLong(21, entity.getWatchedEpisodePos());
        statement.bindLong(22, entity.getWatchedSourceId());
      }
    };
    this.__deletionAdapterOfCommonVideoEntity = new EntityDeletionOrUpdateAdapter<CommonVideoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id decides the match, so an entity carrying stale values in its other fields
        // still deletes the right row.
        return "DELETE FROM `VideoDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommonVideoEntity entity) {
        // Binds only the id, the sole placeholder in the delete query.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfCommonVideoEntity = new EntityDeletionOrUpdateAdapter<CommonVideoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation fail and throw, undoing only this statement. The
        // statement has 23 placeholders: the 22 SET values plus the id in WHERE. When no row has
        // that id, nothing changes and nothing is inserted.
        return "UPDATE OR ABORT `VideoDetail` SET `id` = ?,`eps` = ?,`version` = ?,`type_id` = ?,`lockEps` = ?,`category` = ?,`pic` = ?,`name` = ?,`score` = ?,`actor` = ?,`director` = ?,`subtitle` = ?,`description` = ?,`update_progress` = ?,`sourcePlayList` = ?,`isInHistory` = ?,`createHistoryTime` = ?,`isInFavorite` = ?,`createFavoriteTime` = ?,`watchedTimes` = ?,`watchedEpisodePos` = ?,`watchedSourceId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommonVideoEntity entity) {
        // Indices 1 to 22 match the SET list in the same order as the insert binding, so the two
        // bind methods must be kept in step.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEps());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getType_id());
        statement.bindLong(5, entity.getLockEps());
        statement.bindLong(6, entity.getCategory());
        if (entity.getPic() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPic());
        }
        if (entity.getName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getName());
        }
        if (entity.getScore() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getScore());
        }
        if (entity.getActor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getActor());
        }
        if (entity.getDirector() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDirector());
        }
        if (entity.getSubtitle() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSubtitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDescription());
        }
        if (entity.getUpdate_progress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUpdate_progress());
        }
        final String _tmp = __playInfoConverters.listToString(entity.getSourcePlayList());
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp);
        }
        statement.bindLong(16, entity.isInHistory() ? 1L : 0L);
        statement.bindLong(17, entity.getCreateHistoryTime());
        statement.bindLong(18, entity.isInFavorite() ? 1L : 0L);
        statement.bindLong(19, entity.getCreateFavoriteTime());
        statement.bindLong(20, entity.getWatchedTimes());
        statement.bindLong(21, entity.getWatchedEpisodePos());
        statement.bindLong(22, entity.getWatchedSourceId());
        // The WHERE id gets the same getId() value as SET id at index 1. The row's key therefore
        // never changes through update: an entity with id 42 can only rewrite row 42.
        statement.bindLong(23, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Does the same job as the deletion adapter but takes a bare id, so callers don't need to
        // build an entity first.
        final String _query = "DELETE FROM VideoDetail WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so it removes every row, including favorites and history entries.
        final String _query = "DELETE FROM VideoDetail";
        return _query;
      }
    };
  }

  /**
   * Throws if called from inside a suspending transaction. setTransactionSuccessful is reached
   * only when the insert returns normally, so if it throws, endTransaction rolls back instead of
   * committing.
   */
  @Override
  public void insert(final CommonVideoEntity videoDetailEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonVideoEntity.insert(videoDetailEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the entity's id inside a transaction. A missing row is a no-op, and the
   * count of deleted rows is not returned.
   */
  @Override
  public void delete(final CommonVideoEntity videoDetailEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCommonVideoEntity.handle(videoDetailEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the matching row inside a transaction. An entity whose id has no row changes nothing,
   * unlike insert, which would add it.
   */
  @Override
  public void update(final CommonVideoEntity videoDetailEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCommonVideoEntity.handle(videoDetailEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row with the given id as a new entity, or null when no row has that id. Only the
   * first row of the cursor is read.
   */
  @Override
  public CommonVideoEntity query(final long id) {
    final String _sql = "SELECT * FROM VideoDetail WHERE id=?";
    // The 1 tells the pool how many arguments the query takes; the pooled query must be released
    // in the finally block below so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before reading, so the column order of SELECT *
      // does not matter. getColumnIndexOrThrow throws if the table lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEps = CursorUtil.getColumnIndexOrThrow(_cursor, "eps");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfLockEps = CursorUtil.getColumnIndexOrThrow(_cursor, "lockEps");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfActor = CursorUtil.getColumnIndexOrThrow(_cursor, "actor");
      final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUpdateProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "update_progress");
      final int _cursorIndexOfSourcePlayList = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlayList");
      final int _cursorIndexOfIsInHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isInHistory");
      final int _cursorIndexOfCreateHistoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createHistoryTime");
      final int _cursorIndexOfIsInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isInFavorite");
      final int _cursorIndexOfCreateFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createFavoriteTime");
      final int _cursorIndexOfWatchedTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedTimes");
      final int _cursorIndexOfWatchedEpisodePos = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodePos");
      final int _cursorIndexOfWatchedSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSourceId");
      final CommonVideoEntity _result;
      // moveToFirst returns false on an empty result, which is the only path to the null return.
      if (_cursor.moveToFirst()) {
        _result = new CommonVideoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpEps;
        _tmpEps = _cursor.getInt(_cursorIndexOfEps);
        _result.setEps(_tmpEps);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final int _tmpType_id;
        _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
        _result.setType_id(_tmpType_id);
        final int _tmpLockEps;
        _tmpLockEps = _cursor.getInt(_cursorIndexOfLockEps);
        _result.setLockEps(_tmpLockEps);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final String _tmpPic;
        // Every nullable text column is checked with isNull first, so a NULL stays null in the
        // entity and never becomes text.
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        _result.setPic(_tmpPic);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getString(_cursorIndexOfScore);
        }
        _result.setScore(_tmpScore);
        final String _tmpActor;
        if (_cursor.isNull(_cursorIndexOfActor)) {
          _tmpActor = null;
        } else {
          _tmpActor = _cursor.getString(_cursorIndexOfActor);
        }
        _result.setActor(_tmpActor);
        final String _tmpDirector;
        if (_cursor.isNull(_cursorIndexOfDirector)) {
          _tmpDirector = null;
        } else {
          _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
        }
        _result.setDirector(_tmpDirector);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _result.setSubtitle(_tmpSubtitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmpUpdate_progress;
        if (_cursor.isNull(_cursorIndexOfUpdateProgress)) {
          _tmpUpdate_progress = null;
        } else {
          _tmpUpdate_progress = _cursor.getString(_cursorIndexOfUpdateProgress);
        }
        _result.setUpdate_progress(_tmpUpdate_progress);
        // sourcePlayList is read as raw text, or null when NULL, and rebuilt into a list by
        // stringToList, the reverse of listToString in the bind methods.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSourcePlayList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSourcePlayList);
        }
        _result.setSourcePlayList(__playInfoConverters.stringToList(_tmp));
        final boolean _tmpIsInHistory;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInHistory);
        // Any non-zero value reads as true: 1 gives true, 0 gives false, and a stray 2 would also
        // give true.
        _tmpIsInHistory = _tmp_1 != 0;
        _result.setInHistory(_tmpIsInHistory);
        final long _tmpCreateHistoryTime;
        _tmpCreateHistoryTime = _cursor.getLong(_cursorIndexOfCreateHistoryTime);
        _result.setCreateHistoryTime(_tmpCreateHistoryTime);
        final boolean _tmpIsInFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInFavorite);
        _tmpIsInFavorite = _tmp_2 != 0;
        _result.setInFavorite(_tmpIsInFavorite);
        final long _tmpCreateFavoriteTime;
        _tmpCreateFavoriteTime = _cursor.getLong(_cursorIndexOfCreateFavoriteTime);
        _result.setCreateFavoriteTime(_tmpCreateFavoriteTime);
        final long _tmpWatchedTimes;
        // watchedTimes is read as a long, while watchedEpisodePos and watchedSourceId are read as
        // ints, matching the types of their setters.
        _tmpWatchedTimes = _cursor.getLong(_cursorIndexOfWatchedTimes);
        _result.setWatchedTimes(_tmpWatchedTimes);
        final int _tmpWatchedEpisodePos;
        _tmpWatchedEpisodePos = _cursor.getInt(_cursorIndexOfWatchedEpisodePos);
        _result.setWatchedEpisodePos(_tmpWatchedEpisodePos);
        final int _tmpWatchedSourceId;
        _tmpWatchedSourceId = _cursor.getInt(_cursorIndexOfWatchedSourceId);
        _result.setWatchedSourceId(_tmpWatchedSourceId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query run even when a column lookup or
      // mapping step throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite the name, returns the ids of rows whose favorite and history flags are both 0, not
   * every id in the table. The list is empty when no such row exists.
   */
  @Override
  public List<Long> queryAll() {
    final String _sql = "SELECT id FROM VideoDetail WHERE isInFavorite = 0 AND isInHistory = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is pre-sized to the row count so it does not grow while filling.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // Column 0 is the only selected column, id. A NULL in it becomes a null element, which is
        // why the list holds boxed Long values.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with isInFavorite = 1, newest createFavoriteTime first. For example, times
   * 100, 300 and 200 come back in the order 300, 200, 100. The list is empty, not null, when there
   * are no favorites.
   */
  @Override
  public List<CommonVideoEntity> queryFavorite() {
    final String _sql = "SELECT * FROM VideoDetail WHERE isInFavorite = 1  ORDER BY createFavoriteTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column lookup and the per-row mapping are the same as in query, except that here a
      // fresh entity is built for every row instead of only the first.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEps = CursorUtil.getColumnIndexOrThrow(_cursor, "eps");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfLockEps = CursorUtil.getColumnIndexOrThrow(_cursor, "lockEps");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfActor = CursorUtil.getColumnIndexOrThrow(_cursor, "actor");
      final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUpdateProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "update_progress");
      final int _cursorIndexOfSourcePlayList = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlayList");
      final int _cursorIndexOfIsInHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isInHistory");
      final int _cursorIndexOfCreateHistoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createHistoryTime");
      final int _cursorIndexOfIsInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isInFavorite");
      final int _cursorIndexOfCreateFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createFavoriteTime");
      final int _cursorIndexOfWatchedTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedTimes");
      final int _cursorIndexOfWatchedEpisodePos = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodePos");
      final int _cursorIndexOfWatchedSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSourceId");
      // The list is pre-sized to the number of matching rows.
      final List<CommonVideoEntity> _result = new ArrayList<CommonVideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommonVideoEntity _item;
        _item = new CommonVideoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpEps;
        _tmpEps = _cursor.getInt(_cursorIndexOfEps);
        _item.setEps(_tmpEps);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final int _tmpType_id;
        _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
        _item.setType_id(_tmpType_id);
        final int _tmpLockEps;
        _tmpLockEps = _cursor.getInt(_cursorIndexOfLockEps);
        _item.setLockEps(_tmpLockEps);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        _item.setPic(_tmpPic);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getString(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        final String _tmpActor;
        if (_cursor.isNull(_cursorIndexOfActor)) {
          _tmpActor = null;
        } else {
          _tmpActor = _cursor.getString(_cursorIndexOfActor);
        }
        _item.setActor(_tmpActor);
        final String _tmpDirector;
        if (_cursor.isNull(_cursorIndexOfDirector)) {
          _tmpDirector = null;
        } else {
          _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
        }
        _item.setDirector(_tmpDirector);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item.setSubtitle(_tmpSubtitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpUpdate_progress;
        if (_cursor.isNull(_cursorIndexOfUpdateProgress)) {
          _tmpUpdate_progress = null;
        } else {
          _tmpUpdate_progress = _cursor.getString(_cursorIndexOfUpdateProgress);
        }
        _item.setUpdate_progress(_tmpUpdate_progress);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSourcePlayList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSourcePlayList);
        }
        // The play list is rebuilt through the shared converter, exactly as in query.
        _item.setSourcePlayList(__playInfoConverters.stringToList(_tmp));
        final boolean _tmpIsInHistory;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInHistory);
        _tmpIsInHistory = _tmp_1 != 0;
        _item.setInHistory(_tmpIsInHistory);
        final long _tmpCreateHistoryTime;
        _tmpCreateHistoryTime = _cursor.getLong(_cursorIndexOfCreateHistoryTime);
        _item.setCreateHistoryTime(_tmpCreateHistoryTime);
        final boolean _tmpIsInFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInFavorite);
        _tmpIsInFavorite = _tmp_2 != 0;
        _item.setInFavorite(_tmpIsInFavorite);
        final long _tmpCreateFavoriteTime;
        _tmpCreateFavoriteTime = _cursor.getLong(_cursorIndexOfCreateFavoriteTime);
        _item.setCreateFavoriteTime(_tmpCreateFavoriteTime);
        final long _tmpWatchedTimes;
        _tmpWatchedTimes = _cursor.getLong(_cursorIndexOfWatchedTimes);
        _item.setWatchedTimes(_tmpWatchedTimes);
        final int _tmpWatchedEpisodePos;
        _tmpWatchedEpisodePos = _cursor.getInt(_cursorIndexOfWatchedEpisodePos);
        _item.setWatchedEpisodePos(_tmpWatchedEpisodePos);
        final int _tmpWatchedSourceId;
        _tmpWatchedSourceId = _cursor.getInt(_cursorIndexOfWatchedSourceId);
        _item.setWatchedSourceId(_tmpWatchedSourceId);
        // Each mapped row is appended, so the list keeps the query's ORDER BY order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with isInHistory = 1, newest createHistoryTime first, and an empty list when
   * none exist. The mapping is identical to queryFavorite.
   */
  @Override
  public List<CommonVideoEntity> queryHistory() {
    final String _sql = "SELECT * FROM VideoDetail WHERE isInHistory = 1 ORDER BY createHistoryTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEps = CursorUtil.getColumnIndexOrThrow(_cursor, "eps");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfLockEps = CursorUtil.getColumnIndexOrThrow(_cursor, "lockEps");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfActor = CursorUtil.getColumnIndexOrThrow(_cursor, "actor");
      final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUpdateProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "update_progress");
      final int _cursorIndexOfSourcePlayList = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePlayList");
      final int _cursorIndexOfIsInHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isInHistory");
      final int _cursorIndexOfCreateHistoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createHistoryTime");
      final int _cursorIndexOfIsInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isInFavorite");
      final int _cursorIndexOfCreateFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createFavoriteTime");
      final int _cursorIndexOfWatchedTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedTimes");
      final int _cursorIndexOfWatchedEpisodePos = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodePos");
      final int _cursorIndexOfWatchedSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSourceId");
      final List<CommonVideoEntity> _result = new ArrayList<CommonVideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommonVideoEntity _item;
        _item = new CommonVideoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpEps;
        _tmpEps = _cursor.getInt(_cursorIndexOfEps);
        _item.setEps(_tmpEps);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final int _tmpType_id;
        _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
        _item.setType_id(_tmpType_id);
        final int _tmpLockEps;
        _tmpLockEps = _cursor.getInt(_cursorIndexOfLockEps);
        _item.setLockEps(_tmpLockEps);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        _item.setPic(_tmpPic);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getString(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        final String _tmpActor;
        if (_cursor.isNull(_cursorIndexOfActor)) {
          _tmpActor = null;
        } else {
          _tmpActor = _cursor.getString(_cursorIndexOfActor);
        }
        _item.setActor(_tmpActor);
        final String _tmpDirector;
        if (_cursor.isNull(_cursorIndexOfDirector)) {
          _tmpDirector = null;
        } else {
          _tmpDirector = _cursor.getString(_cursorIndexOfDirector);
        }
        _item.setDirector(_tmpDirector);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item.setSubtitle(_tmpSubtitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpUpdate_progress;
        if (_cursor.isNull(_cursorIndexOfUpdateProgress)) {
          _tmpUpdate_progress = null;
        } else {
          _tmpUpdate_progress = _cursor.getString(_cursorIndexOfUpdateProgress);
        }
        _item.setUpdate_progress(_tmpUpdate_progress);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSourcePlayList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSourcePlayList);
        }
        // The play list is rebuilt through the shared converter, as in the other readers.
        _item.setSourcePlayList(__playInfoConverters.stringToList(_tmp));
        final boolean _tmpIsInHistory;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInHistory);
        _tmpIsInHistory = _tmp_1 != 0;
        _item.setInHistory(_tmpIsInHistory);
        final long _tmpCreateHistoryTime;
        _tmpCreateHistoryTime = _cursor.getLong(_cursorIndexOfCreateHistoryTime);
        _item.setCreateHistoryTime(_tmpCreateHistoryTime);
        final boolean _tmpIsInFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInFavorite);
        _tmpIsInFavorite = _tmp_2 != 0;
        _item.setInFavorite(_tmpIsInFavorite);
        final long _tmpCreateFavoriteTime;
        _tmpCreateFavoriteTime = _cursor.getLong(_cursorIndexOfCreateFavoriteTime);
        _item.setCreateFavoriteTime(_tmpCreateFavoriteTime);
        final long _tmpWatchedTimes;
        _tmpWatchedTimes = _cursor.getLong(_cursorIndexOfWatchedTimes);
        _item.setWatchedTimes(_tmpWatchedTimes);
        final int _tmpWatchedEpisodePos;
        _tmpWatchedEpisodePos = _cursor.getInt(_cursorIndexOfWatchedEpisodePos);
        _item.setWatchedEpisodePos(_tmpWatchedEpisodePos);
        final int _tmpWatchedSourceId;
        _tmpWatchedSourceId = _cursor.getInt(_cursorIndexOfWatchedSourceId);
        _item.setWatchedSourceId(_tmpWatchedSourceId);
        // Rows are appended in cursor order, so the newest history entry stays first.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the history flag of one row. It returns false both when the row is missing and when
   * the flag is 0, so callers cannot tell those two cases apart.
   */
  @Override
  public boolean queryInHistory(final long id) {
    final String _sql = "SELECT isInHistory FROM VideoDetail WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // As in the entity readers, any non-zero stored value counts as being in history.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes by bare id inside a transaction. A missing id is a no-op.
   */
  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the try. The outer finally returns the shared statement even if
    // beginning the transaction or running the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of removed rows, but that count is discarded
        // here.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Clears the whole table inside a transaction, using the same acquire, run and release order as
   * delete(long).
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Reports no converters to be supplied from outside, because PlayInfoConverters is created
   * directly in a field of this class.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
