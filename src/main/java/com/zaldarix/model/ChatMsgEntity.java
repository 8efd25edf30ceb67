package com.zaldarix.model;

/** 
 * @Description 聊天对象 
 */
public class ChatMsgEntity extends DBMessage {
}
