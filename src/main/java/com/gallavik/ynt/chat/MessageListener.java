/*
 * Receives incoming XMPP message packets and turns them into stored chat messages,
 * conversation-list rows, notifications and refresh broadcasts. processPacket drops packets
 * without a body, delayed group chat replays and group messages echoed back under one's own name,
 * then branches on the message type. Delivery receipts update the status of a sent message. Normal
 * chats are stored and answered with a Delivered receipt. Group chats, activations, daily pushes
 * and join-group messages go through commonMethod, which sets sdate, stores the message, then has
 * addMsg insert or update the sender's list row. The lazily created single instance keeps
 * per-packet state in fields (friendUser, mOneFridenMessages, sdate), so commonMethod depends on
 * processPacket having set them for the same packet.
 */
package com.gallavik.ynt.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.gallavik.chat.model.ChatReceipt;
import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.model.GroupChatBody;
import com.gallavik.chat.model.JoinGroupApplication;
import com.gallavik.chat.model.Msg;
import com.gallavik.chat.model.OneFridenMessages;
import com.gallavik.chat.model.UserActivate;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.chat.util.DateUtil;
import com.gallavik.chat.util.TipVoice;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.GroupInfo;
import com.gallavik.ynt.entity.XNBmsg;
import com.gallavik.ynt.fragment.MsgFragment;
import com.gallavik.ynt.gongqiu.util.FileUtil;
import com.gallavik.ynt.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * 消息监听器
 */

public class MessageListener implements PacketListener {

    private static final String TAG = "ynt.chat.MessageListener";
    /**
     * Conversation of the current sender, looked up or created in processPacket for each packet
     * that passes the filters; commonMethod reads it, so it must be set before commonMethod runs.
     */
    private OneFridenMessages mOneFridenMessages;// 每个消息分组内容
    /**
     * Static counter that every packet passing the delay and own-group filters increments, across
     * all senders, and nothing here resets it. No row uses it: chat rows get their conversation's
     * NewMessageCount, a join application its own row's count.
     */
    public static int unReadMsgNum = 0;// 存数据库的消息总数
    /**
     * Bare sender address of the current packet; it keys the in-memory conversation map, the chat
     * database save and the unread count kept in shared preferences.
     */
    private String friendUser;// 消息来源人
    private static MessageListener listener;
    /**
     * Static and assigned by the constructor; addMsg uses this field for group and contact
     * lookups, so newInstance must have run before addMsg is called.
     */
    public static XNBDUtil dbutil;
    private Context context;
    private Util util;
    /**
     * The last group sender's name; only group chat packets assign it, and only they are checked
     * against one's own name further down.
     */
    private String groupUser = "groupUser";
    /**
     * Display time of the current packet, written by getTimeAndName and read by commonMethod when
     * it builds the Msg.
     */
    private String sdate;

