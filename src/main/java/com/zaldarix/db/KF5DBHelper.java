/*
 * Keeps chat messages in a local SQLite table and converts rows to DBMessage objects and back.
 * openDatabase must run first: it sets the shared db handle and creates the table when the schema
 * lookup in tabbleIsExist finds none. Every list query hands its cursor to convertToStorage, which
 * records the id of the last returned row in lastId. getLastMessages reads that value to page
 * backwards five rows at a time, so any list query moves the paging position.
 */
package com.zaldarix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.zaldarix.model.DBMessage;
import com.zaldarix.model.MessageType;

import java.util.ArrayList;
import java.util.List;

public class KF5DBHelper {

    private static final String DATABAE_NAME = "kf5chatsdk.db";

    private static final int VERSION = 1;

    /**
     * Static, so every instance shares it; each constructor call reassigns the same name.
     */
    private static String DB_TABLE;

    private Context context;

    private static final String KEY_ID = "id";

    /**
     * Id of the final row of the most recent non-empty list query; null until one returns rows,
     * which makes getLastMessages start from the newest row.
     */
    private String lastId = null;

    private static final String MESSAGE_TYPE = "message_type";

    private static final String CONTENT = "message";

    private static final String NAME = "user_name";

    private static final String PATH = "file_path";

    private static final String IS_COM = "is_com";

    private static final String LOCAL_PATH = "local_path";

    private static final String URL = "url";

    private static final String IS_READ = "is_read";

    private  DataBaseHelper openHelper;

    private SQLiteDatabase db;

    private  String DB_CREATE;

    public KF5DBHelper(Context context) {
        this.context = context;
        DB_TABLE = "kf5sdk_";
        // Only PATH may be null; the id column is an auto-incrementing integer key and IS_COM is
        // an integer flag.
        DB_CREATE = "create table " + DB_TABLE + " (" + KEY_ID
                + " integer primary key autoincrement, " + MESSAGE_TYPE
                + " text not null, " + CONTENT + " text not null, " + NAME
                + " text not null, " + IS_COM
                + " integer not null, " + PATH
                + " text null);";
    }

    public void openDatabase() throws SQLiteException {
        openHelper = new DataBaseHelper(context, DATABAE_NAME, null, VERSION);
        // If a writable handle cannot be opened, fall back to a readable one so queries can still
        // run.
        try {
            db = openHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = openHelper.getReadableDatabase();
        }
        // The table is created here rather than by the helper, so this check also recreates it
        // after dropTable.
        boolean isTableExit = tabbleIsExist(openHelper, DB_TABLE);
        if (!isTableExit) {
            db.execSQL(DB_CREATE);
        }
    }

