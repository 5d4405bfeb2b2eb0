/*
 * Reads and writes saved search keywords in the SearchKey table through Room, with each row
 * identified by its timestamp. Every write runs inside its own transaction: insert and update go
 * through entity adapters, and the deletes reuse shared compiled statements that are acquired,
 * bound, executed and then released. One-off reads take a pooled RoomSQLiteQuery and release it
 * after the cursor closes. queryKeywords instead returns LiveData that re-runs whenever SearchKey
 * changes. deleteBatch removes the oldest rows and queryKeywordsLimit reads the newest, so
 * together they can keep the history short.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.taldazo.note18.db.entity.SearchKeyEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchKeyDao_Impl implements SearchKeyDao {
  // Shared by all adapters and statements below; transactions and table invalidation both go
  // through this handle.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchKeyEntity> __insertionAdapterOfSearchKeyEntity;

  private final EntityDeletionOrUpdateAdapter<SearchKeyEntity> __updateAdapterOfSearchKeyEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBatch;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchKeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyEntity = new EntityInsertionAdapter<SearchKeyEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a timestamp of 0 into NULL. OR REPLACE overwrites a row that conflicts on a
        // key column instead of failing.
        return "INSERT OR REPLACE INTO `SearchKey` (`timestamp`,`keywords`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchKeyEntity entity) {
        statement.bindLong(1, entity.getTimestamp());
        // A null keywords value is stored as SQL NULL, and the read paths below turn it back into
        // null.
        if (entity.getKeywords() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKeywords());
        }
      }
    };
    this.__updateAdapterOfSearchKeyEntity = new EntityDeletionOrUpdateAdapter<SearchKeyEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The WHERE clause uses the entity's own timestamp, so only keywords can really change; if
        // no row has that timestamp, nothing is updated.
        return "UPDATE OR ABORT `SearchKey` SET `timestamp` = ?,`keywords` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchKeyEntity entity) {
        statement.bindLong(1, entity.getTimestamp());
        if (entity.getKeywords() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKeywords());
        }
        // The third parameter repeats the timestamp so the WHERE clause finds the row being
        // rewritten.
        statement.bindLong(3, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteBatch = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes the `limit` rows with the smallest timestamps. For example, with timestamps 10,
        // 20 and 30 and a limit of 2, the rows 10 and 20 go. In SQLite a negative LIMIT means no
        // limit, so every row would be removed.
        final String _query = "DELETE FROM SearchKey where timestamp in(select timestamp FROM SearchKey ORDER BY  timestamp ASC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // keywords = NULL is never true in SQL, so binding a null key deletes nothing.
        final String _query = "DELETE FROM SearchKey WHERE keywords=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SearchKey";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchKeyEntity searchHistoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the change back.
      __insertionAdapterOfSearchKeyEntity.insert(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SearchKeyEntity searchHistoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity into the UPDATE above and executes it.
      __updateAdapterOfSearchKeyEntity.handle(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBatch(final int limit) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens and released in the outer
    // finally, so it goes back for reuse even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatch.acquire();
    _stmt.bindLong(1, limit);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBatch.release(_stmt);
    }
  }

  @Override
  public void delete(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null key binds NULL, which matches no row (see the query above).
    if (key == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, key);
    }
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
  public long queryKeywordsCount() {
    // count(*) always yields exactly one row, so the 0L branch below is only a fallback.
    final String _sql = "SELECT count(*) FROM SearchKey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SearchKeyEntity>> queryKeywords() {
    final String _sql = "SELECT * FROM SearchKey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable re-runs each time SearchKey is invalidated, and the same bound statement is
    // reused on every run. That is why it is released in finalize rather than after each call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SearchKey"}, false, new Callable<List<SearchKeyEntity>>() {
      @Override
      @Nullable
      public List<SearchKeyEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
          // The list is pre-sized to the row count, and rows come back in no stated order because
          // the SQL has no ORDER BY.
          final List<SearchKeyEntity> _result = new ArrayList<SearchKeyEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchKeyEntity _item;
            _item = new SearchKeyEntity();
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpKeywords;
            // A NULL keywords column becomes a null field instead of going through getString.
            if (_cursor.isNull(_cursorIndexOfKeywords)) {
              _tmpKeywords = null;
            } else {
              _tmpKeywords = _cursor.getString(_cursorIndexOfKeywords);
            }
            _item.setKeywords(_tmpKeywords);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Runs when the Callable is garbage-collected, returning the shared query to Room's pool.
        _statement.release();
      }
    });
  }

  @Override
  public List<String> queryKeywordsLimit(final int limit) {
    // Returns the newest keywords first. For example, with timestamps 10, 20, 30 and 40 and a
    // limit of 3, it returns the keywords of rows 40, 30 and 20.
    final String _sql = "SELECT keywords FROM SearchKey ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is keywords, since it is the only column selected; a NULL value becomes a null
        // list element.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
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
    // No type converters are needed because both columns are plain long and String values.
    return Collections.emptyList();
  }
}
