/*
 * Stores download task records in one SQLite table through Room and reads them back as
 * DownloadEntity objects. Writes go through an insertion adapter or one of two reusable delete
 * statements, and each write runs inside its own transaction. Reads bind their filter values into
 * a pooled query, walk the cursor and copy every column into a fresh entity. The m3u8 and header
 * fields pass through the two converter instances held as fields, as text on the way in and back
 * on the way out. A caller needs no call order here beyond building the object with an open
 * database, because each method acquires and releases its own statements.
 */
package com.obleza.downloader.db.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obleza.downloader.db.DownloadEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The unchecked-warning suppression covers the generic adapter and list code below. Every read
 * method maps the same twenty columns in the same order as the insert statement, so a column added
 * to the table has to be added to the insert column list, to bind, and to each of the ten read
 * methods, or it will be silently dropped on write or never filled on read.
 */
@SuppressWarnings("unchecked")
public final class DownloadDao_Impl implements DownloadDao {
  /**
   * Database that every method runs against. It provides the transaction calls, the
   * suspending-transaction check and the cursor queries, and it is handed to the adapter and the
   * two shared statements so they compile against the same connection.
   */
  private final RoomDatabase __db;

  /**
   * Writes one entity per call using the INSERT OR REPLACE text and the bind method defined in the
   * constructor. Only insert uses it.
   */
  private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  /**
   * Reusable compiled statement for deleting rows by url. It is acquired and released around each
   * call of delete, so two calls never bind into the same statement object at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable compiled statement with no arguments that empties the table. It follows the same
   * acquire and release pattern as the url delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Turns the m3u8 value into a column string in bind and back in every read method. One instance
   * is kept for the life of this object and shared by all calls.
   */
  private final M3U8Converters __m3U8Converters = new M3U8Converters();

  /**
   * Turns the header value into a column string in bind and back in every read method through
   * mapToString and stringToList, one instance shared by all calls.
   */
  private final MapConverters __mapConverters = new MapConverters();

