/*
 * Owns one static Socket.IO client socket and relays its connection events and incoming messages
 * to an EventBus. getInstance must run first: it obtains the socket for the given URL, registers
 * eleven static listeners and connects. After that, offConnect, isConnected, reConnect and
 * sendRequest act on that socket. Each listener turns its event into a SocketConnectMessage and
 * posts it on the shared bus; "message" payloads are parsed as JSON into agent or message lists.
 */
package com.zaldarix.internet;

import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.zaldarix.model.builder.Builder;
import com.zaldarix.model.builder.EntityBuilder;
import com.zaldarix.utils.L;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;

public class SocKetUtils {

      private static final String TAG = "KF5";
      /**
       * All state is static, so every caller shares the same socket and bus; the instance returned
       * by getInstance holds no fields of its own.
       */
      private static SocKetUtils socKetUtils;
      private static Socket socket;
      private static EventBus eventBus;

      /**
       * Creates the wrapper lazily and reuses it, but asks IO.socket for a socket on every call
       * and stores that socket in the static field. If the URL cannot be parsed, the exception is
       * printed and the field keeps its previous value, which is null on the first call.
       */
      public static SocKetUtils getInstance(String url, EventBus myEventBus) {
            if (socKetUtils == null) {
                  socKetUtils = new SocKetUtils();
            }
            try {
                  socket = IO.socket(url);
                  // The listener fields are static initialisers, so they already exist when
                  // registered here; offConnect later passes the same instances to off.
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

                  socket.connect();
                  L.i(TAG, "创建socket");
            } catch (URISyntaxException e) {
                  e.printStackTrace();
            }
            // The bus is replaced on every call. Listeners read this field when an event fires, so
            // events go to the most recently passed bus.
            eventBus = myEventBus;
            return socKetUtils;
      }

      /**
       * Disconnects first, then removes each listener using the same event name and object it was
       * registered with. Before any socket has been stored, this throws NullPointerException.
       */
      public void offConnect() {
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
       * Reports the socket's own connection state; a socket must already have been stored by
       * getInstance.
       */
      public boolean isConnected() {
            return socket.connected();
      }

      /**
       * Reconnects the stored socket without obtaining a new one; its listeners stay registered
       * unless offConnect has removed them.
       */
      public void reConnect() {
            socket.connect();
      }

      /**
       * Each event listener logs a marker. It then posts a SocketConnectMessage with its
       * SocketStatus and args[0], but only when the library passes at least one argument; an event
       * with no arguments is logged but not posted.
       */
      private static Emitter.Listener reconnectingListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "10");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECTING, args[0]));
                  }
            }
      };

      private static Emitter.Listener reconnectFailedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "9");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_FAILED, args[0]));
                  }
            }
      };

      private static Emitter.Listener reconnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "8");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_ERROR, args[0]));
                  }
            }
      };

      private static Emitter.Listener reconnectAttemptListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "7");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT_ATTEMPT, args[0]));
                  }
            }
      };
      private static Emitter.Listener reconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "6");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_RECONNECT, args[0]));
                  }
            }
      };
      /**
       * Parses args[0].toString() as a JSON object and reads its value object. If there is none,
       * the return leaves call, so nothing is posted and the raw payload is not logged either.
       */
      private static Emitter.Listener messageListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "0");
                  if (args != null && args.length > 0) {
                        try {
                              JSONObject jsonObject = new JSONObject(args[0].toString());
                              JSONObject valueObj = Builder.safeObject(jsonObject, "value");
                              if (valueObj == null) return;
                              SocketConnectMessage socketConnectMessage = new SocketConnectMessage();
                              // Keys are tested in the order agents, messages, history, and the
                              // first one present wins. If none is present, the message is still
                              // posted with no status or list set.
                              if (valueObj.has("agents")) {
                                    List<Agent> list = EntityBuilder.buildAgents(valueObj);
                                    socketConnectMessage.setStatus(SocketStatus.MESSAGE_WITH_AGENGTS);
                                    socketConnectMessage.setObject(list);
                              } else if (valueObj.has("messages")) {
                                    List<IMMessage> list = EntityBuilder.buildMessages(valueObj);
                                    // Status is 400 when the value object also has an Upload key,
                                    // and 1400 otherwise; the history branch below applies the
                                    // same rule.
                                    if (valueObj.has("Upload")) {
                                          socketConnectMessage.setStatus(400);
                                    } else {
                                          socketConnectMessage.setStatus(1400);
                                    }
                                    socketConnectMessage.setObject(list);
                              } else if (valueObj.has("history")) {
                                    List<IMMessage> list = EntityBuilder.buildHistoryMessages(valueObj);
                                    if (valueObj.has("Upload")) {
                                          socketConnectMessage.setStatus(400);
                                    } else {
                                          socketConnectMessage.setStatus(1400);
                                    }
                                    socketConnectMessage.setObject(list);
                              }
                              // Any exception from parsing or the builders skips this post
                              // silently; the raw payload is still logged below.
                              eventBus.post(socketConnectMessage);
                        } catch (Exception e) {
                        }
                        L.i(TAG, args[0].toString());
                  }
            }
      };

      /**
       * This listener logs args[0] inside the argument check, so an error event without arguments
       * is neither logged nor posted.
       */
      private static Emitter.Listener errorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  if (args != null && args.length > 0) {
                        L.i(TAG, "5" + "============" + args[0].toString());
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_ERROR, args[0]));
                  }
            }
      };
      private static Emitter.Listener disconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "4");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_DISCONNECT, args[0]));
                  }
            }
      };

      private static Emitter.Listener timeoutListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "3");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT_TIMEOUT, args[0]));
                  }
            }
      };

      private static Emitter.Listener connectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "1");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT, args[0]));
                  }
                  // Runs whether or not a message was posted and prints the socket's connected
                  // flag and id to standard output.
                  System.out.println("============" + socket.connected() + "---------" + socket.id());
            }
      };
      private static Emitter.Listener connectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                  L.i(TAG, "2");
                  if (args != null && args.length > 0) {
                        eventBus.post(new SocketConnectMessage(SocketStatus.EVENT_CONNECT_ERROR, args[0]));
                  }
            }
      };

      /**
       * Emits a "message" event that carries the given objects as its arguments, plus an
       * acknowledgement callback that only prints a line; getInstance must have stored the socket
       * first.
       */
      public static void sendRequest(Object... object) {
            socket.emit("message", object, new Ack() {
                  @Override
                  public void call(Object... args) {
                        System.out.println("接收到了消息");
                  }
            });
      }
}