    public void close() {
        try {
            if (openHelper != null) {
                openHelper.close();
            }
            // db is cleared so a closed handle is not reused; queries need openDatabase again
            // afterwards.
            if (db != null) {
                db.close();
                db = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * No ORDER BY, so rows come in whatever order SQLite yields them, and lastId ends at whichever
     * row comes last.
     */
    public List<DBMessage> queryAllData() {
        Cursor cursor = db.query(DB_TABLE, new String[] {
                KEY_ID, MESSAGE_TYPE, NAME,
                CONTENT, PATH, MESSAGE_TYPE, IS_COM
        }, null, null, null, null, null);
        return convertToStorage(cursor);
    }

    /**
     * Newest first by id, so lastId ends at the smallest id in the table.
     */
    public List<DBMessage> queryAllDataOrderByID() {
        Cursor cursor = db.query(DB_TABLE, new String[]{
                KEY_ID, MESSAGE_TYPE, NAME,
                CONTENT, PATH, MESSAGE_TYPE, IS_COM
        }, null, null, null, null,
                KEY_ID + " DESC");
        return convertToStorage(cursor);
    }

    /**
     * Pages backwards in fives. With ids 1 to 12: the first call returns 12 down to 8 and sets
     * lastId to 8, the next returns 7 down to 3 with lastId 3, then 2 and 1 with lastId 1. After
     * that the result is empty and lastId stays 1.
     */
    public List<DBMessage> getLastMessages(){
        Cursor cursor = null;
        if (lastId == null){
            cursor = db.query(DB_TABLE, new String[] {
                    KEY_ID, MESSAGE_TYPE, NAME,
                    CONTENT, PATH, MESSAGE_TYPE, IS_COM
            }, null, null, null, null,
                    KEY_ID + " DESC", "5");
        }else {
            // Only rows older than the previous page: with lastId 8 this selects ids 7, 6, 5, 4
            // and 3.
            cursor = db.query(DB_TABLE, new String[] {
                    KEY_ID, MESSAGE_TYPE, NAME,
                    CONTENT, PATH, MESSAGE_TYPE, IS_COM
            }, KEY_ID + "<" + lastId , null, null, null,
                    KEY_ID + " DESC", "5");
        }
        return convertToStorage(cursor);
    }

    /**
     * Returns null when no row has this id; the id is bound as an argument, not spliced into the
     * SQL.
     */
    public DBMessage queryOneData(String id) {
        Cursor results = db.query(DB_TABLE, new String[] {
                        KEY_ID, MESSAGE_TYPE, NAME, CONTENT, PATH,
                        MESSAGE_TYPE, IS_COM
                },
                KEY_ID + "=?", new String[] {String.valueOf(id)}, null, null, null);
        return getMessage(results);
    }

    /**
     * Does nothing if the table is already gone; the next openDatabase recreates it.
     */
    public void dropTable() {
        boolean isTableExit = tabbleIsExist(openHelper, DB_TABLE);
        String sql = "DROP TABLE " + DB_TABLE;
        if (isTableExit) {
            db.execSQL(sql);
        }
    }

    /**
     * The id comes from the message, so it overrides autoincrement; a null id lets SQLite assign
     * the next one, and an id already in use makes db.insert return -1.
     */
    public long insert(DBMessage message) {
        ContentValues newTableValues = new ContentValues();
        newTableValues.put(KEY_ID, message.getId());
        // Stored as the type's string form, which the readers match against GIF, FILE, IMAGE, MAP,
        // TEXT and VOICE.
        newTableValues.put(MESSAGE_TYPE, message.getMessageType() + "");
        newTableValues.put(NAME, message.getName());
        newTableValues.put(CONTENT, message.getContent());
        newTableValues.put(PATH, message.getFilePath());
        // The Boolean is bound as 1 or 0, matching the == 1 test used when reading.
        newTableValues.put(IS_COM, message.isComMeg());
        return db.insert(DB_TABLE, null, newTableValues);
    }

    /**
     * Walks the cursor once from the first row, building one DBMessage per row and closing the
     * cursor on every path. An empty result returns an empty list and leaves lastId unchanged.
     */
    private List<DBMessage> convertToStorage(Cursor cursor) {
        List<DBMessage> messages = new ArrayList<>();
        int count = cursor.getCount();
        if (count == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return messages;
        }
        for (int i = 0; i < count; i++) {
            DBMessage message = new DBMessage();
            String id = cursor.getString(cursor.getColumnIndex(KEY_ID));
            message.setId(id);
            // Only the final row updates lastId, giving getLastMessages its next upper bound.
            if (i == count -1){
                lastId = id;
            }
            message.setContent(cursor.getString(cursor
                    .getColumnIndex(CONTENT)));
            message.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            message.setFilePath((cursor.getString(cursor
                    .getColumnIndex(PATH))));
            message.setComMeg(cursor.getInt(cursor.getColumnIndex(IS_COM)) == 1);
            String type = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
            // A type string outside these six leaves the message type unset on the DBMessage.
            if (TextUtils.equals("GIF",type)){
                message.setMessageType(MessageType.GIF);
            }else if (TextUtils.equals("FILE",type)){
                message.setMessageType(MessageType.FILE);
            }else if (TextUtils.equals("IMAGE",type)){
                message.setMessageType(MessageType.IMAGE);
            }else if (TextUtils.equals("MAP",type)){
                message.setMessageType(MessageType.MAP);
            }else if (TextUtils.equals("TEXT",type)){
                message.setMessageType(MessageType.TEXT);
            }else if (TextUtils.equals("VOICE",type)){
                message.setMessageType(MessageType.VOICE);
            }
            messages.add(message);
            cursor.moveToNext();
        }
        cursor.close();
        return messages;
    }

    /**
     * Reads only the first row and, after closing the cursor, returns null when there is none.
     */
    private DBMessage getMessage(Cursor cursor){
        DBMessage message = new DBMessage();
        int count = cursor.getCount();
        if (count == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        message.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
        message.setContent(cursor.getString(cursor
                .getColumnIndex(CONTENT)));
        message.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        message.setFilePath((cursor.getString(cursor
                .getColumnIndex(PATH))));
        message.setComMeg(cursor.getInt(cursor.getColumnIndex(IS_COM)) == 1);
        String type = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
        if (TextUtils.equals("FILE",type)){
            message.setMessageType(MessageType.FILE);
        }else if (TextUtils.equals("GIF",type)){
            message.setMessageType(MessageType.GIF);
        }else if (TextUtils.equals("IMAGE",type)){
            message.setMessageType(MessageType.IMAGE);
        }else if (TextUtils.equals("MAP",type)){
            message.setMessageType(MessageType.MAP);
        }else if (TextUtils.equals("TEXT",type)){
            message.setMessageType(MessageType.TEXT);
        }else if (TextUtils.equals("VOICE",type)){
            message.setMessageType(MessageType.VOICE);
        }
        cursor.close();
        return message;
    }

    public long deleteOneData(String id) {
        // Returns the number of rows removed, 0 when the id is absent.
        return db.delete(DB_TABLE, KEY_ID + "=?", new String[] {String.valueOf(id)});
    }

    public void deleteFirstData() {
        // Removes a single row; no ORDER BY is given, so SQLite chooses which.
        String sql = "delete from " + DB_TABLE + " limit 1;";
        db.execSQL(sql);
    }

    /**
     * Looks the trimmed name up in sqlite_master; a null name or any exception during the lookup
     * yields false.
     */
    public static boolean tabbleIsExist(DataBaseHelper openHelper,String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                    + tableName.trim() + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                result = true;
                cursor.close();
                cursor = null;
                return result;
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
        }
        return result;
    }
}
