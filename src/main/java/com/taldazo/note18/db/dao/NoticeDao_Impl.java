/*
 * Writes and reads NoticeDetailEntity rows in the notice table through Room. Unlike the entities
 * in the other DAOs, this entity is reached only through getters and setters. Each string column
 * may be null in both directions. insert and deleteAll each run in their own transaction.
 * query(version) maps one matching row, and queryAll maps every row into a list. Both read methods
 * use the same nine column lookups and copy the values field by field.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.entity.NoticeDetailEntity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class NoticeDao_Impl implements NoticeDao {
  private final RoomDatabase __db;

  /**
   * The insert adapter holds the nine-column INSERT OR REPLACE, so writing a notice whose version
   * already exists replaces that row, if version is the key.
   */
  private final EntityInsertionAdapter<NoticeDetailEntity> __insertionAdapterOfNoticeDetailEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NoticeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoticeDetailEntity = new EntityInsertionAdapter<NoticeDetailEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The columns are bound in this order: version, mode, waitingTime, downloadApk,
        // neverNotify, then the four text columns.
        return "INSERT OR REPLACE INTO `notice` (`version`,`mode`,`waitingTime`,`downloadApk`,`neverNotify`,`txt`,`url`,`title`,`btnTitle`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoticeDetailEntity entity) {
        // The four numeric fields go through bindLong, so int values widen without loss.
        statement.bindLong(1, entity.getVersion());
        statement.bindLong(2, entity.getMode());
        statement.bindLong(3, entity.getWaitingTime());
        statement.bindLong(4, entity.getDownloadApk());
        statement.bindLong(5, entity.getNeverNotify());
        // Each getter is called twice, once for the null check and once to bind. A getter
        // returning null gives SQL NULL rather than an empty string.
        if (entity.getTxt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTxt());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTitle());
        }
        if (entity.getBtnTitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getBtnTitle());
        }
      }
    };
    // The DELETE is compiled once and shared; deleteAll acquires it and gives it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM notice";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NoticeDetailEntity content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfNoticeDetailEntity.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // It is released in the outer finally block so the shared statement is returned even when the
    // delete throws.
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
  public NoticeDetailEntity query(final long version) {
    final String _sql = "SELECT * FROM notice WHERE version=?";
    // The query object holds one argument slot, and the version is bound to slot 1, the only
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, version);
    __db.assertNotSuspendingTransaction();
    // No cursor copy is made and no cancellation signal is passed. The cursor is closed in the
    // finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so they need not follow the table order. A missing column
      // throws here.
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitingTime");
      final int _cursorIndexOfDownloadApk = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadApk");
      final int _cursorIndexOfNeverNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "neverNotify");
      final int _cursorIndexOfTxt = CursorUtil.getColumnIndexOrThrow(_cursor, "txt");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTitle");
      final NoticeDetailEntity _result;
      // If several rows share the version, only the first is mapped. No match gives null.
      if (_cursor.moveToFirst()) {
        _result = new NoticeDetailEntity();
        _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        _result.setMode(_cursor.getInt(_cursorIndexOfMode));
        _result.setWaitingTime(_cursor.getInt(_cursorIndexOfWaitingTime));
        _result.setDownloadApk(_cursor.getInt(_cursorIndexOfDownloadApk));
        _result.setNeverNotify(_cursor.getInt(_cursorIndexOfNeverNotify));
        final String _tmpTxt;
        // isNull is checked before getString so a NULL column stays null on the entity.
        if (_cursor.isNull(_cursorIndexOfTxt)) {
          _tmpTxt = null;
        } else {
          _tmpTxt = _cursor.getString(_cursorIndexOfTxt);
        }
        _result.setTxt(_tmpTxt);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _result.setBtnTitle(_tmpBtnTitle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeDetailEntity> queryAll() {
    final String _sql = "SELECT * FROM notice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitingTime");
      final int _cursorIndexOfDownloadApk = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadApk");
      final int _cursorIndexOfNeverNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "neverNotify");
      final int _cursorIndexOfTxt = CursorUtil.getColumnIndexOrThrow(_cursor, "txt");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTitle");
      // The list is sized to the row count up front. With no rows it stays empty, so the caller
      // gets an empty list, not null.
      final List<NoticeDetailEntity> _result = new ArrayList<NoticeDetailEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, including the first, is visited once
      // in cursor order.
      while (_cursor.moveToNext()) {
        final NoticeDetailEntity _item;
        _item = new NoticeDetailEntity();
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        _item.setWaitingTime(_cursor.getInt(_cursorIndexOfWaitingTime));
        _item.setDownloadApk(_cursor.getInt(_cursorIndexOfDownloadApk));
        _item.setNeverNotify(_cursor.getInt(_cursorIndexOfNeverNotify));
        final String _tmpTxt;
        if (_cursor.isNull(_cursorIndexOfTxt)) {
          _tmpTxt = null;
        } else {
          _tmpTxt = _cursor.getString(_cursorIndexOfTxt);
        }
        _item.setTxt(_tmpTxt);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        // Each row gets a new entity, so the list never holds the same object twice.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty: no column here needs a type converter.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
