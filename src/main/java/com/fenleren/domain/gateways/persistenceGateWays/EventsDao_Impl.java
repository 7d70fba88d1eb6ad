/*
 * Implements EventsDao on a Room database, storing and reading Event rows in a single SQLite table
 * named Event. The constructor builds two write statements: an insert-or-replace adapter for
 * batches of events and a shared delete-all statement. Each write method runs its statement inside
 * its own transaction. Every read method builds a SELECT, binds its arguments by position and runs
 * it through Room. It then maps each row into a new Event with the same column-to-field mapping,
 * and closes the cursor and returns the pooled query in a finally block. The IN-list queries size
 * their SQL text and argument count from the array passed in at call time.
 */
package com.fenleren.domain.gateways.persistenceGateWays;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenleren.entities.dao.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method does blocking database work on the calling thread, and each one first checks
 * that it is not running inside a coroutine-based Room transaction.
 */
public final class EventsDao_Impl implements EventsDao {
  /**
   * The Room database that all statements and queries run against; it also supplies the
   * transaction calls that wrap the two write methods.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement for Event rows; it is created once per DAO and reused by
   * insertAllEvents for every element of a batch.
   */
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  /**
   * Shared delete statement reused across calls to clearEvents; each use must acquire it first and
   * release it afterwards so the next caller can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearEvents;

  /**
   * Only wires up the two write statements; no SQL runs here, the statement text is handed to Room
   * through each createQuery override.
   */
  public EventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, an event that collides with a stored row on a unique key overwrites
    // that row instead of raising a constraint error.
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // The twelve column names listed here fix the positional order used by bind below; adding
        // or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `Event` (`isPastEvent`,`color`,`id`,`startTS`,`endTS`,`title`,`specializationName`,`specializationColor`,`blockId`,`specialId`,`userId`,`flags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // Booleans go into SQLite as integers: true is stored as 1 and false as 0, and the readers
        // turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isPastEvent() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getColor());
        // The id is a boxed Long, so a null id is bound as SQL NULL; passing it straight to
        // bindLong would unbox it and throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        // startTS and endTS are bound as longs; these are the two columns getWeekEvents compares
        // against its window bounds.
        stmt.bindLong(4, value.getStartTS());
        stmt.bindLong(5, value.getEndTS());
        // The three text columns take null the same way, so bindString is only reached with a
        // non-null value.
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getSpecializationName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSpecializationName());
        }
        if (value.getSpecializationColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSpecializationColor());
        }
        // Positions 9 to 12 finish the placeholder list; the position numbers must stay in step
        // with the column list in createQuery or values land in the wrong columns.
        stmt.bindLong(9, value.getBlockId());
        stmt.bindLong(10, value.getSpecialId());
        stmt.bindLong(11, value.getUserId());
        stmt.bindLong(12, value.getFlags());
      }
    };
    // Deletes every row of Event with no WHERE clause; clearEvents is its only user.
    this.__preparedStmtOfClearEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Event";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns one SQLite row id per element, in the
   * same order as the input list. If any insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back the earlier inserts, so the table never keeps part of a batch.
   */
  @Override
  public List<Long> insertAllEvents(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfEvent.insertAndReturnIdsList(events);
      // Without this call endTransaction rolls back instead of committing, so it must come after
      // the insert and before the finally block runs.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally so the transaction is closed on both the success and the
      // failure path.
      __db.endTransaction();
    }
  }

  /**
   * Empties the Event table in one transaction; it returns nothing, so callers cannot learn how
   * many rows were removed.
   */
  @Override
  public void clearEvents() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back only after it
    // ends, so it stays held for the whole delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEvents.acquire();
    __db.beginTransaction();
    try {
      // The row count returned by executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally so the shared statement is returned even when the delete throws;
      // skipping it would leave the statement held after this call.
      __preparedStmtOfClearEvents.release(_stmt);
    }
  }

  /**
   * Returns every stored event in whatever order SQLite yields them, since the query has no ORDER
   * BY; an empty table gives an empty list.
   */
  @Override
  public List<Event> getAllEvents() {
    final String _sql = "SELECT * FROM Event ";
    // Pooled query with zero bind arguments; it must be released once the cursor is done, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor starts before the first row, so the first moveToNext below lands on row one and
    // the loop ends when no row is left.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * may return
      // columns in any order; a missing column throws here rather than letting the loop misread
      // data.
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      // Presizing with the cursor's row count avoids regrowing the list while rows are added.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        // A NULL id stays null in the Event instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        // getString yields null for a NULL text column, so titles and specialization values stored
        // as NULL come back as null.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        // The constructor takes ten of the twelve columns, in the order id, startTS, endTS, title,
        // specializationName, specializationColor, blockId, specialId, userId, flags; isPastEvent
        // and color are set through setters right after.
        _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        // Any nonzero stored value counts as true, matching the 1 or 0 the insert adapter writes.
        _tmpIsPastEvent = _tmp != 0;
        _item.setPastEvent(_tmpIsPastEvent);
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor close and the query release run even if mapping a row throws, so no cursor
      // is left open.
      _cursor.close();
      // After release the pooled query may be handed to another call, so it must not be used again
      // here.
      _statement.release();
    }
  }

  /**
   * Returns events whose specialId equals any value in the array. For {3, 7} it builds "SELECT *
   * FROM Event where specialId IN(?,?)" and binds 3 at position 1 and 7 at position 2. A null
   * array throws NullPointerException when its length is read.
   */
  @Override
  public List<Event> getFilterSpecial(final int[] specialId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Event where specialId IN(");
    final int _inputSize = specialId.length;
    // Appends one placeholder per array element, comma separated; the SQL text therefore changes
    // with the array length and is built per call rather than kept as a constant.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of IN placeholders because this query has no other
    // parameters; with an empty array it is 0.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at index 1 because SQLite parameters are one-based; each int element is
    // widened to long.
    for (int _item : specialId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      // The row mapping below matches getAllEvents field for field; a change to the Event columns
      // has to be repeated in every read method.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item_1 = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp_1 != 0;
        _item_1.setPastEvent(_tmpIsPastEvent);
        _item_1.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item_1);
      }
      // The list is returned only after every row is mapped; an exception partway through discards
      // the partial list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all events whose userId equals the argument; with a single parameter the SQL can be a
   * fixed string.
   */
  @Override
  public List<Event> getScheduleDbFilterTable(final int userId) {
    final String _sql = "SELECT * FROM Event where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId fills position 1, the only placeholder.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      // Each row becomes a new Event; the loop does no deduplication.
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        // Several constructor arguments are ints next to each other, so swapping two of them would
        // still compile but put values in the wrong fields.
        _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item.setPastEvent(_tmpIsPastEvent);
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all events whose blockId equals the argument; apart from the filtered column it works
   * like getScheduleDbFilterTable.
   */
  @Override
  public List<Event> getScheduleDbFilterBlock(final int blockId) {
    final String _sql = "SELECT * FROM Event where blockId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // blockId fills position 1, the only placeholder.
    _statement.bindLong(_argIndex, blockId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item.setPastEvent(_tmpIsPastEvent);
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Combines the IN filter on specialId with an equality on userId, and a row must satisfy both.
   * For specialId {3, 7} and userId 5 the SQL ends in "IN(?,?) and userId=?" with 3, 7 and 5 bound
   * at positions 1, 2 and 3.
   */
  @Override
  public List<Event> getScheduleDbFilterSpecialAndTable(final int[] specialId, final int userId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Event where specialId IN(");
    final int _inputSize = specialId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" and userId=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One placeholder per array element plus one for userId.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : specialId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // userId's position is computed from the array length rather than taken from the loop counter;
    // for an empty array it lands at position 1.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item_1 = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item_1.setPastEvent(_tmpIsPastEvent);
        _item_1.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds a blockId equality to the specialId and userId filter, and all three conditions must
   * hold. For specialId {4}, userId 5 and blockId 9 it binds 4 at position 1, 5 at position 2 and
   * 9 at position 3.
   */
  @Override
  public List<Event> getScheduleDbFilterSpecialAndTableAndBlock(final int[] specialId,
      final int userId, final int blockId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Event where specialId IN(");
    final int _inputSize = specialId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" and userId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and blockId=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Array length plus the two scalar parameters.
    final int _argCount = _inputSize + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : specialId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, userId);
    // blockId takes the slot right after userId, matching the order in which the two conditions
    // were appended to the SQL.
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, blockId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item_1 = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item_1.setPastEvent(_tmpIsPastEvent);
        _item_1.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters by the specialId set and by blockId while leaving userId unconstrained. The blockId
   * placeholder comes right after the last special id.
   */
  @Override
  public List<Event> getScheduleDbFilterSpecialAndBlock(final int[] specialId, final int blockId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Event where specialId IN(");
    final int _inputSize = specialId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" and blockId=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : specialId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // For specialId {1, 2, 3}, blockId is bound at position 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, blockId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item_1 = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item_1.setPastEvent(_tmpIsPastEvent);
        _item_1.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fixed two-parameter query: userId at position 1 and blockId at position 2, matching the order
   * they appear in the SQL.
   */
  @Override
  public List<Event> getScheduleDbFilterTableAndBlock(final int userId, final int blockId) {
    final String _sql = "SELECT * FROM Event where userId=? and blockId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, blockId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item.setPastEvent(_tmpIsPastEvent);
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns events whose time span overlaps the window from fromTS to toTS. With toTS 200 and
   * fromTS 100, an event from 150 to 250 matches (150 <= 200 and 250 >= 100). An event from 50 to
   * 100 also matches, and one from 50 to 99 does not.
   */
  @Override
  public List<Event> getWeekEvents(final long toTS, final long fromTS) {
    // Both comparisons are inclusive. The first placeholder takes the toTS argument and the
    // second takes fromTS, so the two bind calls below must keep this order.
    final String _sql = "SELECT * FROM Event WHERE startTS <= ? AND endTS >= ?";
    // Two bind arguments; the pooled query is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toTS);
    _argIndex = 2;
    // If fromTS is greater than toTS, only events that start at or before toTS and end at or after
    // fromTS match, that is, events covering the whole gap between the two values.
    _statement.bindLong(_argIndex, fromTS);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsPastEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPastEvent");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpecializationName = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationName");
      final int _cursorIndexOfSpecializationColor = CursorUtil.getColumnIndexOrThrow(_cursor, "specializationColor");
      final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
      final int _cursorIndexOfSpecialId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      // Rows come back in SQLite's order since the query has no ORDER BY, so callers that need
      // events sorted by time must sort the list themselves.
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSpecializationName;
        _tmpSpecializationName = _cursor.getString(_cursorIndexOfSpecializationName);
        final String _tmpSpecializationColor;
        _tmpSpecializationColor = _cursor.getString(_cursorIndexOfSpecializationColor);
        final int _tmpBlockId;
        _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
        final int _tmpSpecialId;
        _tmpSpecialId = _cursor.getInt(_cursorIndexOfSpecialId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpSpecializationName,_tmpSpecializationColor,_tmpBlockId,_tmpSpecialId,_tmpUserId,_tmpFlags);
        final boolean _tmpIsPastEvent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPastEvent);
        _tmpIsPastEvent = _tmp != 0;
        _item.setPastEvent(_tmpIsPastEvent);
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
