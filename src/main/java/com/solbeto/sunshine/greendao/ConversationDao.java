/*
 * Maps Conversation objects to and from the CONVERSATION SQLite table through the AbstractDao
 * hooks greenDAO calls during inserts, updates and loads. As in the chat-detail mapping, ordinal n
 * of a property is cursor column offset+n and statement parameter n+1, and the table definition
 * lists columns in that same order. Unlike that table, no column here is NOT NULL, so every bind
 * is conditional and every read is null-checked. After an insert, updateKeyAfterInsert stores the
 * new row id in the object.
 */
package com.solbeto.sunshine.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO's generator gives (DAO for table "CONVERSATION").
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key, so greenDAO's load, update and delete by key all address _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Unread = new Property(4, String.class, "unread", false, "UNREAD");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        /**
         * The only non-text, non-key property. It is stored in a REAL column and mapped to a
         * nullable Double.
         */
        public final static Property Time = new Property(7, Double.class, "time", false, "TIME");
        public final static Property DateTime = new Property(8, String.class, "dateTime", false, "DATE_TIME");
        public final static Property DoctorId = new Property(9, String.class, "doctorId", false, "DOCTOR_ID");
    }

    /**
     * Both arguments go straight to AbstractDao, which keeps the config's table metadata for its
     * generated SQL.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // False suits a brand-new database, where the statement should fail if the table somehow
        // exists; true makes the call repeatable.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column positions here are what the bind indexes and cursor offsets below rely on, so
        // a new column must be appended in the same position everywhere.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"UNREAD\" TEXT," + // 4: unread
                "\"CONTENT\" TEXT," + // 5: content
                "\"DATE\" TEXT," + // 6: date
                "\"TIME\" REAL," + // 7: time
                "\"DATE_TIME\" TEXT," + // 8: dateTime
                "\"DOCTOR_ID\" TEXT);"); // 9: doctorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clearing first matters because the statement is reused: a field that is null now must
        // end up NULL, not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id becomes NULL on insert, so SQLite picks the row id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String unread = entity.getUnread();
        if (unread != null) {
            stmt.bindString(5, unread);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        // bindDouble writes the value as REAL. For example, 12.5 is stored as 12.5, while null
        // leaves parameter 8 unbound and the column NULL.
        Double time = entity.getTime();
        if (time != null) {
            stmt.bindDouble(8, time);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(9, dateTime);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(10, doctorId);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for the Android statement type; any change to one
     * must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String unread = entity.getUnread();
        if (unread != null) {
            stmt.bindString(5, unread);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        Double time = entity.getTime();
        if (time != null) {
            stmt.bindDouble(8, time);
        }

        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(9, dateTime);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(10, doctorId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns in the cursor; a NULL there yields
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // With offset 0, time is read from cursor column 7 and doctorId from column 9. With offset
        // 5, the same fields come from columns 12 and 14.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unread
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // doctorId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refreshes an existing object in place; null columns overwrite old values with null
        // rather than leaving them untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnread(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getDouble is only reached when the column is not NULL, so the Double stays null for a
        // NULL column.
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setDateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDoctorId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the insert's rowId equals the stored _id, so the
        // object now holds its real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // Calls getId directly, so the entity must not be null. It is true once an id has been set
        // by the caller or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh Conversation rows in place.
        return true;
    }

}
