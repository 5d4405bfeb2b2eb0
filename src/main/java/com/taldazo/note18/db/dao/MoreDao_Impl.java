/*
 * Stores UnlockMoreEntity rows in the unlockMore table through Room. The data list passes through
 * MoreConverters as a string on both write and read. insert and update bind the same two columns.
 * delete clears the table with one shared statement, and query rebuilds an entity from the first
 * row only. Each write runs in its own transaction, so a failure rolls back just that call.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.MoreConverters;
import com.taldazo.note18.db.entity.UnlockMoreEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class MoreDao_Impl implements MoreDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UnlockMoreEntity> __insertionAdapterOfUnlockMoreEntity;

  private final MoreConverters __moreConverters = new MoreConverters();

  private final EntityDeletionOrUpdateAdapter<UnlockMoreEntity> __updateAdapterOfUnlockMoreEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public MoreDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnlockMoreEntity = new EntityInsertionAdapter<UnlockMoreEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no nullif here, so an _id of 0 is stored as 0. A row with the same key is
        // replaced.
        return "INSERT OR REPLACE INTO `unlockMore` (`_id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final UnlockMoreEntity entity) {
        statement.bindLong(1, entity._id);
        final String _tmp;
        _tmp = __moreConverters.listToString(entity.data);
        // A null result from listToString is stored as SQL NULL, and query hands that null back to
        // stringToList.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfUnlockMoreEntity = new EntityDeletionOrUpdateAdapter<UnlockMoreEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The first placeholder sets _id and the third selects the row. Binding the same value to
        // both leaves the key unchanged. OR REPLACE removes any other row the update would clash
        // with.
        return "UPDATE OR REPLACE `unlockMore` SET `_id` = ?,`data` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final UnlockMoreEntity entity) {
        statement.bindLong(1, entity._id);
        final String _tmp;
        _tmp = __moreConverters.listToString(entity.data);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // The WHERE placeholder uses the entity's own _id, so only the row with that id is
        // touched.
        statement.bindLong(3, entity._id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM unlockMore";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UnlockMoreEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUnlockMoreEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UnlockMoreEntity entity) {
    final int _total;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with that _id exists, 0 when none
      // does.
      _total = __updateAdapterOfUnlockMoreEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally block even if the delete or the commit
    // throws.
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
  public UnlockMoreEntity query() {
    final String _sql = "SELECT * FROM unlockMore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final UnlockMoreEntity _result;
      // Only the first row is mapped; an empty table gives null.
      if (_cursor.moveToFirst()) {
        _result = new UnlockMoreEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _result.data = __moreConverters.stringToList(_tmp);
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
   * Empty because MoreConverters is created in a field, not provided by the caller.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
