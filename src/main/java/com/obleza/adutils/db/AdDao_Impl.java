/*
 * Carries out the ad content operations with explicit SQL against a RoomDatabase. Each insert and
 * delete runs in its own transaction. Each query reads cursor columns by name into new AdContent
 * objects. The write statements are reused through SharedSQLiteStatement and are acquired and
 * released around each call. The adInfo list passes through one AdInfoConverters instance as text
 * in both directions, so the stored text must stay in the format that stringToList reads back.
 */
package com.obleza.adutils.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obleza.adutils.db.bean.AdContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AdDao_Impl implements AdDao {
  /**
   * The database that every statement, transaction and cursor in this class goes through.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement for one AdContent; both insert overloads use it.
   */
  private final EntityInsertionAdapter<AdContent> __insertionAdapterOfAdContent;

  /**
   * Turns adInfo into a string when binding and back into a list when reading.
   */
  private final AdInfoConverters __adInfoConverters = new AdInfoConverters();

  /**
   * Deletes a single adId; it is shared so repeated calls reuse one compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AdDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdContent = new EntityInsertionAdapter<AdContent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here must match bind indices 1 to 7 below. OR REPLACE gives the
        // interface's REPLACE strategy, so a row with an existing adId is overwritten.
        return "INSERT OR REPLACE INTO `adContent` (`adId`,`adType`,`adRule`,`countDown`,`interval`,`adInfo`,`plan`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AdContent entity) {
        statement.bindLong(1, entity.adId);
        statement.bindLong(2, entity.adType);
        statement.bindLong(3, entity.adRule);
        statement.bindLong(4, entity.countDown);
        statement.bindLong(5, entity.interval);
        // adInfo is the only nullable column, so a null converter result is bound as SQL NULL and
        // not as text.
        final String _tmp = __adInfoConverters.listToString(entity.adInfo);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.plan);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM AdContent WHERE adId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM AdContent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdContent content) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally. endTransaction in
    // the finally then commits, or rolls back after an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdContent.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<AdContent> content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if any row fails, none of the list is stored. An empty
      // list commits nothing.
      __insertionAdapterOfAdContent.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long adId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement. It must be released in the outer finally so that
    // later calls can get it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Index 1 is the single placeholder in the DELETE; the value is bound before the transaction
    // opens.
    _stmt.bindLong(_argIndex, adId);
    try {
      __db.beginTransaction();
      try {
        // An adId with no matching row changes nothing and raises no error.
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
        // Removes every row but keeps the table and its schema.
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
  public AdContent query(final long adId) {
    final String _sql = "SELECT * FROM AdContent WHERE adId=?";
    // Takes a pooled query holder with one argument slot. It is released in the finally only after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    __db.assertNotSuspendingTransaction();
    // null means the query runs with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once. A missing column throws rather than reading the wrong
      // field.
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
      final int _cursorIndexOfAdRule = CursorUtil.getColumnIndexOrThrow(_cursor, "adRule");
      final int _cursorIndexOfCountDown = CursorUtil.getColumnIndexOrThrow(_cursor, "countDown");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfAdInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "adInfo");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final AdContent _result;
      // Only the first row is read, and because adId is the primary key at most one row can match.
      // An empty cursor gives a null result.
      if (_cursor.moveToFirst()) {
        _result = new AdContent();
        _result.adId = _cursor.getLong(_cursorIndexOfAdId);
        _result.adType = _cursor.getInt(_cursorIndexOfAdType);
        _result.adRule = _cursor.getInt(_cursorIndexOfAdRule);
        _result.countDown = _cursor.getInt(_cursorIndexOfCountDown);
        _result.interval = _cursor.getInt(_cursorIndexOfInterval);
        final String _tmp;
        // A NULL adInfo reaches the converter as null, so stringToList decides what an absent list
        // becomes.
        if (_cursor.isNull(_cursorIndexOfAdInfo)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAdInfo);
        }
        _result.adInfo = __adInfoConverters.stringToList(_tmp);
        _result.plan = _cursor.getInt(_cursorIndexOfPlan);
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
  public List<AdContent> queryList() {
    final String _sql = "SELECT * FROM AdContent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
      final int _cursorIndexOfAdRule = CursorUtil.getColumnIndexOrThrow(_cursor, "adRule");
      final int _cursorIndexOfCountDown = CursorUtil.getColumnIndexOrThrow(_cursor, "countDown");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfAdInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "adInfo");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<AdContent> _result = new ArrayList<AdContent>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        final AdContent _item;
        _item = new AdContent();
        _item.adId = _cursor.getLong(_cursorIndexOfAdId);
        _item.adType = _cursor.getInt(_cursorIndexOfAdType);
        _item.adRule = _cursor.getInt(_cursorIndexOfAdRule);
        _item.countDown = _cursor.getInt(_cursorIndexOfCountDown);
        _item.interval = _cursor.getInt(_cursorIndexOfInterval);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAdInfo)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAdInfo);
        }
        _item.adInfo = __adInfoConverters.stringToList(_tmp);
        _item.plan = _cursor.getInt(_cursorIndexOfPlan);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no converters supplied from outside, because AdInfoConverters is created
    // directly in the field above.
    return Collections.emptyList();
  }
}
