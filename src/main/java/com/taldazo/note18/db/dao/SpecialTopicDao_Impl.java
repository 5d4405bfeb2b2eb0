package com.taldazo.note18.db.dao;

import B3.j_2;

import android.database.Cursor;

import androidx.room.D0_2;
import androidx.room.H0_2;
import androidx.room.P0_2;
import androidx.room.x_2;

import com.taldazo.note18.db.converter.CommonVideoConverters;
import com.taldazo.note18.db.entity.SpecialTopicEntity;

import j.O_2;

import java.util.Collections;
import java.util.List;

import y3.a_2;
import y3.b_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpecialTopicDao_Impl implements SpecialTopicDao {
  private final D0_2 __db;

  private final x_2<SpecialTopicEntity> __insertionAdapterOfSpecialTopicEntity;

  private final P0_2 __preparedStmtOfDelete;

  private final P0_2 __preparedStmtOfDeleteAll;

  private final CommonVideoConverters __commonVideoConverters = new CommonVideoConverters();

  public SpecialTopicDao_Impl(@O_2 final D0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpecialTopicEntity = new x_2<SpecialTopicEntity>(__db) {
      @Override
      @O_2
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SpecialTopic` (`_id`,`id`,`version`,`data`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@O_2 final j_2 statement,
          final SpecialTopicEntity value) {
        // Parameter order must match the column list above: _id, id, version, data.
        statement.z2(1, value._id);
        statement.z2(2, value.id);
        statement.z2(3, value.version);
        final String _tmp;
        // data is stored as the converter's string form. When the converter returns null, the
        // column is bound as NULL.
        _tmp = __commonVideoConverters.listToString(value.data);
        if (_tmp == null) {
          statement.d3(4);
        } else {
          statement.X1(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new P0_2(__db) {
      @Override
      @O_2
      public String createQuery() {
        // This matches on `id`, not `_id`. Every row sharing that id is removed.
        final String _query = "DELETE FROM SpecialTopic WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new P0_2(__db) {
      @Override
      @O_2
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
    final j_2 _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.z2(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.I();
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
  public SpecialTopicEntity query(final long id) {
    // _id and id are separate columns. The _1 suffix on the index below tells them apart, so
    // swapping the two indexes would cross the fields.
    final String _sql = "SELECT * FROM SpecialTopic WHERE id=?";
    final H0_2 _statement = H0_2.d(_sql, 1);
    int _argIndex = 1;
    _statement.z2(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.f(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "_id");
      final int _cursorIndexOfId_1 = a_2.e(_cursor, "id");
      final int _cursorIndexOfVersion = a_2.e(_cursor, "version");
      final int _cursorIndexOfData = a_2.e(_cursor, "data");
      final SpecialTopicEntity _result;
      // Only the first matching row is read, even if several rows share this id. With no match the
      // result is null.
      if (_cursor.moveToFirst()) {
        _result = new SpecialTopicEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.id = _cursor.getLong(_cursorIndexOfId_1);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        // stringToList receives null when the column is NULL, so it must accept a null argument.
        _result.data = __commonVideoConverters.stringToList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @O_2
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
