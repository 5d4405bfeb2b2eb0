package com.taldazo.note18.db.dao;

import B3.j_2;

import android.database.Cursor;

import androidx.lifecycle.X_2;
import androidx.room.D0_2;
import androidx.room.H0_2;
import androidx.room.P0_2;
import androidx.room.w_2;
import androidx.room.x_2;

import com.taldazo.note18.db.entity.SearchKeyEntity;

import j.O_2;
import j.Q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import y3.a_2;
import y3.b_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchKeyDao_Impl implements SearchKeyDao {
  private final D0_2 __db;

  private final x_2<SearchKeyEntity> __insertionAdapterOfSearchKeyEntity;

  private final w_2<SearchKeyEntity> __updateAdapterOfSearchKeyEntity;

  private final P0_2 __preparedStmtOfDeleteBatch;

  private final P0_2 __preparedStmtOfDelete;

  private final P0_2 __preparedStmtOfDeleteAll;

  public SearchKeyDao_Impl(@O_2 final D0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyEntity = new x_2<SearchKeyEntity>(__db) {
      @Override
      @O_2
      public String createQuery() {
        // A timestamp of 0 goes in as NULL through nullif, so a default-valued entity never stores
        // an explicit 0. Any other value that collides with an existing row replaces that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `SearchKey` (`timestamp`,`keywords`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@O_2 final j_2 statement,
          @O_2 final SearchKeyEntity entity) {
        statement.z2(1, entity.getTimestamp());
        if (entity.getKeywords() == null) {
          statement.d3(2);
        } else {
          statement.X1(2, entity.getKeywords());
        }
      }
    };
    this.__updateAdapterOfSearchKeyEntity = new w_2<SearchKeyEntity>(__db) {
      @Override
      @O_2
      public String createQuery() {
        // The timestamp is both set and matched with the same value, so only keywords can change.
        // An entity whose timestamp matches no row updates nothing.
        return "UPDATE OR ABORT `SearchKey` SET `timestamp` = ?,`keywords` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(@O_2 final j_2 statement,
          @O_2 final SearchKeyEntity entity) {
        statement.z2(1, entity.getTimestamp());
        if (entity.getKeywords() == null) {
          statement.d3(2);
        } else {
          statement.X1(2, entity.getKeywords());
        }
        statement.z2(3, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteBatch = new P0_2(__db) {
      @Override
      @O_2
      public String createQuery() {
        // Removes the `limit` oldest rows by timestamp. For example, with 10 rows and limit 3, the
        // three smallest timestamps go. A limit of 0 removes nothing. A negative limit means no
        // bound in SQLite, so every row goes.
        final String _query = "DELETE FROM SearchKey where timestamp in(select timestamp FROM SearchKey ORDER BY  timestamp ASC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new P0_2(__db) {
      @Override
      @O_2
      public String createQuery() {
        // In SQL, `keywords = NULL` is never true, so delete(null) removes no rows, even rows
        // whose keywords are NULL.
        final String _query = "DELETE FROM SearchKey WHERE keywords=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new P0_2(__db) {
      @Override
      @O_2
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
      __updateAdapterOfSearchKeyEntity.handle(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBatch(final int limit) {
    __db.assertNotSuspendingTransaction();
    // The prepared statement is shared. It is handed back in the outer finally so it is returned
    // even when execution or the transaction throws.
    final j_2 _stmt = __preparedStmtOfDeleteBatch.acquire();
    _stmt.z2(1, limit);
    try {
      __db.beginTransaction();
      try {
        _stmt.I();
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
    final j_2 _stmt = __preparedStmtOfDelete.acquire();
    if (key == null) {
      // A null key is bound as NULL rather than skipped, so parameter 1 is always set before
      // execution.
      _stmt.d3(1);
    } else {
      _stmt.X1(1, key);
    }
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
  public long queryKeywordsCount() {
    final String _sql = "SELECT count(*) FROM SearchKey";
    final H0_2 _statement = H0_2.d(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.f(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) always yields exactly one row. The 0 fallback only covers a cursor that
      // unexpectedly comes back empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public X_2<List<SearchKeyEntity>> queryKeywords() {
    // There is no ORDER BY, so callers must not rely on the order of the list.
    final String _sql = "SELECT * FROM SearchKey";
    final H0_2 _statement = H0_2.d(_sql, 0);
    // call() does not release the statement, so it can run more than once. The statement is
    // released only in finalize, when the callable itself is collected.
    return __db.getInvalidationTracker().f(new String[]{"SearchKey"}, false, new Callable<List<SearchKeyEntity>>() {
      @Override
      @Q_2
      public List<SearchKeyEntity> call() throws Exception {
        final Cursor _cursor = b_2.f(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
          final int _cursorIndexOfKeywords = a_2.e(_cursor, "keywords");
          // getCount() sizes the list up front. It runs the query once before the loop reads the
          // rows.
          final List<SearchKeyEntity> _result = new ArrayList<SearchKeyEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchKeyEntity _item;
            _item = new SearchKeyEntity();
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpKeywords;
            // NULL keywords stay null on the entity instead of becoming an empty string.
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
        _statement.release();
      }
    });
  }

  @Override
  public List<String> queryKeywordsLimit(final int limit) {
    // Returns keywords newest first, at most `limit` of them. A row with NULL keywords appears as
    // a null element, not a skipped one.
    final String _sql = "SELECT keywords FROM SearchKey ORDER BY timestamp DESC LIMIT ?";
    final H0_2 _statement = H0_2.d(_sql, 1);
    int _argIndex = 1;
    _statement.z2(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.f(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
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

  @O_2
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
