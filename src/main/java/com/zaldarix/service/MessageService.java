/*
 * Runs a bound Android service that owns one socket.io connection to the address given in the
 * binding intent, and links the chat screens, the server and the message database behind
 * IMSQLManager. Socket lifecycle events and server pushes on "message" become SocketConnectMessage
 * objects posted on the default EventBus, and incoming chat messages are also written to the
 * database. Outgoing chat sends go through sendMessage and start a 60-second timer per message
 * tag. A server acknowledgement cancels that timer and updates the stored row, while a timer that
 * fires first marks the row failed. onBind must run before any other public method, because it
 * creates the socket the others use.
 */
package com.zaldarix.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.zaldarix.db.IMSQLManager;
import com.zaldarix.internet.SocketRequestParams;
import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageStatus;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.zaldarix.model.Upload;
import com.zaldarix.model.builder.Builder;
import com.zaldarix.model.builder.EntityBuilder;
import com.zaldarix.receiver.ChatBroadcastReceiver;
import com.zaldarix.utils.L;
import com.kf5sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;

/**
 * The ChatBroadcastReceiver.EventHandler contract is met only by onNetChange, whose body is empty.
 */
public class MessageService extends BaseService implements ChatBroadcastReceiver.EventHandler {
    /**
     * Returned on binding, so clients get this service object through MyBinder.getService() and
     * call its public methods directly.
     */
    private IBinder mBinder = new MyBinder();
    private static final String TAG = "KF5";
    /**连接远程地址*/
    private String url;
    /**
     * Stays null until onBind creates it from url, so isConnected, reConnect, offConnect,
     * sendMessage and sendRequest all need a completed bind first.
     */
    private Socket socket;
    /**
     * Assigned EventBus.getDefault() in onBind; handlers that call EventBus.getDefault() directly
     * reach the same bus.
     */
    private EventBus eventBus;
    /**计时器*/
    private TreeMap<String,Timer> timerMap = new TreeMap<>();
    /**
     * Holds tags whose timer fired before any acknowledgement arrived. Timer threads add to it and
     * the ack handler in sendMessage removes from it, which is why it is wrapped in a synchronized
     * list.
     */
    private List<String> listFailureTag = Collections.synchronizedList(new ArrayList<String>());
    /**判断是正常连接还是重连标识*/
    private boolean isReconnect = false;

    /**
     * getService hands out the running service instance itself instead of an interface, so bound
     * clients work with it as an ordinary object.
     */
    public class MyBinder extends Binder {

        public MessageService getService(){
            return MessageService.this;
        }
    }


