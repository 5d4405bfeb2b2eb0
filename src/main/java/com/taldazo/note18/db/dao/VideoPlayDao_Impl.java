/*
 * Stores and reads per-video playback records in VideoPlayHistoryTable, one row per videoId, with
 * the episode list kept as a single text column. The constructor builds an insertion adapter and
 * two reusable delete statements on the same RoomDatabase. insert, delete and deleteAll each run
 * inside a transaction, while query reads at most one row and turns it back into an entity. Both
 * directions pass the list through one VideoEpisodeConverters instance, so the text written by
 * insert is the text query later gives to stringToList.
 */
package com.taldazo.note18.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.taldazo.note18.db.converter.VideoEpisodeConverters;
import com.taldazo.note18.db.entity.VideoPlayHistoryEntity;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class VideoPlayDao_Impl implements VideoPlayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoPlayHistoryEntity> __insertionAdapterOfVideoPlayHistoryEntity;

  /**
   * One converter instance serves both the insertion adapter's bind and query, so writes and reads
   * use the same list-to-text mapping.
   */
  private final VideoEpisodeConverters __videoEpisodeConverters = new VideoEpisodeConverters();

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoPlayDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoPlayHistoryEntity = new EntityInsertionAdapter<VideoPlayHistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a second insert for the same videoId overwrites the whole row, episode
        // list included; nothing is merged with the list already stored.
        return "INSERT OR REPLACE INTO `VideoPlayHistoryTable` (`videoId`,`episodeList`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoPlayHistoryEntity entity) {
        statement.bindLong(1, entity.getVideoId());
        final String _tmp = __videoEpisodeConverters.listToString(entity.getEpisodeList());
        // A null from the converter is stored as SQL NULL, which query reads back as a null string
        // before calling stringToList.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM VideoPlayHistoryTable WHERE videoId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM VideoPlayHistoryTable";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoPlayHistoryEntity entity) {
    // The transaction commits only if the adapter's insert returns without throwing; otherwise
    // endTransaction in the finally block rolls it back.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfVideoPlayHistoryEntity.insert(entity);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final long videoId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens, and the outer finally returns the shared
    // statement even if the delete throws, so later calls can reuse it.
    _stmt.bindLong(_argIndex, videoId);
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
  public VideoPlayHistoryEntity query(final long videoId) {
    final String _sql = "SELECT * FROM VideoPlayHistoryTable WHERE videoId=?";
    // Takes a pooled query with room for one argument; the finally block releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a table missing either column throws here instead of
      // reading the wrong data.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfEpisodeList = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeList");
      final VideoPlayHistoryEntity _result;
      // Only the first row is read, and videoId is the key, so there is at most one; no match
      // returns null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new VideoPlayHistoryEntity();
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _result.setVideoId(_tmpVideoId);
        final String _tmpEpisodeList;
        if (_cursor.isNull(_cursorIndexOfEpisodeList)) {
          _tmpEpisodeList = null;
        } else {
          _tmpEpisodeList = _cursor.getString(_cursorIndexOfEpisodeList);
        }
        _result.setEpisodeList(__videoEpisodeConverters.stringToList(_tmpEpisodeList));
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
    // Empty because the converter is created as a field here, so none has to be supplied from
    // outside.
    return Collections.emptyList();
  }
}
