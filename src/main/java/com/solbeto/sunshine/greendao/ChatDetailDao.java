/*
 * Maps ChatDetail objects to and from the CHAT_DETAIL SQLite table through the hooks that
 * greenDAO's AbstractDao calls around its insert, update, load and query code. Properties, the
 * CREATE TABLE column list, the bind positions and the cursor offsets all share one ordering: a
 * property with ordinal n is cursor column offset+n and statement parameter n+1. Writes go through
 * bindValues and reads through readEntity and readKey. After an insert, updateKeyAfterInsert
 * copies the new row id into the object so later updates and deletes find the row. Adding or
 * moving a field means changing all four places together.
 */
package com.solbeto.sunshine.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO's generator gives (DAO for table "CHAT_DETAIL").
public class ChatDetailDao extends AbstractDao<ChatDetail, Long> {

    public static final String TABLENAME = "CHAT_DETAIL";

    /**
     * Properties of entity ChatDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the column greenDAO uses for the entity
         * key. The Long type lets an unsaved entity carry null here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatId = new Property(1, String.class, "chatId", false, "CHAT_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property IsDoctor = new Property(7, String.class, "isDoctor", false, "IS_DOCTOR");
        public final static Property HasSend = new Property(8, String.class, "hasSend", false, "HAS_SEND");
        public final static Property RandomNum = new Property(9, String.class, "randomNum", false, "RANDOM_NUM");
        public final static Property ConversationId = new Property(10, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property DoctorId = new Property(11, String.class, "doctorId", false, "DOCTOR_ID");
        /**
         * Uses the primitive long class because the column is NOT NULL; every other property of
         * this entity may hold null.
         */
        public final static Property Time = new Property(12, long.class, "time", false, "TIME");
    }

    /**
     * The config carries the table and column metadata greenDAO prepared for this DAO class, and
     * the session is passed to the base class unchanged.
     */
    public ChatDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists. True makes
        // repeated calls harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must stay aligned with the Properties ordinals, because the bind
        // and read methods address columns by position, not by name. AUTOINCREMENT keeps SQLite
        // from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAT_ID\" TEXT," + // 1: chatId
                "\"CONTENT\" TEXT," + // 2: content
                "\"NAME\" TEXT," + // 3: name
                "\"DATE\" TEXT," + // 4: date
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"TYPE\" TEXT," + // 6: type
                "\"IS_DOCTOR\" TEXT," + // 7: isDoctor
                "\"HAS_SEND\" TEXT," + // 8: hasSend
                "\"RANDOM_NUM\" TEXT," + // 9: randomNum
                "\"CONVERSATION_ID\" TEXT," + // 10: conversationId
                "\"DOCTOR_ID\" TEXT," + // 11: doctorId
                "\"TIME\" INTEGER NOT NULL );"); // 12: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDetail entity) {
        // greenDAO reuses compiled statements. Without clearing, a field that is null for this
        // entity would keep the value bound for the previous entity instead of being stored as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound stores NULL in _id on insert, and SQLite then assigns the
        // next row id. For example, an entity with a null id inserted after rows 1 to 4, with none
        // deleted, gets 5.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(2, chatId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String isDoctor = entity.getIsDoctor();
        if (isDoctor != null) {
            stmt.bindString(8, isDoctor);
        }

        String hasSend = entity.getHasSend();
        if (hasSend != null) {
            stmt.bindString(9, hasSend);
        }

        String randomNum = entity.getRandomNum();
        if (randomNum != null) {
            stmt.bindString(10, randomNum);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(11, conversationId);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(12, doctorId);
        }
        // Bound unconditionally because the field is primitive. An object whose time was never set
        // writes 0, which satisfies the NOT NULL column.
        stmt.bindLong(13, entity.getTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the plain Android statement type.
     * The two must stay identical, or rows written through one statement type would differ from
     * those written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(2, chatId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String isDoctor = entity.getIsDoctor();
        if (isDoctor != null) {
            stmt.bindString(8, isDoctor);
        }

        String hasSend = entity.getHasSend();
        if (hasSend != null) {
            stmt.bindString(9, hasSend);
        }

        String randomNum = entity.getRandomNum();
        if (randomNum != null) {
            stmt.bindString(10, randomNum);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(11, conversationId);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(12, doctorId);
        }
        stmt.bindLong(13, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, which is nonzero when these
        // columns follow others in a joined result. The key is read from column offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatDetail readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so that a stored NULL becomes a Java
        // null rather than a typed default. For example, with offset 3, conversationId (ordinal
        // 10) comes from cursor column 13.
        ChatDetail entity = new ChatDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isDoctor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hasSend
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // randomNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // conversationId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // doctorId
            cursor.getLong(offset + 12) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatDetail entity, int offset) {
        // Overwrites every field of an existing object in place, including setting fields back to
        // null, so the refreshed object matches the row exactly rather than mixing in old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsDoctor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHasSend(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRandomNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConversationId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDoctorId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // No null check is needed here because the NOT NULL constraint guarantees a value in this
        // column.
        entity.setTime(cursor.getLong(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatDetail entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id is declared INTEGER
        // PRIMARY KEY, it is the same number as _id, so the object now carries its real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatDetail entity) {
        // Returns null for a null entity, while hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatDetail entity) {
        // True only once an id has been set, either by the caller or by updateKeyAfterInsert after
        // an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update and refresh operations work on this entity.
        return true;
    }

}