    /**
     * Creates the socket, attaches the eleven listeners that offConnect later detaches, starts
     * connecting and asks the database for the last message id. Any exception, for example from
     * IO.socket on an unusable url, is only printed, and the binder is returned anyway.
     */
    @Override
    public IBinder onBind(Intent intent) {
        L.i(TAG,"service onbind");
        try {
            url = intent.getStringExtra("url");
            socket = IO.socket(url);
            socket.on("connect", connectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", timeoutListener);
            socket.on("disconnect", disconnectListener);
            socket.on("error", errorListener);
            socket.on("message", messageListener);
            socket.on("reconnect", reconnectListener);
            socket.on("reconnect_attempt", reconnectAttemptListener);
            socket.on("reconnect_error", reconnectErrorListener);
            socket.on("reconnect_failed", reconnectFailedListener);
            socket.on("reconnecting", reconnectingListener);
            // connect() comes after every on(...) call, so the first connect or error events
            // already have a listener attached.
            socket.connect();
            eventBus = EventBus.getDefault();
            //预先查询数据库中最后一条消息id
            IMSQLManager.getLastMessageId(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        L.i(TAG, "service onRebind");
    }

    /**
     * Returning true makes Android call onRebind rather than onBind when a client binds again
     * after all clients have left, so the socket built in onBind is not created a second time.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG,"service create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed; the intent passed
        // then may be null, which does no harm here because only onBind reads intents.
        L.i(TAG,"serivice start command");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The order matters. The offline notice is emitted while the socket and its listeners are
        // still attached, then the connection is closed, then pending send timers are cancelled so
        // none reports a failure after shutdown, and last the database helper is reset.
        super.onDestroy();
        L.d(TAG, "service destroy");
        sendMessage(SocketRequestParams.getOffLineMessageParams());
        offConnect();
        removeAllTask();
        IMSQLManager.reset(getApplicationContext());
    }

    @Override
    public void onNetChange() {

    }

    public void updateServiceNotification(String message) {

    }

    public void clearNotifications(String tag) {
        // Delegates to clearNotification inherited from BaseService.
        clearNotification(tag);
    }

    /**
     * 发送消息
     * @param imMessage
     */
    public void sendTextMessage(IMMessage imMessage){
        // The message's value is its tag. It is sent along with the text, keys the 60-second
        // timer, and is echoed back by the server so that the ack handler in sendMessage can find
        // both the timer and the stored row. A null message is logged and nothing is sent.
        if(imMessage == null){
            L.e(TAG, "IMMessage can not be null");
            return;
        }
        sendMessage(SocketRequestParams.getSendMessagesParams(imMessage.getMessage(), imMessage.getValue()));
        addTimerTask(imMessage.getValue());
        // The row is inserted after the emit and the timer start; from then on its send status
        // changes only through the ack's updateMessageByTag or the timer's SEND_FAILED write.
        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
    }

    /**
     * 重发消息
     * @param imMessage
     */
    public void resendTextMessage(IMMessage imMessage){
        if(imMessage == null){
            L.e(TAG, "IMMessage can not be null");
            return;
        }
        // Sends again under the same value and calls addTimerTask, but writes no row and relies on
        // the row stored by the first send. If that value still has a pending timer, the old
        // countdown keeps running and is not restarted.
        L.e(TAG, "重发处于发送状态的消息");
        sendMessage(SocketRequestParams.getSendMessagesParams(imMessage.getMessage(), imMessage.getValue()));
        addTimerTask(imMessage.getValue());
    }

    /**
     * 保存图片消息到数据库
     * @param imMessage
     */
    public void saveImageMessageToDB(IMMessage imMessage) {
        // Only stores the row: nothing is emitted and no timer starts. sendImageMessage later
        // writes the upload token onto the row that has the same tag.
        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
    }

    /**
     * 保存语音消息到数据库
     * @param imMessage
     */
    public void saveVoiceMessageToDB(IMMessage imMessage) {
        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
    }

    /**
     * 给服务器发送图片地址资源
     * @param token
     * @param tag
     */
    public void sendImageMessage(String token, String tag){
        // Both token and tag must be non-empty. The token is written onto the row keyed by tag
        // before the timer for that tag starts, and the ack in sendMessage later replaces the row
        // under the same tag.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(tag)){
            L.e(TAG, "token or tag can not be null");
            return;
        }
        sendMessage(SocketRequestParams.getSendImageUploadParams(token, tag));
        updateUploadTokenByTag(token, tag);
        addTimerTask(tag);
    }

    /**
     * 给服务器发送语音地址
     * @param token
     * @param tag
     */
    public void sendVoiceMessage(String token, String tag){
        // Follows the same flow as sendImageMessage but uses the voice upload parameters.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(tag)){
            L.e(TAG, "token or tag can not be null");
            return;
        }
        sendMessage(SocketRequestParams.getSendVoiceUploadParams(token, tag));
        updateUploadTokenByTag(token, tag);
        addTimerTask(tag);
    }

    /**
     * 重发图片消息
     * @param token
     * @param tag
     */
    public void resendImageMessage(String token, String oldTag, String tag) {
        // Validates token and oldTag, sends and times the upload under the new tag, then deletes
        // the row stored under oldTag. This method inserts no row and writes no token.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(oldTag)){
            L.e(TAG, "token or tag can not be null");
            return;
        }
        sendMessage(SocketRequestParams.getSendImageUploadParams(token, tag));
        addTimerTask(tag);
        IMSQLManager.deleteMessageByTag(getApplicationContext(),oldTag);
    }

