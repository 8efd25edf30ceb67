/*
 * Declares two static text-message hooks, send and receive, whose bodies do no work.
 */
package com.zaldarix.manager;

/**
 * @Classpath com.zaldarix.manager.IMMessageManager
 */
public class IMMessageManager {

    public static void handleMessageSendWithText(){

    }

    public static void handleMessageReceiveWithText(){

    }
}
