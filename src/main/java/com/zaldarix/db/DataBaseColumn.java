/*
 * Gathers column names as string constants, so code can refer to each column by one shared
 * spelling.
 */
package com.zaldarix.db;

public class DataBaseColumn {
    /**
     * Some constant names differ from their strings: SEND_STATUS is "state" and CREADTE_DATE is
     * "server_time". Raw SQL must therefore use the string values, not the field names.
     */
    public static final String ID = "id";
    /** 服务器ID */
    public static final String MESSAGE_ID = "message_id";
    /** 消息类型 */
    public static final String MESSAGE_TYPE = "message_type";
    /* 对话ID  */
    public static final String CHAT_ID = "chat_id";
    /** 是否为已读 */
    public static final String IS_READ = "is_read";
    /* 消息状态  */
    public static final String SEND_STATUS = "state";
    /* 创建时间 */
    public static final String CREADTE_DATE = "server_time";
    /* 文件网络地址*/
    public static final String FILE_URL = "url";
    /* 文件本地地址*/
    public static final String FILE_PATH = "local_path";
    /* 消息内容  */
    public static final String MESSAGE = "message";
    /* 文件类型  */
    public static final String FILE_TYPE = "file_type";
    public static final String IS_COM = "is_com";
    public static final String MARK = "mark";

}
