/*
 * Carries out HomeTabListDao against the homeGenre table. Each row holds a genre id, page,
 * version, next version and a data list, which the CommonVideoConverters field turns into one
 * string. The constructor builds one insert adapter, one update adapter matched on adapterKey, and
 * two shared delete statements: one clears the table and one is limited to a genre and page. The
 * three read methods share the same column-to-object mapping. The two single-row lookups return
 * the first match or null, while queryAll returns a list. Each write runs in its own transaction.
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
import com.taldazo.note18.network.response.HomeTabAdapterResponse;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class HomeTabListDao_Impl implements HomeTabListDao {
  private final RoomDatabase __db;

  /**
   * Reused by every insert. Its OR REPLACE clause makes a row that collides with an existing one
   * on a unique key overwrite it.
   */
  private final EntityInsertionAdapter<HomeTabAdapterResponse> __insertionAdapterOfHomeTabAdapterResponse;

  private final EntityDeletionOrUpdateAdapter<HomeTabAdapterResponse> __updateAdapterOfHomeTabAdapterResponse;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * A second shared statement is needed because each SharedSQLiteStatement holds one compiled SQL
   * text, and this one filters by genre and page.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final CommonVideoConverters __commonVideoConverters = new CommonVideoConverters();

  public HomeTabListDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeTabAdapterResponse = new EntityInsertionAdapter<HomeTabAdapterResponse>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `homeGenre` (`adapterKey`,`genreId`,`page`,`version`,`nextVersion`,`datas`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HomeTabAdapterResponse entity) {
        // adapterKey is read as a public field rather than through a getter. A null key is bound
        // as NULL.
        if (entity.adapterKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.adapterKey);
        }
        // The numeric columns are bound without null checks because their getters return
        // primitives. page is an int that bindLong widens to long.
        statement.bindLong(2, entity.getGenreId());
        statement.bindLong(3, entity.getPage());
        statement.bindLong(4, entity.getVersion());
        statement.bindLong(5, entity.getNextVersion());
        // The data list becomes one string through the converter. A null result is stored as NULL
        // in column 6.
        final String _tmp = __commonVideoConverters.listToString(entity.getDatas());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
      }
    };
    this.__updateAdapterOfHomeTabAdapterResponse = new EntityDeletionOrUpdateAdapter<HomeTabAdapterResponse>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR REPLACE `homeGenre` SET `adapterKey` = ?,`genreId` = ?,`page` = ?,`version` = ?,`nextVersion` = ?,`datas` = ? WHERE `adapterKey` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HomeTabAdapterResponse entity) {
        if (entity.adapterKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.adapterKey);
        }
        statement.bindLong(2, entity.getGenreId());
        statement.bindLong(3, entity.getPage());
        statement.bindLong(4, entity.getVersion());
        statement.bindLong(5, entity.getNextVersion());
        final String _tmp = __commonVideoConverters.listToString(entity.getDatas());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        // The key is bound again for the WHERE clause, so the row is found by its adapterKey. A
        // null key never equals anything in SQL, so nothing is updated and update() returns 0.
        if (entity.adapterKey == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.adapterKey);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM homeGenre";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The two placeholders are filled in delete(long, int), in the order genreId then page.
        final String _query = "DELETE FROM homeGenre WHERE genreId=? AND page=?";
        return _query;
      }
    };
  }

  @Override
  public HomeTabAdapterResponse query(final String adapterKey) {
    final String _sql = "SELECT * FROM homeGenre WHERE adapterKey=?";
    // One argument slot. The object comes from Room's pool and must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as NULL. Since adapterKey=NULL is never true in SQL, the lookup then
    // finds no row and returns null.
    if (adapterKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adapterKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdapterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "adapterKey");
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfNextVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nextVersion");
      final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
      final HomeTabAdapterResponse _result;
      // Only the first matching row is mapped. With no match the method returns null.
      if (_cursor.moveToFirst()) {
        // The object is created empty and then filled through the public field and the setters.
        _result = new HomeTabAdapterResponse();
        if (_cursor.isNull(_cursorIndexOfAdapterKey)) {
          _result.adapterKey = null;
        } else {
          _result.adapterKey = _cursor.getString(_cursorIndexOfAdapterKey);
        }
        final long _tmpGenreId;
        _tmpGenreId = _cursor.getLong(_cursorIndexOfGenreId);
        _result.setGenreId(_tmpGenreId);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setPage(_tmpPage);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final long _tmpNextVersion;
        _tmpNextVersion = _cursor.getLong(_cursorIndexOfNextVersion);
        _result.setNextVersion(_tmpNextVersion);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDatas)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDatas);
        }
        // The converter receives null when the datas column is NULL, so the list set here depends
        // on that converter's handling of null.
        _result.setDatas(__commonVideoConverters.stringToList(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HomeTabAdapterResponse query(final long genreId, final int page, final long version) {
    final String _sql = "SELECT * FROM homeGenre WHERE genreId=? AND page=? AND version=?";
    // Three slots are bound in SQL order. For example, genreId 7, page 2 and version 5 match only
    // rows holding all three values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, genreId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, version);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdapterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "adapterKey");
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfNextVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nextVersion");
      final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
      final HomeTabAdapterResponse _result;
      // If several rows share the same genre, page and version, only the first one the cursor
      // returns is used.
      if (_cursor.moveToFirst()) {
        _result = new HomeTabAdapterResponse();
        if (_cursor.isNull(_cursorIndexOfAdapterKey)) {
          _result.adapterKey = null;
        } else {
          _result.adapterKey = _cursor.getString(_cursorIndexOfAdapterKey);
        }
        final long _tmpGenreId;
        _tmpGenreId = _cursor.getLong(_cursorIndexOfGenreId);
        _result.setGenreId(_tmpGenreId);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setPage(_tmpPage);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final long _tmpNextVersion;
        _tmpNextVersion = _cursor.getLong(_cursorIndexOfNextVersion);
        _result.setNextVersion(_tmpNextVersion);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDatas)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDatas);
        }
        _result.setDatas(__commonVideoConverters.stringToList(_tmp));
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
  public List<HomeTabAdapterResponse> queryAll() {
    final String _sql = "SELECT * FROM homeGenre";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdapterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "adapterKey");
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfNextVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nextVersion");
      final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
      // The list is sized from the row count up front. An empty table gives an empty list rather
      // than null.
      final List<HomeTabAdapterResponse> _result = new ArrayList<HomeTabAdapterResponse>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext maps each row, including the first,
      // exactly once.
      while (_cursor.moveToNext()) {
        final HomeTabAdapterResponse _item;
        _item = new HomeTabAdapterResponse();
        if (_cursor.isNull(_cursorIndexOfAdapterKey)) {
          _item.adapterKey = null;
        } else {
          _item.adapterKey = _cursor.getString(_cursorIndexOfAdapterKey);
        }
        final long _tmpGenreId;
        _tmpGenreId = _cursor.getLong(_cursorIndexOfGenreId);
        _item.setGenreId(_tmpGenreId);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.setPage(_tmpPage);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final long _tmpNextVersion;
        _tmpNextVersion = _cursor.getLong(_cursorIndexOfNextVersion);
        _item.setNextVersion(_tmpNextVersion);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDatas)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDatas);
        }
        _item.setDatas(__commonVideoConverters.stringToList(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(final HomeTabAdapterResponse response) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows the UPDATE changed, which is 0 when no row has this response's
      // adapterKey.
      final int _total = __updateAdapterOfHomeTabAdapterResponse.handle(response);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final HomeTabAdapterResponse responseList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes exactly one row from the given response.
      __insertionAdapterOfHomeTabAdapterResponse.insert(responseList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // so it goes back even if the delete throws.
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
  public void delete(final long genreId, final int page) {
    __db.assertNotSuspendingTransaction();
    // Both slots are rebound on every call, so values from an earlier call never carry over into
    // this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, genreId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, page);
    try {
      __db.beginTransaction();
      try {
        // Removes every version of the given genre and page. For genreId 7 and page 2, rows with
        // version 5 and version 6 are both deleted.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because the converter is created as a field here rather than supplied from outside.
    return Collections.emptyList();
  }
}
