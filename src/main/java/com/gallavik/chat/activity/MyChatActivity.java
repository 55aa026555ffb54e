/*
 * Runs a one-to-one or group XMPP chat screen that sends text, voice recordings and pictures,
 * shows the history through ChatAdapter and keeps each message's delivery status in the database.
 * A text send goes straight to sendMsg and sendMsg2Who. Voice and pictures are saved first, then
 * pass through the handler: code 4 fetches an upload token, code 3 uploads the file with Qiniu IO,
 * and code 1 sends the returned key. Every send starts a TimeCount that marks the message failed
 * if no receipt has changed its status within ten seconds. The send steps share myMsgId, fileUri,
 * yuyinmsg and picZipPath, which each step reads when it runs.
 */
package com.gallavik.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavik.chat.R;
import com.gallavik.chat.adapter.ChatAdapter;
import com.gallavik.chat.database.ChatDbHelper;
import com.gallavik.chat.database.FriendDao;
import com.gallavik.chat.imageutil.ImageZipUtil;
import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.model.Msg;
import com.gallavik.chat.model.OneFridenMessages;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.chat.util.Contants;
import com.gallavik.chat.util.DateUtil;
import com.gallavik.chat.util.Util;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.nxtapp.listview.PullDownListView;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.demo.MyActivity;
import com.qiniu.io.IO;
import com.qiniu.utils.QiniuException;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click, touch, pull-to-refresh and text listener, so all of these
 * callbacks run on the main thread and share the fields below without locking.
 */
public class MyChatActivity extends Activity implements View.OnClickListener, View.OnTouchListener, PullDownListView.OnRefreshListioner, TextWatcher {
    private Button mBtnBack;
    private Button btsend;
    private PullDownListView mPullDownView;
    /**
     * Created each time the empty send button opens the picture menu. The camera writes into this
     * file, and onActivityResult reads its name and path, so it must be set before tv_photo is
     * tapped.
     */
    public File picFile;
    private Uri uri;
    private EditText msgText;
    private Button yuyin;

    private boolean isSDCardExit;
    private TextView chat_name;
    private ListView listview;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    // handler用到的信息
    private String pFRIENDID;
    private String NICK;
    private String UHEAD;
    private String OPPOHEAD;
    private String ACTION;
    /**
     * True only when ACTION is "joinMultiChat". It chooses between muc and newchat for every send
     * and picks the "groupchat" or "normalchat" type for saved rows.
     */
    private boolean isFromGroup;
    private MultiUserChat muc;
    private Chat newchat;
    OneFridenMessages friendMessageBean;
    private ImageView iv_yuyin_wenzi;
    /**
     * True while the voice button is shown instead of the text box and send button. Each tap on
     * iv_yuyin_wenzi flips it.
     */
    private boolean isWenzi;
    private Handler mHandler = new Handler();
    Contracts findinfo;
    FriendDao dao;
    private String picZipPath; //用于发送的压缩图片
    private String upZipPath;//用于上传的压缩图片
    /**
     * True while the input box is empty, so the send button opens the picture menu instead of
     * sending text. afterTextChanged keeps it in step with the box.
     */
    private boolean isPic;
    /**
     * Millisecond timestamp of the message being sent. It becomes the packet ID, the database key
     * and the TimeCount key, and every new send overwrites it.
     */
    private String myMsgId;

    private ChatAdapter adapter;
    UpMessageReceiver mUpMessageReceiver;
    private String picName;
    private Drawable drawable_2;
    private Util util;
    private static final String TAG = "MyChatActivity";

