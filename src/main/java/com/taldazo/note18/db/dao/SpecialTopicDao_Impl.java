/*
 * Room implementation of SpecialTopicDao. Each row holds a surrogate _id, an id used for lookup
 * and deletion, a version, and a data list that CommonVideoConverters turns into text. insert
 * writes through a replace adapter inside a transaction. The deletes use shared statements that
 * are acquired, run in a transaction and released. query reads back the first matching row and
 * turns data back into a list with the same converter.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.taldazo.note18.db.converter.CommonVideoConverters;
import com.taldazo.note18.db.entity.SpecialTopicEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpecialTopicDao_Impl implements SpecialTopicDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpecialTopicEntity> __insertionAdapterOfSpecialTopicEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance serves both directions: listToString when writing and stringToList when
  // reading, so the two must round-trip.
  private final CommonVideoConverters __commonVideoConverters = new CommonVideoConverters();

  public SpecialTopicDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpecialTopicEntity = new EntityInsertionAdapter<SpecialTopicEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an _id of 0 into NULL. OR REPLACE overwrites a conflicting row rather than
        // failing.
        return "INSERT OR REPLACE INTO `SpecialTopic` (`_id`,`id`,`version`,`data`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final SpecialTopicEntity value) {
        statement.bindLong(1, value._id);
        statement.bindLong(2, value.id);
        statement.bindLong(3, value.version);
        final String _tmp;
        // The data list is stored as the converter's string, and a null result is stored as SQL
        // NULL.
        _tmp = __commonVideoConverters.listToString(value.data);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches the id column, not the surrogate _id bound on insert, so it removes every row
        // carrying that id.
        final String _query = "DELETE FROM SpecialTopic WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SpecialTopic";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SpecialTopicEntity adContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpecialTopicEntity.insert(adContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool and bound here, and it is released in the outer
    // finally even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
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

  @Override
  public SpecialTopicEntity query(final long id) {
    final String _sql = "SELECT * FROM SpecialTopic WHERE id=?";
    // A pooled query with one argument slot, released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // _id and id are separate columns; the _1 suffix only keeps the two index variables apart.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final SpecialTopicEntity _result;
      // Only the first row is used, and with no ORDER BY, which row comes first is not defined if
      // several share an id.
      if (_cursor.moveToFirst()) {
        _result = new SpecialTopicEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.id = _cursor.getLong(_cursorIndexOfId_1);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmp;
        // A NULL data column is passed to stringToList as null rather than read as a string.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _result.data = __commonVideoConverters.stringToList(_tmp);
      } else {
        // Returns null when no row has the given id, so callers must handle a missing topic.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
