/*
 * Collects string keys and values for JSON fields, request parts and API parameters. EntityBuilder
 * reads messages, uploads, agents and users through these keys. It also compares AGENT,
 * CHAT_UPLOAD and CHAT_SYSTEM against parsed values to classify a message. Each constant is a
 * plain literal, so changing one changes both the key that is looked up and any value matched
 * against it.
 */
package com.zaldarix.model;

/** 
 * @Description For App parameter usage
 */
public class FieldItem {

	//PIC type
	public static final String GIF = "gif";
	/**
	 * Image extensions here are lowercase only, unlike CharItem, which also has uppercase forms.
	 */
	public static final String PNG = "png";

	public static final String JPG = "jpg";
	public static final String JPEG = "jpeg";
	
	public static final String TOKEN = "token";

	public static final String DATA = "data";
	
	public static final String PATH = "path";
	//amr type
	public static final String AMR = "amr";
	
	//API usage
	public static final String NUM = "num";

	public static final String NOTES = "notes";
	
	public static final String PHONE = "phone";

	public static final String VID = "vid";
	
	public static final String KF5_USER_ID = "kf5_user_id";
	
	public static final String SUCCESS = "success";
	//complex use 
	public static final String FROM = "from";

	public static final String KCHATID = "kchatid";

	public static final String ASSIGN_AGENT = "assign_agent";

	public static final String COMPANY_ID = "company_id";

	public static final String ERROR = "error";

	public static final String VALUE = "value";

	public static final String ID = "id";

	public static final String FROM_ID = "from_id";

	public static final String QUERY = "query";

	public static final String ORDER = "order";

	public static final String DESC = "desc";

	public static final String ASC = "asc";

	public static final String CHAT_ID = "chat_id";

	public static final String ROLE = "role";

	public static final String USER_ID = "user_id";

	public static final String APPID = "appid";

	public static final String EMAIL = "email";

	public static final String NAME = "name";

	public static final String UPLOAD_ID = "upload_id";

	public static final String TYPE = "type";

	public static final String MSG = "msg";

	public static final String IS_READ = "is_read";

	public static final String CREATED = "created";

	/**
	 * Key of a message's value field; buildMessage copies it into IMMessage.setValue.
	 */
	public static final String V = "v";

	/**
	 * HISTORY and MESSAGES name the arrays walked by buildHistoryMessages and buildMessages, which
	 * parse each element the same way.
	 */
	public static final String HISTORY = "history";

	public static final String PARAMS = "params";

	public static final String MESSAGES = "messages";
	
	public static final String VISITOR = "visitor";
	
	/**
	 * Matched against a message's role: exactly "agent" sets com to true, and any other role,
	 * including none, sets it false.
	 */
	public static final String AGENT = "agent";

	public static final String DISPLAY_NAME = "display_name";

	public static final String STATUS = "status";
	
	/**
	 * Key of the array parsed by buildAgents.
	 */
	public static final String AGENTS = "agents";
	
	public static final String LISTEN_ONLINE_MSG = "listen_online_msg";
	
	public static final String ACTION = "action";
	

	public static final String WELCOME_MSG = "welcome_msg";

	public static final String EVENT = "event";

	public static final String HISTORY_MSG = "history_msg";

	public static final String LISTEN_OFFLINE_MSG = "listen_offline_msg";

	public static final String REQUEST = "request";

	public static final String METHOD = "method";

	public static final String URL = "url";

	public static final String BODY = "body";

	/**
	 * HTTP method names are uppercase, unlike the other values in this class.
	 */
	public static final String GET = "GET";

 	public static final String POST = "POST";

	public static final String SEND_MESSAGE = "send_message";

	public static final String AGENT_IDS = "agent_ids";

	public static final String FORCE = "force";

	public static final String MESSAGE = "message";

	/**
	 * Type value that makes buildMessage read UPLOAD_ID and the nested UPLOAD object and classify
	 * the message as IMAGE.
	 */
	public static final String CHAT_UPLOAD = "chat.upload";

	/**
	 * Capitalised key of the nested upload object; JSON keys are case-sensitive, so a lowercase
	 * "upload" would not match.
	 */
	public static final String UPLOAD = "Upload";

	public static final String SIZE = "size";

	public static final String METADATA = "metadata";

	public static final String DATE = "date";

	public static final String CHAT_MSG = "chat.msg";

	public static final String HAS_ONLINE_AGENT = "has_online_agent";

	public static final String UPLOAD_TOKEN = "upload_token";

	public static final String UPLOAD_TAG = "upload_tag";

	/**
	 * Type value that makes buildMessage classify a message as SYSTEM; any type other than this
	 * and CHAT_UPLOAD yields TEXT.
	 */
	public static final String CHAT_SYSTEM = "chat.system";

	public static final String DEVICE_TOKEN = "device_token";
}
