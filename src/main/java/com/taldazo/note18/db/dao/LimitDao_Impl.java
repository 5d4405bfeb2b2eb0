/*
 * Writes and reads LimitEntity rows in limitTable through Room. insert stores one entity,
 * deleteAll empties the table, and query rebuilds an entity from the first row. The two list
 * fields, limit and av, are turned into strings by LimitConverters and ApiInfoConverters on the
 * way in and back into lists on the way out, so each pair of calls must agree on the format. Each
 * write runs in its own transaction on the shared RoomDatabase. Each read releases its cursor and
 * query object in a finally block.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.ApiInfoConverters;
import com.taldazo.note18.db.converter.LimitConverters;
import com.taldazo.note18.db.entity.LimitEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class LimitDao_Impl implements LimitDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LimitEntity> __insertionAdapterOfLimitEntity;

  /**
   * The converters are built here and used by both bind and query, so the caller does not have to
   * supply them.
   */
  private final LimitConverters __limitConverters = new LimitConverters();

  private final ApiInfoConverters __apiInfoConverters = new ApiInfoConverters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LimitDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLimitEntity = new EntityInsertionAdapter<LimitEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an _id of 0 into NULL, so 0 is never written as a real id, while an _id of
        // 5 stays 5. OR REPLACE deletes any row that clashes on a constraint and then inserts the
        // new row.
        return "INSERT OR REPLACE INTO `limitTable` (`_id`,`mv`,`abc`,`ip`,`news`,`limit`,`av`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final LimitEntity entity) {
        statement.bindLong(1, entity._id);
        statement.bindLong(2, entity.mv);
        statement.bindLong(3, entity.abc);
        final int _tmp;
        // SQLite has no boolean type, so ip is stored as 1 or 0; query reads any nonzero value
        // back as true.
        _tmp = entity.ip ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.news);
        final String _tmp_1;
        _tmp_1 = __limitConverters.listToString(entity.limit);
        // listToString may return null; the column then gets SQL NULL, and query passes that null
        // back to stringToList.
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __apiInfoConverters.listToString(entity.av);
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
      }
    };
    // The DELETE is compiled once and reused through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM limitTable";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LimitEntity adContent) {
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
    // block rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLimitEntity.insert(adContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally block, so
    // it goes back to the shared pool even when the delete or the commit fails.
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

  @Override
  public LimitEntity query() {
    final String _sql = "SELECT * FROM limitTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails here
      // rather than on a read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mv");
      final int _cursorIndexOfAbcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "abc");
      final int _cursorIndexOfIsPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfNews = CursorUtil.getColumnIndexOrThrow(_cursor, "news");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfApiInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "av");
      final LimitEntity _result;
      // Only the first row is read and any others are ignored. An empty table gives null, not an
      // empty entity.
      if (_cursor.moveToFirst()) {
        _result = new LimitEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.mv = _cursor.getInt(_cursorIndexOfMaxVersion);
        _result.abc = _cursor.getInt(_cursorIndexOfAbcLevel);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayable);
        _result.ip = _tmp != 0;
        _result.news = _cursor.getInt(_cursorIndexOfNews);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLimit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLimit);
        }
        _result.limit = __limitConverters.stringToList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfApiInfos)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfApiInfos);
        }
        _result.av = __apiInfoConverters.stringToList(_tmp_2);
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
   * The list is empty because no converter here needs to be provided from outside.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
