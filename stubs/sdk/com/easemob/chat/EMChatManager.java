// Stand-in for the Easemob chat SDK's chat manager, with the chat service played in-process: accounts
// and conversations live in static memory for the life of the JVM. The first login of a username
// registers its password; a sent message lands in the sender's and the receiver's conversations, and
// when the receiver is the user logged in now the app gets the ordered new-message broadcast with
// extra "msgid". While the system property easemob.offline is true a send fails, as with the network
// down. Callbacks run on the main looper.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final int ERROR_INVALID_USER = 1;
	private static final int ERROR_INVALID_PASSWORD = 2;
	private static final int ERROR_NOT_LOGGED_IN = 3;
	private static final int ERROR_NO_RECEIVER = 4;
	private static final int ERROR_OFFLINE = 5;

	private static final EMChatManager instance = new EMChatManager();
	/** username -> password */
	private static final Map<String, String> accounts = new HashMap<String, String>();
	/** username -> (peer -> conversation) */
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	private final EMChatOptions chatOptions = new EMChatOptions();
	/** Set by EMChat.init. */
	Context context;
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	String getCurrentUser() {
		return currentUser;
	}

	public void login(String username, String password, EMCallBack callBack) {
		String pass = password == null ? "" : password;
		if (TextUtils.isEmpty(username)) {
			postError(callBack, ERROR_INVALID_USER, "invalid username");
			return;
		}
		synchronized (accounts) {
			String known = accounts.get(username);
			if (known == null) {
				accounts.put(username, pass);
			} else if (!known.equals(pass)) {
				postError(callBack, ERROR_INVALID_PASSWORD, "wrong password");
				return;
			}
		}
		currentUser = username;
		postSuccess(callBack);
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		postSuccess(callBack);
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	/** The conversations are held in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with peer, made on first use. */
	public EMConversation getConversation(String peer) {
		return conversation(currentUser == null ? "" : currentUser, peer);
	}

	/** The logged-in user's conversations that hold messages, by peer. */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
		String user = currentUser;
		if (user == null) {
			return result;
		}
		synchronized (conversations) {
			Map<String, EMConversation> own = conversations.get(user);
			if (own != null) {
				for (Map.Entry<String, EMConversation> entry : own.entrySet()) {
					if (!entry.getValue().isEmpty()) {
						result.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return result;
	}

	/** A message of the logged-in user's conversations, or null. */
	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public void sendMessage(EMMessage message, EMCallBack callBack) {
		if (currentUser == null) {
			postError(callBack, ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (Boolean.getBoolean("easemob.offline")) {
			postError(callBack, ERROR_OFFLINE, "network unavailable");
			return;
		}
		String from = message.getFrom();
		String to = message.getTo();
		if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
			postError(callBack, ERROR_NO_RECEIVER, "no sender or receiver");
			return;
		}
		boolean sent = message.direct == EMMessage.Direct.SEND;
		conversation(from, to).addMessage(sent ? message : message.copy(EMMessage.Direct.SEND));
		conversation(to, from).addMessage(sent ? message.copy(EMMessage.Direct.RECEIVE) : message);
		postSuccess(callBack);
		if (to.equals(currentUser) && context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(context.getPackageName());
			intent.putExtra("msgid", message.getMsgId());
			context.sendOrderedBroadcast(intent, null);
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	private static EMConversation conversation(String user, String peer) {
		synchronized (conversations) {
			Map<String, EMConversation> own = conversations.get(user);
			if (own == null) {
				own = new HashMap<String, EMConversation>();
				conversations.put(user, own);
			}
			EMConversation conversation = own.get(peer);
			if (conversation == null) {
				conversation = new EMConversation(peer);
				own.put(peer, conversation);
			}
			return conversation;
		}
	}

	private static void postSuccess(final EMCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	private static void postError(final EMCallBack callBack, final int code, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onError(code, message);
			}
		});
	}
}
