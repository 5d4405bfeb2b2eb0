package com.taldazo.note18.db.dao;

import B3.j_2;

import android.database.Cursor;

import androidx.room.D0_2;
import androidx.room.H0_2;
import androidx.room.P0_2;
import androidx.room.x_2;

import com.taldazo.note18.db.entity.ApiVersionEntity;

import j.O_2;

import java.util.Collections;
import java.util.List;

import y3.a_2;
import y3.b_2;

@SuppressWarnings("unchecked")
public final class ApiVersionDao_Impl implements ApiVersionDao {
  private final D0_2 __db;

  private final x_2<ApiVersionEntity> __insertionAdapterOfApiVersionEntity;

  private final P0_2 __preparedStmtOfDeleteAll;

  private final P0_2 __preparedStmtOfDeleteByType;

  public ApiVersionDao_Impl(@O_2 final D0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiVersionEntity = new x_2<ApiVersionEntity>(__db) {
      @Override
      @O_2
      public String createQuery() {
        // With OR REPLACE, a conflicting row is overwritten instead of the insert failing, so
        // callers can call insert again to refresh a version.
        return "INSERT OR REPLACE INTO `ApiVersionTable` (`type`,`version`) VALUES (?,?)";
      }

      @Override
      public void bind(@O_2 final j_2 statement, final ApiVersionEntity entity) {
        // The bind order must follow the column list in createQuery: index 1 is type and index 2
        // is version.
        statement.z2(1, entity.type);
        statement.z2(2, entity.version);
      }
    };
    this.__preparedStmtOfDeleteAll = new P0_2(__db) {
      @Override
      @O_2
      public String createQuery() {
        final String _query = "DELETE FROM ApiVersionTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new P0_2(__db) {
      @Override
      @O_2
      public String createQuery() {
        final String _query = "DELETE FROM ApiVersionTable WHERE type=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ApiVersionEntity versionEntity) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, and the endTransaction in finally
    // ends the transaction without marking it successful.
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
    // The acquired statement belongs to the holder and is handed back by release in the outer
    // finally, even when the delete throws.
    final j_2 _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.I();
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
    final j_2 _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    _stmt.z2(_argIndex, type);
    try {
      __db.beginTransaction();
      try {
        _stmt.I();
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
    // There is one placeholder, and indexes start at 1, so type goes in slot 1.
    final H0_2 _statement = H0_2.d("SELECT * FROM ApiVersionTable WHERE type=?", 1);
    int _argIndex = 1;
    _statement.z2(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.f(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfVersion = a_2.e(_cursor, "version");
      final ApiVersionEntity _result;
      // Only the first matching row is read. With no match the method returns null, so callers
      // must handle a missing type.
      if (_cursor.moveToFirst()) {
        _result = new ApiVersionEntity();
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.version = _cursor.getLong(_cursorIndexOfVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @O_2
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
