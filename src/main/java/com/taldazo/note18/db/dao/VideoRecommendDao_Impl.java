/*
 * Implements the recommendation cache over the videoRecommend table, whose rows carry an _id, a
 * genreId and a data list stored as text through CommonVideoConverters. The constructor prepares
 * an insertion adapter, an update adapter and two reusable delete statements on one RoomDatabase.
 * Every write wraps its statement in a transaction that commits only when nothing throws. insert
 * and update find rows by _id, but delete and query go by genreId, so an entity must keep the _id
 * it was loaded with for update to reach the same row.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.CommonVideoConverters;
import com.taldazo.note18.db.entity.VideoRecommendEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class VideoRecommendDao_Impl implements VideoRecommendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoRecommendEntity> __insertionAdapterOfVideoRecommendEntity;

  /**
   * Shared by both adapters and by query, so the list is written and read in the same text form.
   */
  private final CommonVideoConverters __commonVideoConverters = new CommonVideoConverters();

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final EntityDeletionOrUpdateAdapter<VideoRecommendEntity> __updateAdapterOfVideoRecommendEntity;

  public VideoRecommendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoRecommendEntity = new EntityInsertionAdapter<VideoRecommendEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif binds an _id of 0 as NULL, letting the database fill the key for a new entity,
        // while a nonzero _id replaces the row that already has that id.
        return "INSERT OR REPLACE INTO `videoRecommend` (`_id`,`genreId`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final VideoRecommendEntity entity) {
        statement.bindLong(1, entity._id);
        statement.bindLong(2, entity.genreId);
        final String _tmp = __commonVideoConverters.listToString(entity.data);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
      }
    };
    this.__updateAdapterOfVideoRecommendEntity = new EntityDeletionOrUpdateAdapter<VideoRecommendEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // genreId and data are overwritten from the entity; the row itself is chosen only by _id,
        // bound again as the fourth argument.
        return "UPDATE OR REPLACE `videoRecommend` SET `_id` = ?,`genreId` = ?,`data` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final VideoRecommendEntity entity) {
        statement.bindLong(1, entity._id);
        statement.bindLong(2, entity.genreId);
        final String _tmp = __commonVideoConverters.listToString(entity.data);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Example: an entity with _id 7 and genreId 3 updates row 7 whatever genre it held before;
        // if no row has that _id, nothing changes.
        statement.bindLong(4, entity._id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM videoRecommend WHERE genreId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM videoRecommend";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoRecommendEntity entity) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfVideoRecommendEntity.insert(entity);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final long genreId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The statement removes every row with this genreId, not just the first one.
    _stmt.bindLong(_argIndex, genreId);
    try {
      this.__db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    try {
      this.__db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int update(final VideoRecommendEntity entity) {
    this.__db.assertNotSuspendingTransaction();
    // handle returns the count of changed rows, so the result is 0 when no row has the entity's
    // _id and 1 when one does; the transaction ends after the return value is set.
    int _total = 0;
    this.__db.beginTransaction();
    try {
      _total +=__updateAdapterOfVideoRecommendEntity.handle(entity);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public VideoRecommendEntity query(final int genreId) {
    final String _sql = "SELECT * FROM videoRecommend WHERE genreId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // delete takes a long genreId and this takes an int, but both bind with bindLong, so the int
    // widens without change.
    _statement.bindLong(_argIndex, genreId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final VideoRecommendEntity _result;
      // Only the first matching row is read; further rows with the same genreId are ignored, and
      // no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new VideoRecommendEntity();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        // Read as int to match the query's int parameter.
        _result.genreId = _cursor.getInt(_cursorIndexOfGenreId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _result.data = __commonVideoConverters.stringToList(_tmpData);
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
    // Empty because the converter is created as a field, so none has to be supplied by the
    // database builder.
    return Collections.emptyList();
  }
}