    /**
     * new Handler() with no Looper binds to the Looper of the thread that first loads this class;
     * any message posted to it just refreshes MsgFragment.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            MsgFragment.sendMsg();
        }
    };

    private MessageListener(Context context) {
        this.context = context;
        dbutil = new XNBDUtil(context);
        util = new Util(context);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static MessageListener newInstance(Context context) {
        if (listener == null) listener = new MessageListener(context);
        return listener;
    }


    /**
     * 1.保存消息至数据库 2.修改消息总数（未读和新消息的提醒） 3、接收确认消息
     */
    @Override
    public void processPacket(Packet packet) {

        // The cast assumes the listener receives only message packets; any other packet type
        // throws ClassCastException here.
        Message nowMessage = (Message) packet;
        LogUtil.LogI(TAG, "收到的:" + nowMessage.toXML());
        // 判断nowMessage是不是聊天消息
        if (nowMessage.getBody() != null) {
            // A group chat body is JSON; if it can't be parsed into GroupChatBody, the packet is
            // dropped before anything is counted or stored.
            if (Message.Type.groupchat.equals(nowMessage.getType())) {
                GroupChatBody gcb = JsonPaser.getObjectDatas(GroupChatBody.class, nowMessage.getBody());
                if (gcb == null) {
                    return;
                }
                // Remembers the sender name from the body so the own-echo check below can compare
                // it with the logged-in name.
                groupUser = gcb.getUname();
            }

            friendUser = nowMessage.getFrom();// 获取发送者用户名,即自己的msg对象的key
            // Strips the resource, e.g. "abc@host/phone" becomes "abc@host", so all devices of one
            // sender share a conversation.
            if (friendUser.contains("/")) {
                friendUser = friendUser.substring(0, friendUser.indexOf("/"));
            }
            DelayInformation inf = (DelayInformation) nowMessage.getExtension("x", "jabber:x:delay");
            // Only delayed group chat (room history) is skipped; a delayed one-to-one message is
            // still processed, and getTimeAndName dates it from its delay stamp.
            if (inf != null && Message.Type.groupchat.equals(nowMessage.getType())) {
                LogUtil.LogI(TAG, "--------------------这是旧的消息");
            } else {
                // 群聊信息，自己不显示
                if (Message.Type.groupchat.equals(nowMessage.getType()) && groupUser.equals(util.getFromSp("name", ""))) {
                    // The row is found only if the echo keeps the packet ID the message was sent
                    // with; nothing is counted, stored or added to the list for an echo.
                    LogUtil.LogI(TAG, "zzzzzzzz收到自己发的群聊信息，直接returnzzzzzzzzz");
                    // 房间转回自己的群消息，即已送达（群聊没有回执），并刷新聊天界面
                    XmppApplication.chatDbHelper.updateMsgByColumn("msgId", nowMessage.getPacketID(), new String[]{"isReceived"}, new String[]{"0"});
                    XmppApplication.xmppApplication.sendBroadcast(new Intent("com.tarena.xmpp.chat.up.message.action", Uri.parse("xmpp://" + userPart(friendUser))));
                } else {
                    unReadMsgNum++;
                    // 从XmppApplication 中的map即MessageActivity中的链表中取出自己的msg对象
                    mOneFridenMessages = XmppApplication.AllFriendsMessageMapData.get(friendUser);
                    // The conversation is created even for receipts and unmatched types, so every
                    // sender that gets past the filters gets an entry.
                    if (mOneFridenMessages == null) {// 第一次收到该来源的消息
                        mOneFridenMessages = new OneFridenMessages();
                        XmppApplication.AllFriendsMessageMapData.put(friendUser, mOneFridenMessages);
                    }
                    // A receipt body names the original message in src_id, the same shape this
                    // class sends back at the end of the normal chat branch.
                    if ("msgStatus".equals(nowMessage.getMsgtype())) {// 消息回执
                        ChatReceipt cr = JsonPaser.getObjectDatas(ChatReceipt.class, nowMessage.getBody());
                        if (cr != null) {
                            // 对方接收到消息，并向服务器回执，更新自己这条消息的状态
                            XmppApplication.chatDbHelper.updateMsgByColumn("msgId", cr.getSrc_id(),
                                    new String[]{"isReceived"}, new String[]{"0"});// 表示对方已接收到消息
                            // 消息刷新
                            Msg msg = XmppApplication.chatDbHelper.getMsgByColumn("msgId", cr.getSrc_id());
                            // The check below appends the stored message only if it isn't already
                            // the last list entry: with the list ending in m5, a receipt for m5
                            // adds nothing, while one for m3 appends m3 again.
                            int index = mOneFridenMessages.MessageList.size();// 从链表第一个到末尾索引的变化
                            if (msg != null && !"0".equals(msg.getIsOffline())
                                    && (index == 0
                                    || msg.getMsgId() == null
                                    || !msg.getMsgId().equals(mOneFridenMessages.MessageList.get(index - 1).getMsgId()))) {
                                mOneFridenMessages.MessageList.add(msg);// 从新计数mOneFridenMessages.NewMessageCount
                            }
                        }

                    } else if ("userActivate".equals(nowMessage.getMsgtype())) {// 账号激活

                        UserActivate ua = JsonPaser.getObjectDatas(UserActivate.class, nowMessage.getBody());
                        if (ua != null) {
                            // The activation text is passed with friendUser as the label, so the
                            // notification shows the raw address rather than a contact name.
                            commonMethod(nowMessage, ua.getMsg(), friendUser, "", "", "", "", "", false);
                        }

                    } else if ("dailynews".equals(nowMessage.getMsgtype())) {// 每日推送
                        commonMethod(nowMessage, nowMessage.getBody(), friendUser, "", "", "", "", "", false);

                    } else if (!Message.Type.groupchat.equals(nowMessage.getType()) && "normalchat".equals(nowMessage.getMsgtype())) {// 正常的聊天消息
                        String from = nowMessage.getFrom();
                        // Only the user part is looked up in contacts, e.g. "abc@host/phone"
                        // becomes "abc".
                        if (from.contains("@")) {
                            from = from.substring(0, from.indexOf("@"));
                        }
                        // The label is chosen in order: non-empty reserve2, then non-empty nick,
                        // else the user part.
                        List<Contracts> clist = dbutil.getContracts(new String[]{"name"}, new String[]{from}, false);
                        if (clist.size() != 0) {
                            Contracts c = clist.get(0);
                            if (c.getReserve2() != null && !"".equals(c.getReserve2())) {
                                from = c.getReserve2();
                            } else if (c.getNick() != null && !"".equals(c.getNick())) {
                                from = c.getNick();
                            }
                        }
                        // The label only shapes the notification text; the stored message, the
                        // list row and the unread count are keyed by friendUser.
                        commonMethod(nowMessage, nowMessage.getBody(), from, "", "", "", "", "", false);
                        try {
                            // The receipt goes to the full sender address, resource included, and
                            // carries this packet's ID as src_id; if not connected, the exception
                            // is only printed and no receipt is sent, though the message is
                            // already stored.
                            Message msg = new Message(nowMessage.getFrom(), Message.Type.normal);
                            msg.setMsgtype("msgStatus");
                            msg.setBody("{\"msgStatus\":\"Delivered\",\"src_id\":\"" + nowMessage.getPacketID() + "\",\"received\":\"true\"}");
                            XmppConnection.getConnection().sendPacket(msg);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }

                    } else if (Message.Type.groupchat.equals(nowMessage.getType())) { //群聊

                        GroupChatBody gcb = JsonPaser.getObjectDatas(GroupChatBody.class, nowMessage.getBody());
                        LogUtil.LogI(TAG, "群聊信息>>> " + gcb);
                        // The room's bare address labels the notification; the poster's nickname
                        // and picture go into the stored Msg.
                        commonMethod(nowMessage, gcb.getContent(), friendUser, "", gcb.getUserNickName(), gcb.getUpic(), "", "", false);

                    } else if ("joinGroupApplication".equals(nowMessage.getMsgtype())) { // 入群申请
                        // Join data comes from the payload, not the body; the group ID takes the
                        // label slot, and isJoinGroup=true means the message is only put on the
                        // list row, never in the chat list or database. E.g. nickname "nick" and
                        // group "grp" give "nick申请加入grp".
                        JoinGroupApplication jga = JsonPaser.getObjectDatas(JoinGroupApplication.class, nowMessage.getPayload());
                        LogUtil.LogI(TAG, "入群申请==>" + jga);

                        if (jga != null) {
                            commonMethod(nowMessage, jga.getNickname() + "申请加入" + jga.getGroupName(), jga.getGroupId(), jga.getUserid(), "", "", jga.getApplicationId(), jga.getGroupName(), true);
                        }

                    } else if ("joinGroupApplicationAccept".equals(nowMessage.getMsgtype()) || "JoinGroupApplicationReject".equals(nowMessage.getMsgtype())) {// 通过或拒绝
                        JoinGroupApplication jga = JsonPaser.getObjectDatas(JoinGroupApplication.class, nowMessage.getPayload());

                        if (jga != null) {
                            commonMethod(nowMessage, jga.getMsg(), friendUser, "", "", "", "", "", false);
                        }
                    }
                    // 发送一个广播，用于消息列表的刷新
                    Intent messageIntent = new Intent("com.tarena.xmpp.chat.up.message.action");
                    messageIntent.setData(Uri.parse("xmpp://" + userPart(friendUser)));// 把自己用户名当做地址传发广播，只有符合地址的才会响应广播
                    XmppApplication.xmppApplication.sendBroadcast(messageIntent);
                }
            }
        }
    }