    /**
     * Static so the microphone animation started on ACTION_DOWN can be stopped on ACTION_UP.
     */
    public static AnimationDrawable animationDrawable;
    private ImageView iv_huatong;
    public static File iRecAudioFile;// 录音后的文件
    public static File iRecAudioDir;// 录音路径
    private MediaRecorder iMediaRecorder;// 录音类
    private String iTempFileNameString = "iRecorder_";// 录音临时文件名前缀

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.chat_main);
        util = new Util(this);
        // pFRIENDID is a full JID of a friend or a room. Later code splits it on "@" and assumes
        // that character is present.
        pFRIENDID = this.getIntent().getStringExtra("FRIENDID");
        LogUtil.LogI(TAG, "FRIENDID:" + pFRIENDID);
        NICK = this.getIntent().getStringExtra("NICK");
        UHEAD = this.getIntent().getStringExtra("UHEAD");
        OPPOHEAD = this.getIntent().getStringExtra("OPPOHEAD");
        ACTION = this.getIntent().getStringExtra("ACTION");
        // When the user is not joining a group, muc stays null and only newchat is used.
        isFromGroup = "joinMultiChat".equals(ACTION);
        if (isFromGroup) {
            muc = new MultiUserChat(XmppConnection.getConnection(), pFRIENDID);
            try {
                muc.join(util.getFromSp("nickname", ""));// 以自己的昵称进入群聊
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        myActivity = new MyActivity();

        /** 从数据库加载，friendMessageMapDATA中已有的先清空（回执、超时只改数据库中的状态） */
        if (XmppApplication.AllFriendsMessageMapData.get(pFRIENDID) != null) {
            // The cached list is emptied before the reload below, so rows loaded from the database
            // are not added twice.
            XmppApplication.AllFriendsMessageMapData.get(pFRIENDID).MessageList.clear();
        }
        // The shared helper is created lazily under the database name "chat.db" if no earlier
        // screen set it.
        if (XmppApplication.chatDbHelper == null) {
            XmppApplication.chatDbHelper = ChatDbHelper.getInstance(this, "chat.db");
        }
        // Its return value is not used here. The same clear-then-getChatMsg pattern is repeated in
        // UpMessageReceiver to refresh the screen.
        XmppApplication.chatDbHelper.getChatMsg(pFRIENDID);
        mUpMessageReceiver = new UpMessageReceiver();
        // Only broadcasts whose data URI has the scheme xmpp and this friend's authority reach the
        // receiver. The handler and sendMsg2Who build such URIs from the part of pFRIENDID before
        // "@".
        IntentFilter messageIntentFilter = new IntentFilter("com.tarena.xmpp.chat.up.message.action");
        messageIntentFilter.addDataScheme("xmpp");
        messageIntentFilter.addDataAuthority(XmppService.getUsername(pFRIENDID), null);
        registerReceiver(mUpMessageReceiver, messageIntentFilter);
        ChatManager mChatManager = ChatManager.getInstanceFor(XmppConnection.getConnection());
        // Created with a null listener, so this chat object is used only for sending. Status
        // changes come back through the broadcast receiver.
        newchat = mChatManager.createChat(pFRIENDID, null);

        // The map entry must exist before initView, because the adapter is built on it, and before
        // the unread count is reset below.
        friendMessageBean = XmppApplication.AllFriendsMessageMapData.get(pFRIENDID);
        if (friendMessageBean == null) {
            friendMessageBean = new OneFridenMessages();
            XmppApplication.AllFriendsMessageMapData.put(pFRIENDID, friendMessageBean);
        }
        initView();
        // Recording is only attempted when external storage is mounted. onTouch checks this flag
        // before it creates a MediaRecorder.
        isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断是否存在SD卡

        // 录音文件保存路径
        if (isSDCardExit) {
            iRecAudioDir = new File(Contants.NX_SEND_SAVE_PATH);
            if (!iRecAudioDir.exists()) {
                iRecAudioDir.mkdirs();
            }
        } else {
            Util.showMsg(MyChatActivity.this, "未找到SD卡");
        }
        //如果NICK存在 则显示NICK 否则显示FRIENDID
        if (NICK != null && !"".equals(NICK)) {
            chat_name.setText(XmppService.getUsername(NICK));
        } else if ("10000@chat.example".equals(pFRIENDID)) {
            chat_name.setText("农信小助手");
        } else {
            chat_name.setText(XmppService.getUsername(pFRIENDID));
        }
        // 将该好友的消息数量置为0 ；
        XmppApplication.AllFriendsMessageMapData.get(pFRIENDID).NewMessageCount = 0;
        // Clears the unread count kept under the key friend JID plus current user, alongside the
        // in-memory NewMessageCount.
        XmppApplication.sharedPreferences.edit().putInt(pFRIENDID + XmppApplication.user, 0).commit();
        // The DAO and an empty Contracts are prepared for the user-head click. For the "10000"
        // account that click fills only the name.
        dao = new FriendDao(this);
        findinfo = new Contracts();
    }

    private void initView() {
        // 消息列表
        mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        // Paging by "load more" is off. Older history arrives only through pull-down refresh
        // (onRefresh).
        mPullDownView.setMore(false);
        listview = mPullDownView.mListView;
        // TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the newest message in view whenever the adapter
        // changes.
        listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        chat_name = (TextView) findViewById(R.id.chat_name);

        msgText = (EditText) this.findViewById(R.id.formclient_text);
        msgText.addTextChangedListener(this);

        // 返回键
        mBtnBack = (Button) findViewById(R.id.chat_back);
        mBtnBack.setOnClickListener(this);

        // 发送消息
        btsend = (Button) findViewById(R.id.formclient_btsend);
        btsend.setOnClickListener(this);

        // The adapter holds friendMessageBean itself, so any change to its MessageList becomes
        // visible on the next notifyDataSetChanged.
        adapter = new ChatAdapter(this, friendMessageBean, UHEAD, OPPOHEAD, pFRIENDID);
        listview.setAdapter(adapter);
        // Jumps to the end so the newest messages show when the screen opens.
        listview.setSelection(adapter.getCount());

        yuyin = (Button) findViewById(R.id.btn_yuyin_send);
        yuyin.setOnTouchListener(this);

        iv_yuyin_wenzi = (ImageView) findViewById(R.id.iv_yuyin_wenzi);
        iv_yuyin_wenzi.setOnClickListener(this);

        iv_huatong = (ImageView) findViewById(R.id.iv_huatong);

        // The box starts empty, so the first tap on the send button opens the picture menu.
        isPic = true;

        // Set to "true" while this screen exists; onDestroy sets it back to "false".
        util.saveToSp("isInMychat", "true");
    }

    @Override
    public void onClick(View v) {
        // One handler covers every clickable view, including the popup's items and the user head.
        // It branches on the view ID.
        if (v.getId() == R.id.chat_back) {
            // 将该好友的消息数量置为0
            XmppApplication.AllFriendsMessageMapData.get(pFRIENDID).NewMessageCount = 0;
            XmppApplication.sharedPreferences.edit().putInt(pFRIENDID + XmppApplication.user, 0).commit();
            finish();
        } else if (v.getId() == R.id.formclient_btsend) {
            // isPic is false only when the box has text, so an empty box never reaches sendMsg
            // from here.
            if (!isPic) { // 发文字

                myMsgId = String.valueOf(System.currentTimeMillis());

                sendMsg(msgText.getText().toString());

            } else {// 发图片
                // The target photo file is named now, before the popup shows, because the camera
                // intent needs its URI.
                picFile = new File(Environment.getExternalStorageDirectory(), Util.getPhotoFileName());
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.chat_bottom_menu, null);
                TextView tv_pic = (TextView) view.findViewById(R.id.tv_pic);
                TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
                tv_pic.setOnClickListener(this);
                tv_photo.setOnClickListener(this);
                // The popup is built once and reused on later taps.
                if (window == null) {
                    window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                    window.setAnimationStyle(R.style.popuStyle);
                    // A background drawable lets the popup close when the user touches outside it.
                    window.setBackgroundDrawable(new BitmapDrawable());
                }
                window.showAtLocation((View) findViewById(R.id.rl_chat), Gravity.BOTTOM, 0, 0);
            }
        }
        // 拍照
        else if (v.getId() == R.id.tv_photo) {
            // Dismissed first so the popup is gone when the camera or picker returns.
            window.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Util.hasSdcard()) {
                File pfile = new File(Contants.NX_CHAT_CAMERA_PATH);
                if (!pfile.exists()) {
                    pfile.mkdirs();
                }
                // The camera saves the full-size photo into picFile. The CAMERA_REQUEST_CODE
                // branch of onActivityResult then reads it from there.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } else {
                Util.showMsg(this, "sd卡不可用");
            }
        }
        // 从相册选择
        else if (v.getId() == R.id.tv_pic) {
            // The picker returns a content URI. onActivityResult resolves it to a file path
            // through MediaStore.
            window.dismiss();
            Intent picIntent = new Intent();
            picIntent.setType("image/*");
            picIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(picIntent, IMAGE_REQUEST_CODE);
        }
        else if(v.getId() == R.id.iv_yuyin_wenzi){
            // Swaps the text input for the hold-to-talk button and updates the toggle icon to show
            // the other mode.
            if (isWenzi) {
                yuyin.setVisibility(View.GONE);
                msgText.setVisibility(View.VISIBLE);
                btsend.setVisibility(View.VISIBLE);
                iv_yuyin_wenzi.setBackgroundResource(R.drawable.to_yuyin);
                isWenzi = false;
            } else {
                yuyin.setVisibility(View.VISIBLE);
                msgText.setVisibility(View.GONE);
                btsend.setVisibility(View.GONE);
                iv_yuyin_wenzi.setBackgroundResource(R.drawable.to_word);
                isWenzi = true;
            }
        }else if (v.getId() == R.id.btn_togz) {

        }else if(v.getId() == R.id.iv_userhead){
            Intent intent = new Intent();
            intent.setAction(com.gallavik.nxtapp.common.Util.getPackageName(this)+".UserDetail");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The part of the JID before "@" is the account name. For "10000" the detail screen
            // receives only a fixed name; otherwise the friend row is loaded from FriendDao.
            String[] name = pFRIENDID.split("@");
            if ("10000".equals(name[0])){
                findinfo.setUname("系统管理员");
            }else {
                findinfo = dao.getFriendDetail(name[0]);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("findinfo", findinfo);
            bundle.putString("from", "contract");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Created on the main thread, so messages posted from upload and HTTP callbacks are handled
     * there. Codes: 1 sends an uploaded key, 2 marks a failure, 3 uploads with a token, 4 requests
     * a token, 5 refreshes after a timeout.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // Voice keys are the recording's file name, so they end with ".aac". Any
                        // other key is treated as a picture.
                        if(msg.obj.toString().endsWith(".aac")){
                            sendMsg("" + msg.obj);
                        }else{
                            // Appends the thumbnail path after "|". For example, key k1 and
                            // thumbnail /t/a.jpg give "k1|/t/a.jpg". sendMsg2Who chooses its
                            // branch by the suffix of this string and recovers k1 as the text
                            // before "|".
                            sendMsg(msg.obj + "|" + picZipPath);
                        }
                    }
                    break;
                // The failed row is found by reserve2 equal to myMsgId, so this only reaches the
                // message currently being sent.
                case 2:
                    // 发送失败，修改消息为发送失败
                    XmppApplication.chatDbHelper.updateMsgByColumn("reserve2", myMsgId,
                            new String[]{"isReceived"}, new String[]{"2"});

                    Intent intent3 = new Intent("com.tarena.xmpp.chat.up.message.action");
                    intent3.setData(Uri.parse("xmpp://" + pFRIENDID.substring(0, pFRIENDID.indexOf("@"))));
                    XmppApplication.xmppApplication.sendBroadcast(intent3);
                    break;
                case 3:
                    // The token comes from case 4. fileUri and yuyinmsg are read now, so they must
                    // still describe the same file that requested the token.
                    String uptoken = msg.obj.toString();
                    // For voice the key is the recording's file name. For pictures yuyinmsg is
                    // null, and the key is taken from the upload response.
                    IO.putFile(null, uptoken, yuyinmsg,
                            fileUri, null,
                            new JSONObjectRet() {
                                @Override
                                public void onSuccess(JSONObject resp) {
                                    // An empty key reaches sendMsg as an empty message and stops
                                    // there with a toast.
                                    String key = resp.optString("key", "");
                                    Message msg = handler.obtainMessage();
                                    msg.obj = key;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onFailure(QiniuException ex) {
                                    ex.printStackTrace();
                                    Message msg = handler.obtainMessage();
                                    msg.obj = ex.getMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            });
                    break;
                // msg.obj is not read in this case; the token request is the same for voice and
                // pictures.
                case 4:
                    //获取七牛uptoken
                    HttpCallBack callback = new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            // getContent extracts the response body that is parsed below.
                            t = getContent(t);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(t);
                            } catch (Exception e) {// 不是JSON（没有content时t为null）
                                e.printStackTrace();
                            }
                            String token = json == null ? "" : json.optString("uploadToken", "");// 空token上传失败，消息标为发送失败
                            Message msg = handler.obtainMessage();
                            msg.obj = token;
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(Throwable e, String strMsg) {
                            super.onFailure(e, strMsg);
                            Message msg = handler.obtainMessage();
                            msg.obj = strMsg;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    };
                    // The result is delivered through the callback above. This case only starts
                    // the request.
                    NxtRestClientNew.post("seven", null, callback);
                    break;
                // Posted by TimeCount after it has already written the failed status. The
                // broadcast makes UpMessageReceiver reload the list.
                case 5:
                    //超时，通知刷新消息列表
                    Intent intent = new Intent("com.tarena.xmpp.chat.up.message.action");
                    intent.setData(Uri.parse("xmpp://" + pFRIENDID.substring(0, pFRIENDID.indexOf("@"))));
                    XmppApplication.xmppApplication.sendBroadcast(intent);
                    break;
                // Any unknown code only shows a failure toast.
                default:
                    Util.showMsg(MyChatActivity.this,"发送失败！");
                    break;
            }
        }
    };

    // 发送消息
    private void sendMsg(String msg) {

        // Rejects empty text before a timer starts or anything is saved.
        if (msg.length() < 1 || "".equals(msg)) {
            Util.showMsg(this, "不能发送空消息");
            return;
        }
        // 开启倒计时
        TimeCount time = new TimeCount(10000, 1000, myMsgId);
        // Uses the myMsgId current at call time. The timer keeps its own copy, so later sends do
        // not change which row it checks.
        time.start();

        // Group packets are addressed to the room with type groupchat. One-to-one packets are left
        // unaddressed and sent through newchat.
        if (isFromGroup) {
            org.jivesoftware.smack.packet.Message msg1 = new org.jivesoftware.smack.packet.Message(pFRIENDID,
                    org.jivesoftware.smack.packet.Message.Type.groupchat);
            sendMsg2Who(msg1, msg ,true);
        } else {// 普通聊天
            org.jivesoftware.smack.packet.Message msg2 = new org.jivesoftware.smack.packet.Message();
            sendMsg2Who(msg2, msg , false);
        }
    }

    /**
     * 发送消息给指定对象
     *
     * @param msg1 ： 即将发送的消息
     * @param msg  ： 消息内容
     * @param isGroup  ： 该消息是否是群聊消息
     */
    private void sendMsg2Who(org.jivesoftware.smack.packet.Message msg1, String msg ,boolean isGroup) {

        // 回执按包ID（即myMsgId）匹配消息
        msg1.setPacketID(myMsgId);
        // Only SmackException.NotConnectedException is caught here. The XMPPException from muc is
        // caught around each group send.
        try {
            // 发送消息
            if (msg.endsWith(".jpg")) {// 发送一个图片
                // The picture row was already saved with an empty "msg" in onActivityResult. This
                // payload adds the uploaded key taken from before "|".
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("thumb", picZipPath);// 缩略图
                    jsObject.put("title", mPhotoPath);// 原图片
                    jsObject.put("type", "img");
                    jsObject.put("msg",msg.substring(0, msg.indexOf("|")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every branch sets the same myMsgId on the packet, so receipts, the database row
                // and the timer all share one key.
                msg1.setMyMsgId(myMsgId);
                msg1.setPayload(jsObject.toString());
                msg1.setMsgtype("normalchat");
                if (isGroup) {
                    msg1.setMsgtype("groupchat");
                    // Group bodies carry sender details as JSON, built from nickname, name and
                    // userpic in preferences. One-to-one bodies are a plain placeholder.
                    msg1.setBody("{\"content\":\"[图片]\",\"userNickName\":\"" + util.getFromSp("nickname", "") + "\",\"uname\":\"" + util.getFromSp("name", "") + "\",\"upic\":\"" + util.getFromSp("userpic", "") + "\"}");
                } else {
                    msg1.setBody("[图片]");
                }


                // 先更新消息，在显示
                XmppApplication.chatDbHelper.updateMsgByColumn("reserve1",
                        jsObject.toString(), new String[]{"msgId"},
                        new String[]{myMsgId});

                // The database call above runs before the packet goes out, in both group and
                // one-to-one mode.
                if (isGroup) {
                    try {
                        muc.sendMessage(msg1);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                } else {
                    newchat.sendMessage(msg1);
                }
            } else if(msg.endsWith(".aac")){
                // Voice packets store the uploaded key under both "sender" and "messageid". The
                // saved row first held the local file URI in those fields.
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("sender", msg);
                    jsObject.put("timeSize", "4");
                    jsObject.put("type", "audio");
                    jsObject.put("messageid",msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg1.setMyMsgId(myMsgId);
                msg1.setPayload(jsObject.toString());
                msg1.setMsgtype("normalchat");
                if (isGroup) {
                    msg1.setMsgtype("groupchat");
                    msg1.setBody("{\"content\":\"[语音]\",\"userNickName\":\"" + util.getFromSp("nickname", "") + "\",\"uname\":\"" + util.getFromSp("name", "") + "\",\"upic\":\"" + util.getFromSp("userpic", "") + "\"}");
                } else {
                    msg1.setBody("[语音]");
                }


                // 先更新消息，在显示
                XmppApplication.chatDbHelper.updateMsgByColumn("reserve1",
                        jsObject.toString(), new String[]{"msgId"},
                        new String[]{myMsgId});

                if (isGroup) {
                    try {
                        muc.sendMessage(msg1);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                } else {
                    newchat.sendMessage(msg1);
                }
            } else {// 发送文字
                // Unlike pictures and voice, text has no earlier saved row, so it is saved here
                // just before sending.
                msg1.setMyMsgId(myMsgId);
                msg1.setMsgtype("normalchat");

                if (isGroup) {
                    msg1.setMsgtype("groupchat");
                    // 消息内容需转义，避免破坏JSON结构
                    msg1.setBody("{\"content\":" + JSONObject.quote(msg) + ",\"userNickName\":\"" + util.getFromSp("nickname", "") + "\",\"uname\":\"" + util.getFromSp("name", "") + "\",\"upic\":\"" + util.getFromSp("userpic", "") + "\"}");
                    // 先保存，再显示
                    save2ChatDb(msg, "", myMsgId, "groupchat");
                    try {
                        muc.sendMessage(msg1);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                } else {
                    // One-to-one text is sent as the raw string with no JSON wrapper.
                    msg1.setBody(msg);
                    // 先保存，再显示
                    save2ChatDb(msg, "", myMsgId, "normalchat");

                    newchat.sendMessage(msg1);
                }
            }
            msgText.setText("");// 发送成功后清空消息输入框
        } catch (SmackException.NotConnectedException e) {
            // On disconnect the box is still cleared, the row is marked failed, the list is told
            // to reload, and a reconnect and login are started with the stored credentials.
            msgText.setText("");
            // 发送失败，修改消息为发送失败
            XmppApplication.chatDbHelper.updateMsgByColumn("reserve2", myMsgId,
                    new String[]{"isReceived"}, new String[]{"2"});

            Intent intent2 = new Intent("com.tarena.xmpp.chat.up.message.action");
            intent2.setData(Uri.parse("xmpp://" + pFRIENDID.substring(0, pFRIENDID.indexOf("@"))));
            XmppApplication.xmppApplication.sendBroadcast(intent2);

            // The message is not resent after reconnecting; the row stays marked failed.
            XmppConnection.openConnection();
            XmppService.login(XmppApplication.user, XmppApplication.password);
            e.printStackTrace();
        }

    }

    /**
     * Synchronized, and it both appends to the in-memory list and writes the database, so the
     * shown list and the stored rows stay the same.
     */
    public synchronized void save2ChatDb(String body, String payload, String myMsgId, String msgType) {
        // The same myMsgId is passed twice, so the row can be found both by msgId and by the
        // reserve2 column that TimeCount and the failure path query.
        Msg nowMsg = new Msg(XmppApplication.user, body, DateUtil.now_yyyy_MM_dd_HH_mm(), "OUT", "1", myMsgId, "1", payload, myMsgId, msgType,"","","");
        // 添加到集合和数据库中
        friendMessageBean.MessageList.add(nowMsg);
        XmppApplication.chatDbHelper.saveChatMsg(nowMsg, pFRIENDID);
        // Remembered for the "newMsg" broadcast sent in onDestroy.
        lastMsg = body;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing starts the animation and a recording. Releasing stops both and starts the voice
        // upload chain.
        if (v == yuyin) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The animation runs even without an SD card, and ACTION_UP hides it again.
                iv_huatong.setBackgroundResource(R.anim.huatong);
                iv_huatong.setVisibility(View.VISIBLE);
                animationDrawable = (AnimationDrawable) iv_huatong.getBackground();
                animationDrawable.start();
                if (!isSDCardExit) {
                    Util.showMsg(this, "请插入SD卡");
                } else {
                    try {
                        // The temp file gets a name like "iRecorder_<random>.aac" in the send
                        // directory. Its ".aac" suffix later steers case 1 to the voice branch.
                        iRecAudioFile = File.createTempFile(iTempFileNameString, ".aac", iRecAudioDir);
                        iMediaRecorder = new MediaRecorder();
                        // 设置音频录入源
                        iMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        // 设置音频输出格式
                        iMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        // 设置音频编码
                        iMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        iMediaRecorder.setOutputFile(iRecAudioFile.getAbsolutePath());
                        // The source, output format and encoder are set in the order MediaRecorder
                        // requires, and prepare comes before start.
                        iMediaRecorder.prepare();
                        iMediaRecorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    iv_huatong.setVisibility(View.GONE);
                }
                if (iMediaRecorder == null) {// 没有在录音（录音没能开始），不发送上次的录音
                    return false;
                }
                // MediaRecorder.stop throws a RuntimeException when nothing was captured. That
                // case releases the recorder and sends nothing.
                boolean recorded = true;
                try {
                    iMediaRecorder.stop();
                } catch (RuntimeException e) {// 按得太短等，没有录到声音
                    e.printStackTrace();
                    recorded = false;
                }
                // The recorder is released and set to null on both paths, so the next press starts
                // fresh and a stray ACTION_UP returns early.
                iMediaRecorder.release();
                iMediaRecorder = null;
                if (!recorded) {
                    return false;
                }

                try {
                    // A new ID for this voice message. The save below, the timer started later in
                    // sendMsg, and the upload all use it.
                    myMsgId = String.valueOf(System.currentTimeMillis());

                    fileUri = Uri.fromFile(iRecAudioFile);
                    String[] bs = iRecAudioFile.toString().split("/");
                    // The last path segment becomes the upload key. For example,
                    // /sdcard/x/iRecorder_12.aac gives iRecorder_12.aac.
                    yuyinmsg = bs[bs.length-1];

                    // This payload holds the local file URI so the row can be shown before the
                    // upload. sendMsg2Who later writes the uploaded key.
                    JSONObject jsObject = new JSONObject();
                    try {
                        jsObject.put("sender", fileUri);
                        jsObject.put("timeSize", "4");
                        jsObject.put("type", "audio");
                        jsObject.put("messageid",fileUri);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 先保存，再显示
                    if (isFromGroup) {
                        save2ChatDb("[语音]", jsObject.toString(), myMsgId, "groupchat");
                    } else {
                        save2ChatDb("[语音]", jsObject.toString(), myMsgId, "normalchat");
                    }
                    // Code 4 starts the token, upload and send chain. The file name in obj is not
                    // read by that case.
                    Message msg = handler.obtainMessage();
                    msg.obj = yuyinmsg;
                    msg.what = 4;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns false, so the button's own touch handling still runs.
        return false;
    }

    /**
     * The upload key for the next Qiniu put: the recording's file name for voice, null for
     * pictures.
     */
    private String yuyinmsg = null;

    @Override
    protected void onResume() {
        // Redraws the list when returning from the camera, picker or another screen, in case the
        // shared list changed while away.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpMessageReceiver);// 每种结束（返回、旋转、系统回收）都注销

        // 退出MyChatActivity时如果有消息，传回一个Intent
        Intent intent = new Intent("newMsg");
        // Sent only if something was sent on this screen, carrying the friend and the last body.
        if (lastMsg != null && !"".equals(lastMsg)) {
            intent.putExtra("FROM", "MyChatActivity");
            intent.putExtra("FRIENDUSER", pFRIENDID);
            intent.putExtra("BODY", lastMsg);
            XmppApplication.xmppApplication.sendBroadcast(intent);

        }
        intent = new Intent(intent);// 已发出的广播不再修改
        // The copy keeps the FRIENDUSER and BODY extras if they were set, and only FROM changes.
        intent.putExtra("FROM", "ResetUnReadNum");
        XmppApplication.xmppApplication.sendBroadcast(intent);
        util.saveToSp("isInMychat", "false");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The unread reset still runs
        // afterwards on the same call.
        super.onBackPressed();
        // 将该好友的消息数量置为0
        XmppApplication.AllFriendsMessageMapData.get(pFRIENDID).NewMessageCount = 0;
        XmppApplication.sharedPreferences.edit().putInt(pFRIENDID + XmppApplication.user, 0).commit();
        finish();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Waits one second before loading, then ends the refresh animation and redraws.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The current row count is passed to the database as the starting point for
                // loading older messages.
                XmppApplication.chatDbHelper.getChatMsgByFriendMore(listview.getCount() - 2, pFRIENDID);
                mPullDownView.onRefreshComplete();
                mPullDownView.setMore(false);
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * Receives the refresh broadcasts sent by this class and by other code for this friend.
     */
    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("FromWhere");
            // A "reSend" broadcast resends its "content" under a new ID, with a new timer and a
            // new saved row.
            if ("reSend".equals(from)) {
                myMsgId = String.valueOf(System.currentTimeMillis());
                sendMsg(intent.getStringExtra("content"));
            } else {
                // 更新消息列表
                friendMessageBean.MessageList.clear();
                // Reloads from the database after clearing, so status changes written there
                // (receipt, timeout, failure) become visible.
                XmppApplication.chatDbHelper.getChatMsg(pFRIENDID);
                adapter.notifyDataSetChanged();
            }

        }
    }

    private MyActivity myActivity;
    /**
     * The file that case 3 uploads: the recording for voice, or the compressed upload copy for
     * pictures.
     */
    private Uri fileUri;
    /**
     * Set by save2ChatDb. Empty or null means nothing was sent, and then onDestroy skips the
     * "newMsg" broadcast.
     */
    private String lastMsg;

    /**
     * Ten-second timeout per sent message. It counts down in one-second ticks and checks the row
     * once at the end.
     */
    class TimeCount extends CountDownTimer {
        private String tc_myMsgId;

        public TimeCount(long millisInFuture, long countDownInterval, String tc_myMsgId) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            // The ID is copied at construction, so the check looks at the message that started
            // this timer.
            this.tc_myMsgId = tc_myMsgId;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Looks the row up by reserve2, the column save2ChatDb fills with the message ID.
            Msg msg = XmppApplication.chatDbHelper.getMsgByColumn("reserve2", tc_myMsgId);
            LogUtil.LogI(TAG, "计时完毕=" + msg);
            // 判断接收到消息，没有为超时发送消息
            if ("1".equals(msg.getIsReceived())) {
                // 发送失败，修改消息为发送失败
                XmppApplication.chatDbHelper.updateMsgByColumn("reserve2", msg.getMyMsgId(),
                        new String[]{"isReceived"}, new String[]{"2"});
                // Code 5 only broadcasts a reload; the database was already updated on the line
                // above.
                handler.sendEmptyMessage(5);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Logs whole seconds left; for example, 9400 ms logs 9.
            LogUtil.LogI(TAG, "倒计时:" + millisUntilFinished / 1000);
        }
    }

    // 返回有用信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new ID is made even when the result is cancelled, and nothing else happens in that
        // case.
        myMsgId = String.valueOf(System.currentTimeMillis());
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // 相册选取照片
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // 好像是android多媒体数据库的封装接口
                    Cursor cursor = managedQuery(data.getData(), proj, null, null,
                            null);
                    // The DATA column gives the picture's file path. The first row is read after
                    // moving the cursor to it.
                    if (cursor != null) {
                        int colunm_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        uri = data.getData();
                        mPhotoPath = cursor.getString(colunm_index);
                        LogUtil.LogI(TAG, "相册选择：" + mPhotoPath);
                        File mphotoFile = new File(mPhotoPath);
                        picName = mphotoFile.getName();
                    }

                    break;
                case CAMERA_REQUEST_CODE:
                    // 拍照
                    picName = picFile.getName();
                    // The camera wrote into picFile, so its path is the full-size picture.
                    mPhotoPath = picFile.getAbsolutePath();
                    LogUtil.LogI(TAG, "拍照：" + mPhotoPath);
                    break;

                default:
                    break;
            }
            try {
                // Two compressed copies: the thumbnail is shown and sent as a path, and the larger
                // copy is uploaded.
                picZipPath = ImageZipUtil.getThumbUploadPath(mPhotoPath, 200);
                upZipPath = ImageZipUtil.getUploadPath(mPhotoPath, 1000);
                drawable_2 = new BitmapDrawable(picZipPath);
            } catch (IOException e) {
                LogUtil.LogI(TAG, "图片压缩失败");
                e.printStackTrace();
                Util.showMsg(this, "图片压缩失败");
                return;// 没有可上传的图片：不保存也不发送
            }

            // The payload starts with an empty "msg". sendMsg2Who fills in the uploaded key after
            // case 1.
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("thumb", picZipPath);// 缩略图
                jsObject.put("title", mPhotoPath);// 原图片
                jsObject.put("type", "img");
                jsObject.put("msg","");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 先保存，再显示
            if (isFromGroup) {
                save2ChatDb("[图片]", jsObject.toString(), myMsgId, "groupchat");
            } else {
                save2ChatDb("[图片]", jsObject.toString(), myMsgId, "normalchat");
            }
            // The compressed upload copy, not the original photo, is what case 3 uploads.
            File file = new File(upZipPath);
            fileUri = Uri.fromFile(file);
            yuyinmsg = null; // 图片不用上次的录音文件名作key，由七牛给key
            Message msg = handler.obtainMessage();
            // The string in obj is not used by case 4; only the code matters.
            msg.obj = "Uptoken";
            msg.what = 4;
            handler.sendMessage(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built on the first tap of the picture button and reused afterwards.
     */
    private PopupWindow window = null;
    /**
     * Path of the original picture, from the picker or the camera. It is stored as "title" in the
     * picture payload.
     */
    private String mPhotoPath;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Switches the send button between sending text and opening the picture menu as the box
        // fills or empties.
        if (s.length() > 0) {
            btsend.setText("发送");
            btsend.setBackgroundResource(R.drawable.sendchat_btn);
            isPic = false;
        } else {
            btsend.setText("");
            btsend.setBackgroundResource(R.drawable.addpic_btn);
            isPic = true;
        }
    }



    // 当点击输入框以外的其他地方时，隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, then always passes the event on, so the hiding never
        // swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside both that
     * box and the send button. Both bounds use strict comparisons.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Window coordinates, the same frame the activity-level event reports.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // Tapping the send button must not hide the keyboard before the click is handled.
            int[] leftTop_send = {0, 0};
            //获取发送按钮当前的location位置
            btsend.getLocationInWindow(leftTop_send);
            int left_send = leftTop_send[0];
            int top_send = leftTop_send[1];
            int bottom_send = top_send + btsend.getHeight();
            int right_send = left_send + btsend.getWidth();

            // For example, a box at (20,1700) sized 800x100 keeps a touch at (500,1750) but hides
            // the keyboard for a touch at (500,500).
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else if (event.getX() > left_send && event.getX() < right_send && event.getY() > top_send && event.getY() < bottom_send) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
