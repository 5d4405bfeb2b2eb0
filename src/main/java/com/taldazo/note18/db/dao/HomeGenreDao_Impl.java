/*
 * Stores and reads rows of the homeTab table for HomeGenreDao. The constructor builds one insert
 * adapter, one update adapter and one shared delete statement, all around the same RoomDatabase.
 * Writes turn a HomeEntity's genre and analysis lists into strings through the two converter
 * fields, and query() turns them back with the same converters. Each write runs in its own
 * transaction, which is committed only if the statement finishes without throwing.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.HomeGenreConverters;
import com.taldazo.note18.db.converter.SourceConverters;
import com.taldazo.note18.db.entity.HomeEntity;
import com.taldazo.note18.network.response.GenreResponse;
import com.taldazo.note18.network.response.SourceResponse;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class HomeGenreDao_Impl implements HomeGenreDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insert call. Its OR REPLACE clause means a new row that
   * collides with an existing one on a unique key overwrites it instead of failing.
   */
  private final EntityInsertionAdapter<HomeEntity> __insertionAdapterOfHomeEntity;

  private final EntityDeletionOrUpdateAdapter<HomeEntity> __updateAdapterOfHomeEntity;

  /**
   * Compiled statement shared across delete() calls. It must be acquired and released around each
   * use so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * These converter instances are shared by both adapters and by query(), so columns 4 and 5 are
   * written and read with the same converter.
   */
  private final HomeGenreConverters __homeGenreConverters = new HomeGenreConverters();

  private final SourceConverters __sourceConverters = new SourceConverters();

  public HomeGenreDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeEntity = new EntityInsertionAdapter<HomeEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `homeTab` (`_id`,`aoe`,`isOpenCheckIn`,`genres`,`analysis`,`shareUrl`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HomeEntity entity) {
        // A null id is bound as NULL because bindLong takes a primitive long and would fail when
        // unboxing null.
        if (entity.get_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.get_id());
        }
        if (entity.getAoe() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAoe());
        }
        // Bound with no null check and read back with getInt in query(), so the getter returns a
        // primitive.
        statement.bindLong(3, entity.isOpenCheckIn());
        // The genre list is stored as one string. When the converter returns null, the column gets
        // NULL.
        final String _tmp = __homeGenreConverters.listToString(entity.getGenres());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __sourceConverters.listToString(entity.getAnalysis());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getShareUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareUrl());
        }
      }
    };
    this.__updateAdapterOfHomeEntity = new EntityDeletionOrUpdateAdapter<HomeEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR REPLACE `homeTab` SET `_id` = ?,`aoe` = ?,`isOpenCheckIn` = ?,`genres` = ?,`analysis` = ?,`shareUrl` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final HomeEntity entity) {
        if (entity.get_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.get_id());
        }
        if (entity.getAoe() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAoe());
        }
        statement.bindLong(3, entity.isOpenCheckIn());
        final String _tmp = __homeGenreConverters.listToString(entity.getGenres());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __sourceConverters.listToString(entity.getAnalysis());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getShareUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareUrl());
        }
        // The id is bound again for the WHERE clause, so the row with the entity's _id is
        // rewritten. With a null id the WHERE compares against NULL and matches no row, so
        // update() returns 0.
        if (entity.get_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.get_id());
        }
      }
    };
    // Deletes every row of homeTab. It has no parameters, so the compiled statement is reused
    // without rebinding.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM homeTab";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HomeEntity entity) {
    // Rejects this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHomeEntity.insert(entity);
      // Reached only if the insert returned normally. Otherwise endTransaction in the finally
      // block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final HomeEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed, which is 0 when no row has this
      // entity's id.
      final int _total = __updateAdapterOfHomeEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and given back in the outer finally, so it
    // is released even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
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
  public HomeEntity query() {
    final String _sql = "SELECT * FROM homeTab";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag means the cursor is not copied into memory first, and null means there is no
    // cancellation signal. This method must close the cursor itself.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "aoe");
      final int _cursorIndexOfIsOpenCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenCheckIn");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
      final int _cursorIndexOfAnalysis = CursorUtil.getColumnIndexOrThrow(_cursor, "analysis");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final HomeEntity _result;
      // Only the first row is read, even if the table holds several. An empty table makes the
      // method return null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTabTitle;
        if (_cursor.isNull(_cursorIndexOfTabTitle)) {
          _tmpTabTitle = null;
        } else {
          _tmpTabTitle = _cursor.getString(_cursorIndexOfTabTitle);
        }
        final int _tmpIsOpenCheckIn;
        _tmpIsOpenCheckIn = _cursor.getInt(_cursorIndexOfIsOpenCheckIn);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfGenres)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfGenres);
        }
        final ArrayList<GenreResponse> _tmpGenres;
        // A NULL genres column passes null into stringToList, so what the entity receives then
        // depends on that converter.
        _tmpGenres = __homeGenreConverters.stringToList(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAnalysis)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAnalysis);
        }
        final ArrayList<SourceResponse> _tmpAnalysis;
        _tmpAnalysis = __sourceConverters.stringToList(_tmp_1);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        // The arguments follow the constructor's order: id, the aoe column, isOpenCheckIn, genres,
        // analysis, shareUrl.
        _result = new HomeEntity(_tmpId,_tmpTabTitle,_tmpIsOpenCheckIn,_tmpGenres,_tmpAnalysis,_tmpShareUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because the converters used here are created as fields of this class rather than
    // supplied from outside.
    return Collections.emptyList();
  }
}