    /**
     * Sets sdate as "yyyy-MM-dd HH:mm", taking in order the delay stamp minus six minutes (a stamp
     * at hh:30 gives hh:24), the numeric msgTime in milliseconds, or the current time.
     */
    public void getTimeAndName(Message nowMessage) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DelayInformation inf = (DelayInformation) nowMessage.getExtension("x", "jabber:x:delay");
        if (inf != null && !"".equals(inf)) {
            long t = inf.getStamp().getTime() - 6 * 60 * 1000l; // 离线消息发送时间 - 时间差
            Date date = new Date(t);
            sdate = sdf.format(date);
        } else if (nowMessage.getMsgTime() != null && !"".equals(nowMessage.getMsgTime())) { // 在线消息 时间戳
            try {
                // parseDouble also accepts decimal or exponent text, and the cast drops any
                // fraction; text that isn't a number falls back to the current time.
                Date date = new Date((long) Double.parseDouble(nowMessage.getMsgTime()));
                sdate = sdf.format(date);
            } catch (NumberFormatException e) {
                sdate = DateUtil.now_yyyy_MM_dd_HH_mm();
            }
        } else {
            sdate = DateUtil.now_yyyy_MM_dd_HH_mm();
        }
    }

    /**
     * Class-locked, so concurrent callers can't both insert a row for the same sender. With no row
     * for the user name (and uid, for join applications), it inserts one filled according to the
     * kind of message. With a row, it replaces only the last message, time and unread count. Any
     * isInMychat value other than "false" stores an unread count of "0".
     */
    public synchronized static void addMsg(String friendUser, String uid, String applicationId, String groupName, String msgcontent, String msgNum, XNBDUtil xnbdutil, Util util, boolean isGroup, boolean isJoinGroup) {

        String uname = XmppService.getUsername(friendUser);
        List<XNBmsg> list = new ArrayList<XNBmsg>();
        if (isJoinGroup) {
            list = xnbdutil.getMsgs(new String[]{"name", "UID"}, new String[]{uname, uid}, false, false);
            // 未读数按该申请行计（不用传入的累计数）
            msgNum = (list.isEmpty() ? 1 : Integer.parseInt(list.get(0).getMsgnum()) + 1) + "";
        } else {
            list = xnbdutil.getMsgs(new String[]{"name"}, new String[]{uname}, false, false);
        }
        if (list.size() == 0) {
            XNBmsg xnbmsg = new XNBmsg();
            xnbmsg.setUname(uname);
            xnbmsg.setLastmsg(msgcontent);
            if ("false".equals(util.getFromSp("isInMychat", "false"))) {// true表示收到消息时在聊天界面(而不是消息界面)，false表示不在聊天界面
                xnbmsg.setMsgnum(msgNum);
            } else {
                xnbmsg.setMsgnum("0");
            }
            xnbmsg.setType("user");
            xnbmsg.setLasttime(FileUtil.getCurrentTime(0));
            // Default marker, replaced by "joinGroup" for application rows.
            xnbmsg.setDyflag("true");
            if (isJoinGroup) {// 入群通知
                xnbmsg.setDyflag("joinGroup");
                xnbmsg.setUid(uid);// 群id
                xnbmsg.setNick("入群申请");
                xnbmsg.setUpic("head/Administrator.png");
                xnbmsg.setProfile(groupName);// 申请群名
                xnbmsg.setParam(applicationId);// 申请id
                xnbdutil.insertXNBMSG(xnbmsg);
            } else if (isGroup) {// 表示群聊，往首页添加群聊联系人记录
                LogUtil.LogI(TAG, "+++++往首页添加群聊记录");
                // Uses the static dbutil, not the xnbdutil parameter; with no matching GroupInfo
                // no row is inserted, so the next group message takes this insert path again.
                List<GroupInfo> glist = dbutil.getGroupInfo(new String[]{"groupFlag"}, new String[]{uname});
                if (glist.size() > 0) {
                    xnbmsg.setUid(glist.get(0).getGroupId());
                    xnbmsg.setNick(glist.get(0).getGroupName());
                    xnbmsg.setUpic(glist.get(0).getBackgroundImg());
                    xnbdutil.insertXNBMSG(xnbmsg);
                }
            } else {
                List<Contracts> clist = dbutil.getContracts(new String[]{"name"}, new String[]{uname}, false);
                if (clist.size() > 0) {
                    xnbmsg.setUid(clist.get(0).getUid());
                    xnbmsg.setNick(clist.get(0).getNick());
                    xnbmsg.setUpic(clist.get(0).getUpic());
                    xnbdutil.insertXNBMSG(xnbmsg);
                } else {
                    // Unknown contact: the row is stored now, and the searchmember answer fills in
                    // its uid, nickname and picture.
                    xnbdutil.insertXNBMSG(xnbmsg);
                    // Called after the insert so the asynchronous answer has a row with this uname
                    // to update.
                    getUsermsg(uname, xnbmsg, xnbdutil);
                }
            }
        } else {
            // The existing row keeps its uid, nick and picture; only the last message, time and
            // count change.
            if ("false".equals(util.getFromSp("isInMychat", "false"))) {
                xnbdutil.updateMsgByUname(list.get(0).getUname(), new String[]{"lastmsg", "lasttime", "msgnum"},
                        new String[]{msgcontent, FileUtil.getCurrentTime(0), msgNum});
            } else {
                xnbdutil.updateMsgByUname(list.get(0).getUname(), new String[]{"lastmsg", "lasttime", "msgnum"},
                        new String[]{msgcontent, FileUtil.getCurrentTime(0), "0"});
            }
        }
        // While in a chat, the list isn't refreshed here.
        if ("false".equals(util.getFromSp("isInMychat", "false"))) {
            MsgFragment.sendMsg();
        }
    }


    /**
     * msg is the text shown and stored, from labels the notification, the group fields fill the
     * stored Msg or the join row, and isJoinGroup skips the chat list. After addMsg, the
     * conversation's NewMessageCount is saved in shared preferences under friendUser plus
     * XmppApplication.user.
     */
    private void commonMethod(Message nowMessage, String msg, String from, String groupUid, String groupUname, String groupUpic, String applicationId, String groupName, boolean isJoinGroup) {
        getTimeAndName(nowMessage);
        // With auto-start "true" (also the default when unset), any sender address containing
        // SERVER_NAME is notified; otherwise only while the app is in the background.
        if ("true".equals(util.getFromSp("isAutoStart", "true"))) { // 自动启动
            if (nowMessage.getFrom().contains(XmppConnection.SERVER_NAME)) {// 开启自启动为true，则获取消息来源是server才弹出通知栏提醒
                NotiUtil.isNotiPic(nowMessage, from);
            }
        } else {
            if (Util.isBackground(context)) { // 后台
                if (nowMessage.getFrom().contains(XmppConnection.SERVER_NAME)) {// 消息来源是server才弹出通知栏提醒
                    NotiUtil.isNotiPic(nowMessage, from);
                }
            }
        }

        if (!isJoinGroup) {// 不是入群申请
            // 把消息包装成msg对象，存入自己的死链表中。而消息界面自己的通过监听通知来刷新内容，实现与监听的对话功能
            Msg nowMsg = new Msg(userPart(friendUser), msg, sdate,
                    "IN", "1", nowMessage.getPacketID(), "1",
                    nowMessage.getPayload(),
                    nowMessage.getMyMsgId(),
                    nowMessage.getMsgtype(),
                    nowMessage.getFileType(),
                    groupUname,
                    groupUpic);
            // The list, the chat database and the count are updated in that order, so the count
            // already includes this message when addMsg receives it.
            mOneFridenMessages.MessageList.add(nowMsg);
            // 组成新消息对象后，保存在短信息数据库当中
            XmppApplication.chatDbHelper.saveChatMsg(nowMsg, friendUser);
            mOneFridenMessages.NewMessageCount++;// 该人发送消息总数+1 新消息记录
        }
        // Join applications pass the global counter, which addMsg replaces with the row's own
        // count; the other types pass the conversation's count, e.g. a third unread message from
        // one sender gives "3".
        if ("joinGroupApplication".equals(nowMessage.getMsgtype())) {// 入群申请，存数据库不同
            addMsg(from, groupUid, applicationId, groupName, msg, unReadMsgNum + "", dbutil, util, false, true);
        } else if (Message.Type.groupchat.equals(nowMessage.getType())) {// 群聊
            addMsg(friendUser, groupUid, applicationId, groupName, msg, mOneFridenMessages.NewMessageCount + "", dbutil, util, true, false);
        } else {// 未读数按该会话计（打开聊天时清零），不用全部消息的累计数
            addMsg(friendUser, groupUid, applicationId, groupName, msg, mOneFridenMessages.NewMessageCount + "", dbutil, util, false, false);
        }

        // 把消息条数存入临时数据库
        XmppApplication.sharedPreferences.edit()
                .putInt(friendUser + XmppApplication.user,
                        mOneFridenMessages.NewMessageCount).commit();
        // The tip sound plays regardless of whether a notification was posted above.
        if ("true".equals(util.getFromSp("isSound", "true"))) {// 开启声音
            TipVoice.playTipVoice();
        }
    }

    private static String userPart(String jid) {
        int at = jid.indexOf("@");
        return at >= 0 ? jid.substring(0, at) : jid;
    }

    /**
     * Asynchronous. The success callback fills in the stored row's uid, nickname and picture and
     * refreshes the list; a failure only logs.
     */
    public static void getUsermsg(String number, final XNBmsg xnbmsg, final XNBDUtil xnbdutil) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("number", number);

        // Sends the user name as "number" to searchmember; the answer is parsed as one Contracts
        // object.
        NxtRestClientNew.post("searchmember", paramsMap, new HttpCallBack() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                content = getContent(content);
                LogUtil.LogI(TAG, "获取好友详细资料fail:" + error);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                content = getContent(content);
                LogUtil.LogI(TAG, "获取好友详细资料:" + content);
                Contracts conts = JsonPaser.getObjectDatas(Contracts.class, content);
                if (conts != null && !conts.equals("")) {
                    // Matched by the row's uname, so the late answer updates the row inserted
                    // before the request.
                    xnbdutil.updateMsgByUname(xnbmsg.getUname(), new String[]{"UID", "nick", "upic"},
                            new String[]{conts.getUid(), conts.getNick(), conts.getUpic()});
                    MsgFragment.sendMsg();
                }
            }
        });
    }

}
