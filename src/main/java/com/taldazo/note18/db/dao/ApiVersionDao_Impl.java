/*
 * Implements ApiVersionDao over a RoomDatabase by running fixed SQL against ApiVersionTable. The
 * constructor prepares one insertion adapter and two reusable delete statements. Insert and the
 * two deletes each run in their own transaction. Query reads through a pooled RoomSQLiteQuery and
 * maps at most one row to an ApiVersionEntity. Every method blocks the calling thread and first
 * asserts that it is not running inside a suspending transaction.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.taldazo.note18.db.entity.ApiVersionEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class ApiVersionDao_Impl implements ApiVersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiVersionEntity> __insertionAdapterOfApiVersionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public ApiVersionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds type to placeholder 1 and version to placeholder 2, matching the column order in the
    // SQL. OR REPLACE means a row that conflicts on a unique key is replaced instead of the insert
    // failing.
    this.__insertionAdapterOfApiVersionEntity = new EntityInsertionAdapter<ApiVersionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ApiVersionTable` (`type`,`version`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final ApiVersionEntity entity) {
        statement.bindLong(1, entity.type);
        statement.bindLong(2, entity.version);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ApiVersionTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ApiVersionTable WHERE type=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ApiVersionEntity versionEntity) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiVersionEntity.insert(versionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed from the shared statement and handed back in the outer
    // finally, so it is released even when the delete throws.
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
  public void deleteByType(final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the type; when no row has that type, the delete affects nothing and no
    // error is raised.
    _stmt.bindLong(_argIndex, type);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public ApiVersionEntity query(final int type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ApiVersionTable WHERE type=?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the pooled query released in the finally block, whether mapping
    // succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final ApiVersionEntity _result;
      // Only the first row is mapped. When no row has the type, the result is null, so callers
      // must handle a missing version.
      if (_cursor.moveToFirst()) {
        _result = new ApiVersionEntity();
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.version = _cursor.getLong(_cursorIndexOfVersion);
      } else {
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
