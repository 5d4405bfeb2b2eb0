/*
 * Carries out HotSearchDao on hotSearchTable, which holds an _id and a data list stored as one
 * string through the HotConverters field. The constructor builds the insert and update adapters
 * and a shared delete statement. Each write runs in its own transaction, and query() maps the
 * first row back into a HotSearchEntity or returns null.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.HotConverters;
import com.taldazo.note18.db.entity.HotSearchEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class HotSearchDao_Impl implements HotSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HotSearchEntity> __insertionAdapterOfHotSearchEntity;

  private final EntityDeletionOrUpdateAdapter<HotSearchEntity> __updateAdapterOfHotSearchEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final HotConverters __hotConverters = new HotConverters();

  public HotSearchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHotSearchEntity = new EntityInsertionAdapter<HotSearchEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an _id of 0 into NULL, so an entity whose id is still 0 is inserted with a
        // NULL key. This lets SQLite assign a row id when _id is an integer primary key; any other
        // id is kept as given.
        return "INSERT OR REPLACE INTO `hotSearchTable` (`_id`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final HotSearchEntity entity) {
        // _id is a primitive field, so it is bound directly with no null check.
        statement.bindLong(1, entity._id);
        final String _tmp = __hotConverters.listToString(entity.data);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfHotSearchEntity = new EntityDeletionOrUpdateAdapter<HotSearchEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR REPLACE `hotSearchTable` SET `_id` = ?,`data` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final HotSearchEntity entity) {
        statement.bindLong(1, entity._id);
        final String _tmp = __hotConverters.listToString(entity.data);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // The update binds the raw _id without nullif, so an entity with id 0 only matches a row
        // whose _id is 0. If no such row exists, handle returns 0.
        statement.bindLong(3, entity._id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM hotSearchTable";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HotSearchEntity hotSearchEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHotSearchEntity.insert(hotSearchEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final HotSearchEntity hotSearchEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfHotSearchEntity.handle(hotSearchEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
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
  public HotSearchEntity query() {
    final String _sql = "SELECT * FROM hotSearchTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final HotSearchEntity _result;
      // Only the first row is read. An empty table makes the method return null.
      if (_cursor.moveToFirst()) {
        _result = new HotSearchEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        // A NULL data column passes null to stringToList, so the list assigned here depends on
        // that converter's handling of null.
        _result.data = __hotConverters.stringToList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