    /**
     * 通过tag删除消息
     * @param tag
     */
    public void deleteMessageByTag(String tag){
        IMSQLManager.deleteMessageByTag(getApplicationContext(), tag);
    }

    /**
     * 通过条目内容重发请求，先删除数据库中内容和标识相同的旧记录
     * @param imMessage
     * @param oldTag
     */
    public void resendTextMessage(IMMessage imMessage, String oldTag){
        if(imMessage == null){
            L.e(TAG, "IMMessage can not be null");
            return;
        }
        // The old row is matched by both its content and oldTag. It is then replaced by a freshly
        // inserted row keyed by imMessage.getValue(), which is also the key of the new timer and
        // of the later ack update.
        IMSQLManager.deleteMessageByMarkAndContent(getApplicationContext(), imMessage.getMessage(), oldTag);
        sendMessage(SocketRequestParams.getSendMessagesParams(imMessage.getMessage(), imMessage.getValue()));
        addTimerTask(imMessage.getValue());
        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
    }

    /**
     * 获取最新一条消息的时间长整形值
     * @return
     */
    public long getLastMessageTime(){
        return IMSQLManager.getLastMessageTime(getApplicationContext());
    }

    public  void insertMessageToDataBase(final IMMessage imMessage){
        IMSQLManager.insertMessage(getApplicationContext(),imMessage);
    }
    public void deleteRecentDateByTagAndCreated(String tag, long currentCreated){
        IMSQLManager.deleteDateByTypeAndCreated(getApplicationContext(), tag,  currentCreated);
    }

    public List<IMMessage> getLastPagesMessage(){
        return IMSQLManager.getPageMessages(getApplicationContext());
    }

