/*
 * Defines int codes in two ranges, all written in hex. Socket events run from 0 to 11, and message
 * codes are multiples of 100 from 100 to 2100. All values are distinct, so they can share one
 * switch without collision, and a new code must avoid every existing value.
 */
package com.zaldarix.model;

/**
 * @Description socket链接状态
 */
public class SocketStatus {


    /**
     * Event codes run contiguously from 0x00 to 0x0b, which is 0 to 11 in decimal.
     */
    public static final int EVENT_MESSAGE = 0x00;
    public static final int EVENT_CONNECT = 0x01;
    public static final int EVENT_CONNECT_ERROR = 0x02;
    public static final int EVENT_CONNECT_TIMEOUT = 0x03;
    public static final int EVENT_DISCONNECT = 0x04;
    public static final int EVENT_ERROR = 0x05;
    public static final int EVENT_RECONNECT = 0x06;
    public static final int EVENT_RECONNECT_ATTEMPT = 0x07;
    public static final int EVENT_RECONNECT_ERROR = 0x08;
    public static final int EVENT_RECONNECT_FAILED = 0x09;
    public static final int EVENT_RECONNECTING = 0x0a;
    public static final int EVENT_RECONNECT_SUCCESS = 0x0b;
    /**
     * Message codes step by 100 in decimal: 0xc8 is 200 and 0x12c is 300. They are declared out of
     * numeric order, since 0x64 (100) appears further down.
     */
    public static final int MESSAGE_WITH_AGENGTS = 0xc8;
    public static final int MESSAGE_WITH_TEXT_MESSAGE = 0x12c;
    public static final int MESSAGE_WITH_IMAGE = 0x190;
    public static final int MESSAGE_SEND_FAILED = 0x1f4;
    public static final int MESSAGE_RESEND = 0x258;
    public static final int MESSAGE_CONNECTEd = 0x64;
    public static final int MESSAGE_WITH_AGENT = 0x2bc;
    public static final int MESSAGE_WITH_HAS_ONLINE_AGENT = 0x320;
    public static final int MESSAGE_AGENT_TO_OTHER_AGENT = 0x384;
    public static final int MESSAGE_AGENT_OFFLINE = 0x3e8;
    public static final int MESSAGE_WITH_NET_AVAILABLE = 0x44c;
    public static final int MESSAGE_WITH_NET_NOT_AVAILABLE = 0x4b0;
    public static final int MESSAGE_IMAGE_CLICK = 0x514;
    public static final int MESSAGE_SEND_SUCCESS = 0x578;
    /**
     * 0x640 is 1600; no constant here uses 1500 (0x5dc).
     */
    public static final int MESSAGE_WITH_IMAGE_UPLOAD_SUCCESS = 0x640;
    public static final int MESSAGE_WITH_AGENT_CHANGE = 0x6a4;
    public static final int MESSAGE_IMAGE_LONG_CLICK = 0x708;
    public static final int MESSAGE_TEXT_LONG_CLICK = 0x76c;
    public static final int MESSAGE_WITH_IMAGE_RESEND = 0x7d0;
    public static final int MESSAGE_WITH_VOICE_UPLOAD_SUCCESS = 0x834;


}
