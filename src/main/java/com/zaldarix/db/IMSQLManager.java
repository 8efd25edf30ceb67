/*
 * Stores chat messages in one SQLite table and reads them back newest first, a page at a time. A
 * static DBHelper is created lazily by getDB from the application context. Every public method is
 * static synchronized, so all database work through this class runs one call at a time on the
 * class lock. Rows are inserted with the message's local mark and later updated or deleted by that
 * mark. Paging state is the static lastId: getLastMessageId and reset clear it, and each
 * getPageMessages call advances it.
 */
package com.zaldarix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageStatus;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录的数据库操作。一个表，列名见DataBaseColumn：mark存消息标识(value)，
 * message存文本，上传消息存上传令牌。socket和计时器线程也会调用，所以方法都是同步的。
 */
public class IMSQLManager {

    private static final String DATABASE_NAME = "kf5chat.db";

    /**
     * onUpgrade does nothing, so raising this number leaves an existing table exactly as it is;
     * columns added in onCreate appear only when the database file is created anew.
     */
    private static final int VERSION = 1;

    private static final String TABLE = "im_message";

    /** 每页条数 */
    private static final String PAGE_SIZE = "5";

    private static DBHelper helper;

    /** 分页位置：上一页最后一条的id，为null时从最新一条开始 */
    private static String lastId;

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ID is the local autoincrement row key that paging uses, kept apart from MESSAGE_ID,
            // the server's id; boolean flags go into integer columns.
            db.execSQL("create table " + TABLE + " ("
                    + DataBaseColumn.ID + " integer primary key autoincrement, "
                    + DataBaseColumn.MESSAGE_ID + " integer, "
                    + DataBaseColumn.MESSAGE_TYPE + " text, "
                    + DataBaseColumn.CHAT_ID + " integer, "
                    + DataBaseColumn.IS_READ + " integer, "
                    + DataBaseColumn.SEND_STATUS + " integer, "
                    + DataBaseColumn.CREADTE_DATE + " integer, "
                    + DataBaseColumn.FILE_URL + " text, "
                    + DataBaseColumn.FILE_PATH + " text, "
                    + DataBaseColumn.MESSAGE + " text, "
                    + DataBaseColumn.FILE_TYPE + " text, "
                    + DataBaseColumn.IS_COM + " integer, "
                    + DataBaseColumn.MARK + " text);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Uses the application context so the helper never holds an Activity. getWritableDatabase
     * creates the file on first use and returns the already open database after that. Only
     * synchronized methods reach this, which keeps the lazy creation from running twice at once.
     */
    private static SQLiteDatabase getDB(Context context) {
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static synchronized void insertMessage(Context context, IMMessage imMessage) {
        ContentValues values = new ContentValues();
        values.put(DataBaseColumn.MESSAGE_ID, imMessage.getId());
        if (imMessage.getMessageType() != null) {
            // Stored by enum name so buildMessage can turn it back with valueOf; with a null type
            // the column stays null.
            values.put(DataBaseColumn.MESSAGE_TYPE, imMessage.getMessageType().name());
        }
        values.put(DataBaseColumn.CHAT_ID, imMessage.getChatId());
        // Boolean values land as 1 or 0 in the integer column, and buildMessage reads them back as
        // true only for 1.
        values.put(DataBaseColumn.IS_READ, imMessage.isRead());
        values.put(DataBaseColumn.SEND_STATUS, imMessage.getStatus());
        values.put(DataBaseColumn.CREADTE_DATE, imMessage.getCreated());
        values.put(DataBaseColumn.MESSAGE, imMessage.getMessage());
        values.put(DataBaseColumn.IS_COM, imMessage.isCom());
        values.put(DataBaseColumn.MARK, imMessage.getValue());
        putUpload(values, imMessage.getUpload());
        // Always adds a new row; nothing here checks for an existing mark or server id, and
        // isContainThisMessage can test for a server id first.
        getDB(context).insert(TABLE, null, values);
    }

    /**
     * With no upload the file columns are left out of values: they are null on insert and
     * unchanged by an update.
     */
    private static void putUpload(ContentValues values, Upload upload) {
        if (upload != null) {
            values.put(DataBaseColumn.FILE_URL, upload.getUrl());
            values.put(DataBaseColumn.FILE_TYPE, upload.getType());
        }
    }

    /**
     * 是否已存有该服务器ID的消息
     */
    public static synchronized boolean isContainThisMessage(Context context, int id) {
        Cursor cursor = getDB(context).query(TABLE, new String[]{DataBaseColumn.ID},
                DataBaseColumn.MESSAGE_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, "1");
        boolean contain = cursor.getCount() > 0;
        cursor.close();
        return contain;
    }

    /**
     * 服务器回执后，把服务器ID、对话ID、时间和上传文件写入该标识的记录，并标为发送成功
     */
    public static synchronized void updateMessageByTag(Context context, String tag, IMMessage imMessage) {
        // The status is forced to SEND_SUCCESS whatever imMessage carries, and the text, read flag
        // and mark stay as inserted.
        ContentValues values = new ContentValues();
        values.put(DataBaseColumn.MESSAGE_ID, imMessage.getId());
        values.put(DataBaseColumn.CHAT_ID, imMessage.getChatId());
        values.put(DataBaseColumn.CREADTE_DATE, imMessage.getCreated());
        values.put(DataBaseColumn.SEND_STATUS, MessageStatus.SEND_SUCCESS);
        putUpload(values, imMessage.getUpload());
        update(context, values, tag);
    }

    public static synchronized void updateMessageSendStatu(Context context, String tag, int status) {
        ContentValues values = new ContentValues();
        values.put(DataBaseColumn.SEND_STATUS, status);
        update(context, values, tag);
    }

    public static synchronized void updateUploadTokenByTag(Context context, String tag, String token) {
        ContentValues values = new ContentValues();
        // The token is written into the MESSAGE column, replacing the text stored there for that
        // mark.
        values.put(DataBaseColumn.MESSAGE, token);
        update(context, values, tag);
    }

    private static void update(Context context, ContentValues values, String tag) {
        // Changes every row that carries this mark; if no row does, nothing changes and no error
        // is raised.
        getDB(context).update(TABLE, values, DataBaseColumn.MARK + "=?", new String[]{tag});
    }

    public static synchronized void deleteMessageByTag(Context context, String tag) {
        getDB(context).delete(TABLE, DataBaseColumn.MARK + "=?", new String[]{tag});
    }

    public static synchronized void deleteMessageByMarkAndContent(Context context, String content, String tag) {
        getDB(context).delete(TABLE, DataBaseColumn.MESSAGE + "=? and " + DataBaseColumn.MARK + "=?",
                new String[]{content, tag});
    }

    public static synchronized void deleteDateByTypeAndCreated(Context context, String tag, long created) {
        // The time goes in as text, and the column's integer affinity makes SQLite compare it as a
        // number, so an argument of 120 matches a stored 120.
        getDB(context).delete(TABLE, DataBaseColumn.MARK + "=? and " + DataBaseColumn.CREADTE_DATE + "=?",
                new String[]{tag, String.valueOf(created)});
    }

    /**
     * 最新一条消息的时间，没有消息时为0
     */
    public static synchronized long getLastMessageTime(Context context) {
        Cursor cursor = getDB(context).query(TABLE, new String[]{DataBaseColumn.CREADTE_DATE},
                null, null, null, null, DataBaseColumn.CREADTE_DATE + " DESC", "1");
        long time = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return time;
    }

    /**
     * 最新一条消息的服务器ID，没有消息时为0；分页重新从最新一条开始
     */
    public static synchronized int getLastMessageId(Context context) {
        lastId = null;
        // Ordered by server id, so this is the largest MESSAGE_ID stored, not necessarily the most
        // recently inserted row.
        Cursor cursor = getDB(context).query(TABLE, new String[]{DataBaseColumn.MESSAGE_ID},
                null, null, null, null, DataBaseColumn.MESSAGE_ID + " DESC", "1");
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    /**
     * 从新到旧每次取5条，接着上一页最后一条往下取；取完后返回空列表
     */
    public static synchronized List<IMMessage> getPageMessages(Context context) {
        Cursor cursor;
        // Example with rows ID 1 to 12: the first call returns 12 down to 8 and leaves lastId at
        // 8, the next returns 7 to 3, then 2 and 1, and after that an empty list.
        if (lastId == null) {
            cursor = getDB(context).query(TABLE, null, null, null, null, null,
                    DataBaseColumn.ID + " DESC", PAGE_SIZE);
        } else {
            // Rows inserted after paging began have higher IDs and are skipped until lastId is
            // cleared again.
            cursor = getDB(context).query(TABLE, null, DataBaseColumn.ID + "<?", new String[]{lastId},
                    null, null, DataBaseColumn.ID + " DESC", PAGE_SIZE);
        }
        List<IMMessage> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Rows come in descending order, so lastId ends at the smallest ID on this page; an
            // empty page leaves it unchanged.
            lastId = cursor.getString(cursor.getColumnIndex(DataBaseColumn.ID));
            messages.add(buildMessage(cursor));
        }
        cursor.close();
        return messages;
    }

    private static IMMessage buildMessage(Cursor cursor) {
        // Fields that have no column, such as role, name, type and userId, come back at their
        // defaults.
        IMMessage imMessage = new IMMessage();
        imMessage.setId(cursor.getInt(cursor.getColumnIndex(DataBaseColumn.MESSAGE_ID)));
        String type = cursor.getString(cursor.getColumnIndex(DataBaseColumn.MESSAGE_TYPE));
        if (type != null) {
            // valueOf throws for a name that matches no MessageType constant.
            imMessage.setMessageType(MessageType.valueOf(type));
        }
        imMessage.setChatId(cursor.getInt(cursor.getColumnIndex(DataBaseColumn.CHAT_ID)));
        imMessage.setRead(cursor.getInt(cursor.getColumnIndex(DataBaseColumn.IS_READ)) == 1);
        imMessage.setStatus(cursor.getInt(cursor.getColumnIndex(DataBaseColumn.SEND_STATUS)));
        imMessage.setCreated(cursor.getLong(cursor.getColumnIndex(DataBaseColumn.CREADTE_DATE)));
        imMessage.setMessage(cursor.getString(cursor.getColumnIndex(DataBaseColumn.MESSAGE)));
        imMessage.setCom(cursor.getInt(cursor.getColumnIndex(DataBaseColumn.IS_COM)) == 1);
        imMessage.setValue(cursor.getString(cursor.getColumnIndex(DataBaseColumn.MARK)));
        String url = cursor.getString(cursor.getColumnIndex(DataBaseColumn.FILE_URL));
        String fileType = cursor.getString(cursor.getColumnIndex(DataBaseColumn.FILE_TYPE));
        // 上传消息带回其文件
        if (url != null || fileType != null) {
            // Only url and type are stored, so the rebuilt Upload has id, size and created at 0
            // and name null.
            Upload upload = new Upload();
            upload.setUrl(url);
            upload.setType(fileType);
            imMessage.setUpload(upload);
        }
        return imMessage;
    }

    /**
     * 关闭数据库并重置分页
     */
    public static synchronized void reset(Context context) {
        // Closing and dropping the helper makes the next getDB call open the database afresh.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        lastId = null;
    }
}