  /**
   * Builds the adapter and both shared statements once, so later calls only bind values and do not
   * rebuild SQL text. The field converters are created before this body runs, because Java runs
   * field initializers first, so bind can use them.
   */
  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies the SQL text and the binding step, and the insert method wraps its use
    // in a transaction.
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that breaks a uniqueness or primary-key rule on the table
        // deletes the old row and takes its place instead of failing. The twenty placeholders
        // match the twenty listed columns by position, and bind fills them in that order.
        return "INSERT OR REPLACE INTO `DownloadEntity` (`url`,`videoName`,`coverUrl`,`videoId`,`state`,`episode`,`percent`,`sourceId`,`category`,`retryTime`,`watchTime`,`contentLength`,`filePath`,`errorMsg`,`fromUrl`,`episodeName`,`coverFilePath`,`m3u8`,`header`,`fileDirPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 20 in the column order of the INSERT text. Nullable text fields
      // get an explicit bindNull, because binding a null Java string directly is not done here.
      // Primitive fields have no null case and are bound as is.
      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // url and videoName are read as public fields, while the other values come through
        // getters. Both paths bind the same way: NULL when the value is null, the text otherwise.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.videoName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.videoName);
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoverUrl());
        }
        // Java ints such as state, episode and sourceId widen to long without loss when bound, and
        // the read side narrows them back with getInt. For example, state 3 is stored as 3 and
        // read back as 3.
        stmt.bindLong(4, value.getVideoId());
        stmt.bindLong(5, value.getState());
        stmt.bindLong(6, value.getEpisode());
        // The float percent is stored through bindDouble. Widening a float to double is exact, so
        // reading it back with getFloat returns the same float. For example, 0.25f is stored as
        // 0.25 and comes back as 0.25f.
        stmt.bindDouble(7, value.getPercent());
        stmt.bindLong(8, value.getSourceId());
        stmt.bindLong(9, value.getCategory());
        stmt.bindLong(10, value.getRetryTime());
        stmt.bindLong(11, value.getWatchTime());
        stmt.bindLong(12, value.getContentLength());
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        if (value.getErrorMsg() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getErrorMsg());
        }
        if (value.getFromUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFromUrl());
        }
        if (value.getEpisodeName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEpisodeName());
        }
        if (value.getCoverFilePath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCoverFilePath());
        }
        // The converter result, not the raw m3u8 value, decides between NULL and text. Whatever
        // the converter returns for a given list is what gets stored.
        final String _tmp = __m3U8Converters.listToString(value.getM3u8());
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp);
        }
        // Header text comes from mapToString, and the read methods decode it with the converter's
        // stringToList. Both directions have to use the same format, or headers will not
        // round-trip.
        final String _tmp_1 = __mapConverters.mapToString(value.getHeader());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        // Column 20, the last placeholder. The count of 20 in the VALUES list and this final index
        // must stay in step.
        if (value.getFileDirPath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFileDirPath());
        }
      }
    };
    // Statement for the url delete. SharedSQLiteStatement hands out the same compiled statement on
    // each acquire while it is free.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is written in lowercase here while the INSERT quotes `DownloadEntity`.
        // SQLite matches table names without regard to case, so both refer to the same table.
        final String _query = "DELETE FROM downloadentity WHERE url=?";
        return _query;
      }
    };
    // Statement for clearing the table, built the same way as the url delete.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row. There is nothing to bind before running it.
        final String _query = "DELETE FROM downloadentity";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so there are no converter classes that a caller must supply for this
   * object. Both converters it uses are created directly as fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes one entity inside its own transaction. If the adapter throws, setTransactionSuccessful
   * is skipped, and endTransaction in the finally block then rolls back, so a half-written row is
   * never committed.
   */
  @Override
  public void insert(final DownloadEntity entity) {
    // Throws if this blocking call is made from inside a suspending Room transaction, where it
    // could deadlock on the transaction thread. Every method here makes this check before it
    // touches the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity through the adapter's bind method and runs the INSERT OR REPLACE. A null
      // entity is not checked here and goes straight to the adapter.
      __insertionAdapterOfDownloadEntity.insert(entity);
      // Marks the transaction for commit. It is reached only when the insert returned without
      // throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether the line above ran. The finally block makes
      // sure the transaction is closed on both paths.
      __db.endTransaction();
    }
  }

  /**
   * Removes rows whose url equals the argument. The statement is bound before the transaction
   * opens and released only after the transaction has ended.
   */
  @Override
  public void delete(final String url) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement. The matching release in the finally block returns it for the
    // next call, and skipping that release would force later calls to compile a fresh statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null url binds SQL NULL. Because url=NULL is never true in SQL, a null argument deletes
    // nothing.
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    // The delete runs in a transaction so that it commits as one step. If executeUpdateDelete
    // throws, the transaction rolls back.
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which this method discards. Zero matches is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is closed before the statement goes back to the shared slot, so the
      // statement is no longer in use when another caller acquires it.
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction, using the same acquire, execute and release steps as the
   * url delete.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement has no placeholders, so it can be run right after it is acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes all rows. The count it returns is ignored, and an empty table gives zero without
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction first and then returns the statement, keeping the same order as the
      // url delete.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns rows whose state differs from both arguments. For example, with successStatus 3 and
   * deleteStatus 5, rows in states 0, 1, 2 and 4 are returned, while rows in states 3 and 5 are
   * left out. Passing the same value twice excludes only that one state.
   */
  @Override
  public List<DownloadEntity> getRunningTasks(final int successStatus, final int deleteStatus) {
    // Both conditions must hold. A row with a NULL state would make != evaluate to NULL and be
    // excluded, although insert always binds a number for state.
    final String _sql = "SELECT * FROM downloadentity WHERE state!=? AND state!=?";
    // Takes a pooled query sized for two arguments. The release in the finally block returns it to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument order follows the placeholders: successStatus fills the first state!= and
    // deleteStatus fills the second. Because the test is symmetric, swapping them would give the
    // same rows.
    _statement.bindLong(_argIndex, successStatus);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleteStatus);
    // Checked before the query runs, for the same reason as in the write methods.
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means no cancellation signal.
    // The rows are read lazily from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop. getColumnIndexOrThrow throws if a
      // column name is missing from the result, so a table without one of these twenty columns
      // fails here, before any row is read.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // The row count only sizes the list up front. An empty result gives an empty list, not null.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call moves onto row one and the loop
      // ends when no rows are left.
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        // A new entity per row, so the entities in the returned list do not share state.
        _item = new DownloadEntity();
        final String _tmpUrl;
        // Text columns are checked with isNull first, so a stored NULL becomes a Java null rather
        // than whatever getString would return for it.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // url and videoName are assigned as public fields, matching how bind reads them. The
        // remaining values go through setters.
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        // coverUrl is the first value restored through a setter. From here on, every field except
        // the two above uses its setter.
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        // Numeric columns are read with no null check. videoId, watchTime and contentLength are
        // read as long, and the other whole-number columns as int.
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        // Read back with getFloat, which matches the float stored through bindDouble in bind.
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        // The raw m3u8 text is fetched first, and NULL stays null, so the converter receives a
        // null string in that case.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        // The converter rebuilds the list from the stored text. Its handling of a null argument
        // decides what an entity with no stored m3u8 value gets.
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        // The header text goes through the map converter's stringToList, the reverse of the
        // mapToString call in bind.
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        // Rows are added in cursor order. The SQL has no ORDER BY, so the order of the list is
        // whatever SQLite returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor even if a column lookup or a converter throws, so the database resources
      // behind it are not leaked.
      _cursor.close();
      // Returns the pooled query after the cursor is closed. Releasing it earlier could let
      // another call rebind it while it is still being read.
      _statement.release();
    }
  }

  /**
   * Lists every row for one videoId and episode pair. Several rows can match, for example one per
   * source, so the result is a list and may be empty.
   */
  @Override
  public List<DownloadEntity> getTasksByVideoIdAndEpisode(final long videoId, final int episode) {
    // Both conditions are equality tests on numeric columns, so any value can be passed, and a
    // pair that matches no row gives an empty list.
    final String _sql = "SELECT * FROM downloadentity WHERE videoId=? AND episode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // videoId is bound as a long and episode as an int widened to long, in the same order as the
    // placeholders.
    _statement.bindLong(_argIndex, videoId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, episode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // Same row-to-entity mapping as getRunningTasks, only the filter differs. A change to one
      // read method's mapping has to be repeated in all ten.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        // The converter rebuilds the m3u8 list for each matched row, so each returned entity holds
        // its own list.
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      // Returns the filled list, and the finally block closes the cursor and releases the query
      // after the return value is computed.
      return _result;
    } finally {
      // Same close-then-release order as the other read methods.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows for one videoId that are in exactly the given state. For example, videoId 42 and
   * status 2 returns only rows where videoId is 42 and state is 2.
   */
  @Override
  public List<DownloadEntity> getTasksByVideoIdAndStatus(final long videoId, final int status) {
    // Unlike getRunningTasks this is an equality test, so it selects a single state rather than
    // excluding two.
    final String _sql = "SELECT * FROM downloadentity WHERE videoId=? AND state=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    _argIndex = 2;
    // status fills the second placeholder, matching state=? in the SQL.
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // An empty match gives an empty list, sized to zero by getCount.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      // Returns the list built in cursor order, with no sorting applied.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows for one videoId coming from one sourceId. Both values are numeric and bound as
   * longs.
   */
  @Override
  public List<DownloadEntity> getTasksByVideoIdAndSourceId(final long videoId, final int sourceId) {
    // Filters on sourceId rather than episode, so rows for every episode of that video and source
    // come back together.
    final String _sql = "SELECT * FROM downloadentity WHERE videoId=? AND sourceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    _argIndex = 2;
    // sourceId is an int widened to long for the second placeholder.
    _statement.bindLong(_argIndex, sourceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // Mapping is the same as in the other list queries. Only the WHERE clause and its bound
      // values differ between them.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        // The header value for each row is rebuilt through the map converter, as in every read
        // method.
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose url equals the argument, or null when none matches. A null url
   * binds NULL, and url=NULL never matches, so that case returns null.
   */
  @Override
  public DownloadEntity getTaskByUrl(final String url) {
    // If several rows shared a url, only the first row the cursor returns is read. The SQL has no
    // ORDER BY, so which one is first is not fixed.
    final String _sql = "SELECT * FROM downloadentity WHERE url=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same null check as in delete, so a null argument becomes SQL NULL instead of an error.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      final DownloadEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null result below. Only
      // that first row is copied into the entity.
      if (_cursor.moveToFirst()) {
        _result = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // The single-row path fills fields in the same order and with the same null handling as
        // the list loops, but writes to _result instead of a per-row item.
        _result.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _result.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _result.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _result.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _result.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _result.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _result.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _result.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _result.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _result.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _result.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _result.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _result.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _result.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _result.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _result.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _result.setFileDirPath(_tmpFileDirPath);
      } else {
        // No matching row gives null rather than an empty entity, so callers must check for null
        // before using the result.
        _result = null;
      }
      // Returned after the mapping or the null assignment. The cursor and query are still cleaned
      // up by the finally block.
      return _result;
    } finally {
      // Close and release run on both the found and not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite the parameter order (videoId, episode, status), the SQL tests videoId, then state,
   * then episode, and the bindings follow the SQL. For example, videoId 7, episode 3 and status 2
   * match rows with videoId 7, state 2 and episode 3.
   */
  @Override
  public List<DownloadEntity> getTaskByVideoIdAndEpisodeAndStatus(final long videoId,
      final int episode, final int status) {
    // Three equality tests joined by AND, so all three must match for a row to be returned.
    final String _sql = "SELECT * FROM downloadentity WHERE videoId=? AND state=? AND episode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The second placeholder takes status and the third takes episode. Swapping these two binds
    // would filter state by the episode value.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    _argIndex = 3;
    _statement.bindLong(_argIndex, episode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // Several rows can still match all three values, so the result is a list, sized by the row
      // count.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload takes a String and filters on videoName, sourceId and episode, with the third
   * parameter bound to sourceId. For example, name "A", episode 3 and sourceId 1 select rows where
   * videoName is "A", sourceId is 1 and episode is 3.
   */
  @Override
  public List<DownloadEntity> getTaskByVideoIdAndEpisodeAndStatus(final String videoName,
      final int episode, final int sourceId) {
    // The text comparison on videoName is an exact match under SQLite's default rules, which
    // compare text with case.
    final String _sql = "SELECT * FROM downloadentity WHERE videoName=? AND sourceId=? AND episode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null name binds NULL, and videoName=NULL never matches, so a null name returns an empty
    // list.
    if (videoName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoName);
    }
    _argIndex = 2;
    // The parameter named sourceId goes to the second placeholder, the sourceId=? test.
    _statement.bindLong(_argIndex, sourceId);
    _argIndex = 3;
    // The parameter named episode goes to the third placeholder, the episode=? test.
    _statement.bindLong(_argIndex, episode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // Rows are mapped with the same twenty column lookups as in the other read methods.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table with no filter. The whole table is turned into entities in one
   * list, so memory use grows with the number of stored rows.
   */
  @Override
  public List<DownloadEntity> getAllTasks() {
    // No WHERE clause and no placeholders. The row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM downloadentity";
    // A pooled query with zero arguments. It is still released in the finally block like the
    // others.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // An empty table gives an empty list, never null.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      // Returns the full list, with each entity built fresh for its row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows in exactly one state, across all videos. For example, targetStatus 2 returns every
   * row whose state is 2.
   */
  @Override
  public List<DownloadEntity> getTasksByStatus(final int targetStatus) {
    // The single equality test on state is the complement of getRunningTasks, which excludes
    // states rather than selecting one.
    final String _sql = "SELECT * FROM downloadentity WHERE state=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // targetStatus widens from int to long for the one placeholder.
    _statement.bindLong(_argIndex, targetStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      // No match gives an empty list.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _item.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _item.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _item.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _item.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _item.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _item.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _item.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _item.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _item.setFileDirPath(_tmpFileDirPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row matching videoId, sourceId and episode together, or null when none does.
   * Only one entity comes back even if more than one row matches.
   */
  @Override
  public DownloadEntity getTasksByVideoAndSourceIdAndEpisode(final long videoId, final int sourceId,
      final int episode) {
    // Placeholders run videoId, sourceId, episode, the same order as the method's parameters.
    final String _sql = "SELECT * FROM downloadentity WHERE videoId=? AND sourceId=? AND episode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // All three values are bound as longs, with sourceId and episode widened from int.
    _statement.bindLong(_argIndex, videoId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sourceId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, episode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retryTime");
      final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfFromUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUrl");
      final int _cursorIndexOfEpisodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeName");
      final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
      final int _cursorIndexOfM3u8 = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFileDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirPath");
      final DownloadEntity _result;
      // moveToFirst decides between building an entity from the first row and returning null. Any
      // later matching rows are not read.
      if (_cursor.moveToFirst()) {
        _result = new DownloadEntity();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.url = _tmpUrl;
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _result.videoName = _tmpVideoName;
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _result.setCoverUrl(_tmpCoverUrl);
        final long _tmpVideoId;
        _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
        _result.setVideoId(_tmpVideoId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _result.setEpisode(_tmpEpisode);
        final float _tmpPercent;
        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
        _result.setPercent(_tmpPercent);
        final int _tmpSourceId;
        _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _result.setSourceId(_tmpSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final int _tmpRetryTime;
        _tmpRetryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _result.setRetryTime(_tmpRetryTime);
        final long _tmpWatchTime;
        _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime);
        _result.setWatchTime(_tmpWatchTime);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _result.setContentLength(_tmpContentLength);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _result.setErrorMsg(_tmpErrorMsg);
        final String _tmpFromUrl;
        if (_cursor.isNull(_cursorIndexOfFromUrl)) {
          _tmpFromUrl = null;
        } else {
          _tmpFromUrl = _cursor.getString(_cursorIndexOfFromUrl);
        }
        _result.setFromUrl(_tmpFromUrl);
        final String _tmpEpisodeName;
        if (_cursor.isNull(_cursorIndexOfEpisodeName)) {
          _tmpEpisodeName = null;
        } else {
          _tmpEpisodeName = _cursor.getString(_cursorIndexOfEpisodeName);
        }
        _result.setEpisodeName(_tmpEpisodeName);
        final String _tmpCoverFilePath;
        if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
          _tmpCoverFilePath = null;
        } else {
          _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
        }
        _result.setCoverFilePath(_tmpCoverFilePath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfM3u8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfM3u8);
        }
        _result.setM3u8(__m3U8Converters.stringToList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeader);
        }
        _result.setHeader(__mapConverters.stringToList(_tmp_1));
        final String _tmpFileDirPath;
        if (_cursor.isNull(_cursorIndexOfFileDirPath)) {
          _tmpFileDirPath = null;
        } else {
          _tmpFileDirPath = _cursor.getString(_cursorIndexOfFileDirPath);
        }
        _result.setFileDirPath(_tmpFileDirPath);
      } else {
        // No match gives null, as in getTaskByUrl.
        _result = null;
      }
      // The entity or null is handed back, and the finally block still runs afterwards.
      return _result;
    } finally {
      // Closes the cursor before releasing the pooled query, the same order used by every read
      // method.
      _cursor.close();
      _statement.release();
    }
  }
}
