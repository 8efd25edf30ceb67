/*
 * Reacts to system broadcasts by their action. A connectivity change posts a SocketConnectMessage
 * on the default EventBus, with its status set to network available or not available. A shutdown
 * broadcast stops MessageService, and any other action starts it. The connectivity manager and
 * active network info are stored in fields on each connectivity broadcast.
 */
package com.zaldarix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.zaldarix.service.MessageService;
import com.zaldarix.utils.L;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatBroadcastReceiver extends BroadcastReceiver {


    /**
     * Both fields are reassigned on every connectivity broadcast; other actions leave them
     * untouched.
     */
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo networkInfo;

    // 监听网络变化.
    public static ArrayList<EventHandler> listeners = new ArrayList<EventHandler>();


    // 开机启动
    public static final String BOOT_COMPLETED_ACTION =
        "com.zaldarix.action.BOOT_COMPLETED";


    //开启服务
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.i("网络改变了" + action);
        // 如果是网络改变状态
        if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
            mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, and the check
            // below treats that as unavailable.
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
            SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
            //当网络可连接的时候
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType()
                    == ConnectivityManager.TYPE_ETHERNET) {
                    // 网络类型只做判断, 不做记录
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 网络类型只做判断, 不做记录
                }
                // Every available network type ends with this same status, whatever branch above
                // matched.
                socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_NET_AVAILABLE);
            } else {// 无网络

                // Reached when the info is null or reports the network as not available.
                socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_NET_NOT_AVAILABLE);
            }

            // Posted exactly once per connectivity broadcast, so subscribers see every change,
            // repeats included.
            EventBus.getDefault().post(socketConnectMessage);
        } else if (TextUtils.equals(Intent.ACTION_SHUTDOWN, action)) {
            L.d("系统崩溃了");
            Intent messageIntent = new Intent(context, MessageService.class);
            context.stopService(messageIntent);
        } else {
            // Any action other than connectivity change or shutdown lands here, the boot action
            // included.
            Intent messageIntent = new Intent(context, MessageService.class);
            intent.setAction(ChatBroadcastReceiver.BOOT_COMPLETED_ACTION);
            context.startService(messageIntent);
        }
    }

    public interface EventHandler {

        public void onNetChange();
    }
}
