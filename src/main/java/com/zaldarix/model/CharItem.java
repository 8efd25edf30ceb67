/*
 * Groups string constants in three sets: uppercase message-type tags, lowercase keys such as path,
 * index and url, and image file extensions. Nothing here holds state or logic.
 */
package com.zaldarix.model;

public class CharItem {
    /**
     * The MESSAGE_TYPE values spell the same names as MessageType constants, so
     * MessageType.valueOf on any of them succeeds.
     */
    public static final String MESSAGE_TYPE_GIF = "GIF";
    public static final String MESSAGE_TYPE_TEXT = "TEXT";
    public static final String MESSAGE_TYPE_IMAGE = "IMAGE";
    public static final String MESSAGE_TYPE_MAP = "MAP";
    public static final String MESSAGE_TYPE_VOICE = "VOICE";
    public static final String MESSAGE_TYPE_FILE = "FILE";

    public static final String GIF = "gif";
    public static final String PATH = "path";
    public static final String INDEX = "index";
    public static final String URLS = "urls";
    public static final String URL = "url";

    /**
     * Each extension has separate upper- and lowercase constants, so a case-sensitive comparison
     * must check both.
     */
    public static final String JPG = "JPG";
    public static final String PNG = "PNG";
    public static final String JPEG = "JPEG";
    public static final String JPG_LOWERCASE = "jpg";
    public static final String JPEG_LOWERCASE = "jpeg";
    public static final String PNG_LOWERCASE = "png";


}
