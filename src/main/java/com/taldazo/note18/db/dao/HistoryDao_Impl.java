/*
 * Implements HistoryDao by moving HistoryEntity objects to and from the History table with fixed
 * SQL. Writes use an insertion adapter, an update adapter and a shared delete statement, each run
 * in its own transaction. Reads use pooled queries whose cursors are closed in finally blocks. The
 * episode list is the one field not stored directly: a VideoEpisodeConverters instance owned by
 * this class turns it into a string on every bind and back into a list on every read. Both read
 * methods map columns the same way, so a new column must be added to both and to both bind
 * methods.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.taldazo.note18.db.converter.VideoEpisodeConverters;
import com.taldazo.note18.db.entity.HistoryEntity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __updateAdapterOfHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Created once per DAO and shared by both bind methods and both read methods. Its listToString
   * and stringToList must stay inverses of each other, or saved episode lists will not read back
   * unchanged.
   */
  private final VideoEpisodeConverters __videoEpisodeConverters = new VideoEpisodeConverters();

  public HistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds eight placeholders in column order. The numeric fields go through bindLong, name and
    // pic become NULL when null, and the episode list is converted to a string first, with a null
    // conversion result stored as NULL.
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `History` (`videoId`,`updateTime`,`watchedTime`,`watchedEpisodePos`,`watchedSourceId`,`name`,`pic`,`episodeList`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HistoryEntity entity) {
        statement.bindLong(1, entity.getVideoId());
        statement.bindLong(2, entity.getUpdateTime());
        statement.bindLong(3, entity.getWatchedTime());
        statement.bindLong(4, entity.getWatchedEpisodePos());
        statement.bindLong(5, entity.getWatchedSourceId());
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getPic() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPic());
        }
        // Conversion happens inside bind, so any exception from the converter aborts the statement
        // and rolls back the surrounding transaction in insert.
        final String _tmp = __videoEpisodeConverters.listToString(entity.getEpisodeList());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
      }
    };
    // Binds the same eight values as the insert, plus videoId again at placeholder 9 for the WHERE
    // clause. The row rewritten is therefore always the one whose videoId matches the entity.
    this.__updateAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR REPLACE `History` SET `videoId` = ?,`updateTime` = ?,`watchedTime` = ?,`watchedEpisodePos` = ?,`watchedSourceId` = ?,`name` = ?,`pic` = ?,`episodeList` = ? WHERE `videoId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HistoryEntity entity) {
        statement.bindLong(1, entity.getVideoId());
        statement.bindLong(2, entity.getUpdateTime());
        statement.bindLong(3, entity.getWatchedTime());
        statement.bindLong(4, entity.getWatchedEpisodePos());
        statement.bindLong(5, entity.getWatchedSourceId());
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getPic() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPic());
        }
        final String _tmp = __videoEpisodeConverters.listToString(entity.getEpisodeList());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        statement.bindLong(9, entity.getVideoId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM History WHERE videoId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is never reached, endTransaction rolls the insert back, so a
    // failed bind leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final HistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is the number of rows with this videoId that the update adapter rewrote. 0 means
      // no such row existed, and nothing is created in that case.
      _total +=__updateAdapterOfHistoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public void delete(final long videoId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins, and the borrowed statement is returned in the
    // outer finally even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, videoId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<HistoryEntity> queryAll() {
    // Most recently updated entries come first; rows with equal updateTime values are left in
    // whatever order SQLite returns them.
    final String _sql = "SELECT * FROM History ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. getColumnIndexOrThrow fails if the
      // result lacks any of the eight columns, for example after a schema change that dropped one.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfWatchedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedTime");
      final int _cursorIndexOfWatchedEpisodePos = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodePos");
      final int _cursorIndexOfWatchedSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSourceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfEpisodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeList");
      // Presized from the cursor's row count; an empty table gives an empty list, not null.
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryEntity _item;
        _item = new HistoryEntity();
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpWatchedTime;
        _tmpWatchedTime = _cursor.getLong(_cursorIndexOfWatchedTime);
        _item.setWatchedTime(_tmpWatchedTime);
        final int _tmpWatchedEpisodePos;
        // watchedEpisodePos and watchedSourceId are read with getInt and held as int, although
        // they are bound with bindLong.
        _tmpWatchedEpisodePos = _cursor.getInt(_cursorIndexOfWatchedEpisodePos);
        _item.setWatchedEpisodePos(_tmpWatchedEpisodePos);
        final int _tmpWatchedSourceId;
        _tmpWatchedSourceId = _cursor.getInt(_cursorIndexOfWatchedSourceId);
        _item.setWatchedSourceId(_tmpWatchedSourceId);
        final String _tmpName;
        // name and pic are checked with isNull, so a stored NULL stays null instead of being read
        // through getString.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        _item.setPic(_tmpPic);
        // A NULL episodeList column reaches stringToList as null, and the entity holds whatever
        // list the converter returns for that.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfEpisodeList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEpisodeList);
        }
        _item.setEpisodeList(__videoEpisodeConverters.stringToList(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryEntity query(final long videoId) {
    // Looks up one entry by videoId and maps the first matching row with the same column handling
    // as queryAll.
    final String _sql = "SELECT * FROM History WHERE videoId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // videoId fills the single placeholder of the pooled query, which is released together with
    // the cursor in the finally block.
    _statement.bindLong(_argIndex, videoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfWatchedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedTime");
      final int _cursorIndexOfWatchedEpisodePos = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodePos");
      final int _cursorIndexOfWatchedSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedSourceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfEpisodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeList");
      final HistoryEntity _result;
      // With no matching row the result is null, so callers must check it before using the entry.
      if (_cursor.moveToFirst()) {
        _result = new HistoryEntity();
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _result.setVideoId(_tmpVideoId);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final long _tmpWatchedTime;
        _tmpWatchedTime = _cursor.getLong(_cursorIndexOfWatchedTime);
        _result.setWatchedTime(_tmpWatchedTime);
        final int _tmpWatchedEpisodePos;
        _tmpWatchedEpisodePos = _cursor.getInt(_cursorIndexOfWatchedEpisodePos);
        _result.setWatchedEpisodePos(_tmpWatchedEpisodePos);
        final int _tmpWatchedSourceId;
        _tmpWatchedSourceId = _cursor.getInt(_cursorIndexOfWatchedSourceId);
        _result.setWatchedSourceId(_tmpWatchedSourceId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        _result.setPic(_tmpPic);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfEpisodeList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEpisodeList);
        }
        _result.setEpisodeList(__videoEpisodeConverters.stringToList(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the episode converter is created by this class as a field rather than supplied
   * from outside.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