    public void updateSendStatusByTag(String tag, int status){
        // Writes the status straight to the database without touching the timer or listFailureTag,
        // so a timer still running for this tag can later overwrite the status with SEND_FAILED.
        IMSQLManager.updateMessageSendStatu(getApplicationContext(),  tag, status);
    }
    /**
     * 为未发送成功生成一个计时器
     * @param tag
     */
    private synchronized void addTimerTask(final String tag){
        // timerMap, with one Timer per tag, is touched only by this method, removeTimerTask and
        // removeAllTask, and all three are synchronized because callers, timer threads and the ack
        // callback can run at the same time. A tag that already has a timer is left alone: a
        // resend at second 50 with no ack still fails at second 60 of the first countdown.
        if(!timerMap.containsKey(tag)) {
            // Each tag gets its own Timer and therefore its own background thread, which ends once
            // the timer is cancelled.
            Timer timer = new Timer();
            timerMap.put(tag, timer);
            // Runs on the Timer's own thread after 60 000 ms (60 * 1000) unless removeTimerTask
            // cancels it first. It removes and cancels its own timer, so a later send with the
            // same tag gets a new one, then posts status 500 with the tag, records the tag as
            // failed and sets the stored send status to -1.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This cancels the Timer that is running this very task; cancelling from
                    // inside a task still lets the current run finish.
                    removeTimerTask(tag);
                    SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_SEND_FAILED);
                    socketConnectMessage.setObject(tag);
                    eventBus.post(socketConnectMessage);
                    listFailureTag.add(tag);
                    //发送失败，更新数据库
                    IMSQLManager.updateMessageSendStatu(getApplicationContext()
                            ,tag, MessageStatus.SEND_FAILED);
                    L.i(TAG,"通知发送失败");
                }
            }, 60 * 1000);
        }
    }

    /**
     * 根据特定的tag标识移除一个计时器
     * @param tag
     */
    private synchronized void removeTimerTask(String tag){
        L.i(TAG, "移除计时器");
        // An unknown tag is ignored, so the ack handler can call this safely for a tag whose timer
        // has already fired or never existed.
        if(timerMap.containsKey(tag)){
            Timer timer = timerMap.get(tag);
            timer.cancel();
            timerMap.remove(tag);
        }
    }

    /**
     * 移除所有计时器
     */
    private synchronized void removeAllTask(){
        // Every timer is cancelled while the key set is only read, and clear() runs after the loop
        // so the iterator is never invalidated mid-walk.
        Iterator<String> iter = timerMap.keySet().iterator();
        Timer timer;
        while (iter.hasNext()){
            String tag = iter.next();
            timer = timerMap.get(tag);
            timer.cancel();
            L.i(TAG,"移除所有计时器"+tag);
        }
        timerMap.clear();
    }

    /**
     * 断开socket.io服务器连接并移除所有监听器
     */
    public void offConnect(){
        // Disconnects first, then detaches the same listener objects that onBind attached, since
        // off() needs the identical instances; this is why the listeners are kept as fields. A
        // later reConnect then connects with none of these handlers attached.
        socket.disconnect();
        socket.off("connect", connectListener);
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", timeoutListener);
        socket.off("disconnect", disconnectListener);
        socket.off("error", errorListener);
        socket.off("message", messageListener);
        socket.off("reconnect", reconnectListener);
        socket.off("reconnect_attempt", reconnectAttemptListener);
        socket.off("reconnect_error", reconnectErrorListener);
        socket.off("reconnect_failed", reconnectFailedListener);
        socket.off("reconnecting", reconnectingListener);
    }

    /**
     * 判断是否连接服务器
     * @return
     */
    public boolean isConnected(){
        return socket.connected();
    }

    /**
     * 重连服务器
     */
    public void reConnect(){
        // Reuses the socket and the listeners from onBind, unless offConnect has removed them.
        socket.connect();
    }

    /**
     * 向服务器发送请求获得一个无固定的客服资源
     */
    public void sendGetAgentsRequest(){
        // The reply is handled only by the Ack below, which posts agent events and never writes to
        // the database.
        JSONObject jsonObject = SocketRequestParams.getAgentsAssignParams(null, false);
        Ack ack = new Ack() {
            @Override
            public void call(Object... args) {
                // The reply is read positionally. A non-null args[0] leads to no action; otherwise
                // args[1] is parsed as JSON holding an agent object. Any failure while parsing,
                // including a missing args[1], is swallowed and nothing is posted.
                if(args != null && args.length >0){
                    try {
                        if (args[0] != null) {

                        }else{
                            JSONObject agentObject = EntityBuilder.safeObject(new JSONObject(args[1].toString()), "agent");
                            final  Agent agent = EntityBuilder.buildAgent(agentObject);
                            SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                            // There are three outcomes. If buildAgent returns null, or the agent
                            // id is 0 or less, MESSAGE_AGENT_OFFLINE is posted with the same text.
                            // A positive id posts MESSAGE_WITH_AGENT; for example, id 12 posts the
                            // agent, while id 0 is reported as offline.
                            if(agent == null){
                                L.i(TAG, "客服不在线");
                                socketConnectMessage.setStatus(SocketStatus.MESSAGE_AGENT_OFFLINE);
                                socketConnectMessage.setObject("没有客服在线");
                                EventBus.getDefault().post(socketConnectMessage);
                            }else{
                                L.i(TAG, "客服id" + agent.getId());
                                if(agent.getId() > 0) {
                                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_AGENT);
                                    socketConnectMessage.setObject(agent);
                                    EventBus.getDefault().post(socketConnectMessage);
                                    // The welcome text is posted after the agent, in a message of
                                    // its own, as status 300 with an incoming text message. It is
                                    // not written to the database.
                                    if(agentObject.has("welcome_msg")){
                                        String welcomeMessage = agentObject.getString("welcome_msg");
                                        socketConnectMessage = new SocketConnectMessage();
                                        IMMessage im = new IMMessage();
                                        im.setCom(true);
                                        im.setMessageType(MessageType.TEXT);
                                        im.setMessage(welcomeMessage);
                                        socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_TEXT_MESSAGE);
                                        socketConnectMessage.setObject(im);
                                        EventBus.getDefault().post(socketConnectMessage);
                                    }
                                }else {
                                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_AGENT_OFFLINE);
                                    socketConnectMessage.setObject("没有客服在线");
                                    EventBus.getDefault().post(socketConnectMessage);
                                }
                            }
                            L.i(TAG,args[1].toString());
                        }
                    }catch (Exception e){
                        //TODO 数据解析异常
                    }
                }
            }
        };
        sendRequest(jsonObject, ack);
    }

    /**
     * 向服务器发送同步聊天记录请求
     */
    public void sendSynchronizationMessagesRequest(){
        Ack ack = new Ack() {
            @Override
            public void call(Object... args){
                // Uses the same reply layout as the agent request. Each message is inserted only
                // when no row with its id exists, so repeated syncs do not duplicate rows. Uploads
                // are skipped when they have no Upload or their type is "amr". For a batch of
                // [stored text, new amr upload, new png upload], only the png upload is inserted.
                // Nothing is posted on the EventBus, so the results reach callers only through the
                // database.
                if(args != null && args.length > 0){
                    try{
                        if(args[0]== null){
                            JSONObject jsonObject = new JSONObject(args[1].toString());
                            List<IMMessage> imMessages =  EntityBuilder.buildHistoryMessages(jsonObject);
                            if(imMessages == null){
                                return;
                            }
                            int size = imMessages.size();
                            for(int i = 0; i < size; i++){
                                IMMessage imMessage = imMessages.get(i);
                                if(imMessage == null){
                                    continue;
                                }
                                if(TextUtils.equals("chat.upload",imMessage.getType())){
                                    Upload upload = imMessage.getUpload();
                                    if(upload == null){
                                        continue;
                                    }
                                    if(TextUtils.equals("amr",upload.getType())){
                                        continue;
                                    }
                                    boolean isContain = IMSQLManager
                                            .isContainThisMessage(getApplicationContext(), imMessage.getId());
                                    if(!isContain){
                                        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                    }
                                }else{
                                    boolean isContain = IMSQLManager
                                            .isContainThisMessage(getApplicationContext(), imMessage.getId());
                                    if(!isContain){
                                        IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                    }
                                }
                            }

                        }
                    }catch (Exception e){
                        //同步聊天记录异常
                    }
                }
            }
        };
        sendRequest(SocketRequestParams.getLatestMessagesParams(), ack);
    }

    /**
     * 向服务器获取历史消息
     */
    public void sendGetHistoryMessageRequest(){
        Ack ack = new Ack() {
            @Override
            public void call(Object... args){
                // Unlike the sync request, there is no type filter: every non-null message with a
                // new id is stored, amr uploads included, and nothing is posted on the EventBus.
                if(args != null && args.length >0){
                    try {
                        if (args[0] != null) {

                        }else{
                            JSONObject jsonObject = new JSONObject(args[1].toString());
                            List<IMMessage> imMessages =  EntityBuilder.buildHistoryMessages(jsonObject);
                            if(imMessages == null){
                                return;
                            }
                            int size = imMessages.size();
                            for(int i = 0; i < size; i++){
                                IMMessage imMessage = imMessages.get(i);
                                if(imMessage == null){
                                    continue;
                                }
                                boolean isContain = IMSQLManager
                                        .isContainThisMessage(getApplicationContext(), imMessage.getId());
                                if(!isContain){
                                    IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                }
                            }
                        }
                    }catch (Exception e){
                        //TODO 数据解析异常
                    }
                }
            }
        };
        sendRequest(SocketRequestParams.getHistoryMessagesParams(-1, "desc", 30), ack);
    }

    /**
     * 根据tag标识状态更新上传令牌
     * @param token 上传令牌
     * @param tag 消息标识
     */
    public void updateUploadTokenByTag(String token, String tag){
        // IMSQLManager takes the tag before the token, the reverse of this method's parameter
        // order.
        IMSQLManager.updateUploadTokenByTag(getApplicationContext(), tag, token);
    }
    /**
     * socket.io相关监听
     */
    //重连中
    private Emitter.Listener reconnectingListener = new Emitter.Listener() {
        // Each lifecycle listener here wraps args[0], the first value socket.io passes with the
        // event, in a SocketConnectMessage carrying its own SocketStatus and posts it; an event
        // with no arguments posts nothing.
        @Override
        public void call(Object... args) {
            L.i(TAG, "10");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECTING, args[0]));
            }
        }
    };

    //重连失败
    private Emitter.Listener reconnectFailedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "9");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_FAILED, args[0]));
            }
        }
    };

    //重连异常
    private Emitter.Listener reconnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "8");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_ERROR, args[0]));
            }
        }
    };

    //重连尝试
    private Emitter.Listener reconnectAttemptListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "7");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_ATTEMPT, args[0]));
            }
        }
    };

    //重连
    private Emitter.Listener reconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // isReconnect is set even when no arguments arrive, so the next connect event also
            // posts EVENT_RECONNECT_SUCCESS. A "message" event that arrives first clears the flag
            // and that success event is never posted.
            L.i(TAG, "6+"+socket.connected());
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT, args[0]));
            }
            isReconnect = true;
        }
    };

    /**
     * Handles server pushes. The outer JSON must contain a value object, and the first key found,
     * checked in the order agents, messages, has_online_agent, agent, picks the only branch taken.
     * A value holding both messages and agent is therefore handled as messages alone.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "0");
            // Any pushed message clears a pending reconnect flag, so a later connect event no
            // longer reports a reconnect success.
            if(isReconnect){
                isReconnect = false;
            }
            if(args != null && args.length > 0){
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    JSONObject value = Builder.safeObject(jsonObject, "value");
                    if (value == null) {
                        return;
                    }
                    SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                    if (value.has("agents")) {
                        List<Agent> agents = EntityBuilder.buildAgents(value);
                        socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_AGENGTS);
                        socketConnectMessage.setObject(agents);
                        eventBus.post(socketConnectMessage);
                    } else if(value.has("messages")){
                        List<IMMessage> imMessages = EntityBuilder.buildMessages(value);
                        int size = imMessages.size();
                        if(size < 1){
                            return;
                        }
                        for(int i = 0; i < size; i++) {
                            IMMessage imMessage = imMessages.get(i);
                            socketConnectMessage = new SocketConnectMessage();
                            // Text is stored and then posted as 300, images as 400, each post in
                            // the batch in its own SocketConnectMessage object. Types other than
                            // chat.msg, chat.upload and chat.system are dropped.
                            if(TextUtils.equals("chat.msg", imMessage.getType())){//普通消息
                                IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_TEXT_MESSAGE);
                                socketConnectMessage.setObject(imMessage);
                                eventBus.post(socketConnectMessage);
                            }else if(TextUtils.equals("chat.upload", imMessage.getType())){//文件消息

                                // Utils.isImage decides from the upload type string. Any upload it
                                // rejects is rewritten as a chat.msg text whose body is the file
                                // name, then stored and posted like ordinary text.
                                Upload upload = imMessage.getUpload();
                                String type = upload.getType();
                                if(Utils.isImage(type)){//图片消息
                                    IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_IMAGE);
                                    socketConnectMessage.setObject(imMessage);
                                    eventBus.post(socketConnectMessage);
                                }else {
                                    //其他文件以文件名作为文本消息
                                    imMessage.setMessageType(MessageType.TEXT);
                                    imMessage.setType("chat.msg");
                                    imMessage.setMessage(upload.getName());
                                    IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_TEXT_MESSAGE);
                                    socketConnectMessage.setObject(imMessage);
                                    eventBus.post(socketConnectMessage);
                                }
                            }else if(TextUtils.equals("chat.system", imMessage.getType())){//系统消息
                                // The system branch posts the whole outer JSON instead of the
                                // parsed IMMessage, uses the bare status number 1700 as it stands,
                                // and stores the message only after posting.
                                socketConnectMessage.setStatus(1700);
                                socketConnectMessage.setObject(jsonObject);
                                EventBus.getDefault().post(socketConnectMessage);
                                IMSQLManager.insertMessage(getApplicationContext(), imMessage);
                            }
                        }

                    }else if(value.has("has_online_agent")){
                        socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_HAS_ONLINE_AGENT);
                        // The Boolean read from value is posted as the event object.
                        boolean onlineStatus = EntityBuilder.safeBoolean(value, "has_online_agent");
                        socketConnectMessage.setObject(onlineStatus);
                        eventBus.post(socketConnectMessage);
                    }else if(value.has("agent")){//发现客服或者分配到客服信息
                        Agent agent = EntityBuilder.buildAgent(EntityBuilder.safeObject(value, "agent"));
                        // A null agent posts nothing. A positive id posts
                        // MESSAGE_AGENT_TO_OTHER_AGENT with the agent, while an id of 0 or less
                        // posts MESSAGE_AGENT_OFFLINE with no object attached.
                        if(agent == null){
                            return;
                        }
                        if(agent.getId() > 0){
                            socketConnectMessage.setStatus(SocketStatus.MESSAGE_AGENT_TO_OTHER_AGENT);
                            socketConnectMessage.setObject(agent);
                            eventBus.post(socketConnectMessage);
                        }else {
                            socketConnectMessage.setStatus(SocketStatus.MESSAGE_AGENT_OFFLINE);
                            eventBus.post(socketConnectMessage);
                        }
                    }
                }catch (Exception e){
                    //TODO 数据解析异常
                }
                // Runs after normal completion or a swallowed exception, but not after the early
                // returns inside the try block.
                L.i(TAG, args[0].toString());
            }
        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if(args != null && args.length > 0){
                L.i(TAG, 5 + args[0].toString());
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_ERROR, args[0]));
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "4");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_DISCONNECT, args[0]));
            }
        }
    };

    private  Emitter.Listener timeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "3");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT_TIMEOUT, args[0]));
            }
        }
    };

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // For every connect, EVENT_CONNECT is posted with args[0] if present, then
            // EVENT_RECONNECT_SUCCESS if the flag is set, and then a final EVENT_CONNECT with
            // fixed text is always posted. Subscribers can therefore receive EVENT_CONNECT twice
            // for one connection.
            L.i(TAG, "1");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT, args[0]));
            }
            if(isReconnect){
                SocketConnectMessage connectMessage = new SocketConnectMessage();
                connectMessage.setStatus(SocketStatus.EVENT_RECONNECT_SUCCESS);
                connectMessage.setObject("重连成功");
                eventBus.post(connectMessage);
                // The flag is cleared only after the success event is posted, so a later plain
                // connect does not report a reconnect again.
                isReconnect = false;
            }
            eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT, "连接成功"));
        }
    };

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.i(TAG, "2");
            if(args != null && args.length > 0){
                eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT_ERROR, args[0]));
            }
        }
    };

    /**
     * 发送message消息
     * @param object
     */
    public void sendMessage(Object... object) {
        // The varargs array becomes the argument list of a single "message" emit. The ack acts
        // only when args[0] is null: it reads the message from args[1] and uses its value as the
        // tag to leave listFailureTag, cancel the timer and update the row, then posts
        // MESSAGE_SEND_SUCCESS with the server's copy. When args[0] is not null, nothing happens
        // and that tag's timer runs on until it fails.
        socket.emit("message", object, new Ack() {
            @Override
            public void call(Object... args) {
                if(args[0]== null ){
                    try {
                        L.i(TAG, args[1].toString());
                        JSONObject jso=new JSONObject(args[1].toString());
                        IMMessage im=EntityBuilder.buildMessage(EntityBuilder.safeObject(jso, "message"));
                        //在失败队列中找到该条数据
                        if(listFailureTag.contains(im.getValue())){
                            listFailureTag.remove(im.getValue());
                        }
                        //发送成功
                        removeTimerTask(im.getValue());
                        // updateMessageByTag keys on the echoed value, so the row that
                        // sendTextMessage inserted under that same value is the one replaced.
                        IMSQLManager.updateMessageByTag(getApplicationContext(), im.getValue(), im);
                        SocketConnectMessage socketConnectMessage=new SocketConnectMessage();
                        socketConnectMessage.setStatus(SocketStatus.MESSAGE_SEND_SUCCESS);
                        socketConnectMessage.setObject(im);
                        eventBus.post(socketConnectMessage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 发送请求
     */
    public void sendRequest(Object object, Ack ack){
        // Uses the same event name as sendMessage, but with one payload object and an Ack chosen
        // by the caller that decides how the reply is handled; no timer is started.
        socket.emit("message", object, ack);
    }
}
