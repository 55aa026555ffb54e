/*
 * Syncs the signed-in user's friend list between the XMPP roster, the app server and the local
 * database. doInBackground collects the usernames of roster entries with a null status into
 * datas_db. It then either uploads them once, guarded by the isUploadFriends preference, or goes
 * straight to downloading the server's list. Upload success sets that preference and posts to
 * rtHandler, which starts the download. Download success posts the parsed contacts to myhandler,
 * which upserts them into the database and tells ContactsFragment and MsgFragment to refresh. Both
 * handlers use the Looper of the thread that constructs the task, so the task must be created on a
 * thread that has one.
 */
package com.gallavik.ynt.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.ContractsRoot;
import com.gallavik.ynt.entity.XNBmsg;
import com.gallavik.ynt.fragment.ContactsFragment;
import com.gallavik.ynt.fragment.MsgFragment;
import com.gallavik.ynt.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

/**
 * The String params and String result are unused: doInBackground ignores its arguments and returns
 * null, so BackUI.back always receives null.
 */
public class RosterTask extends AsyncTask<String, Void, String> {

    private Context context;
    private static String TAG = "RosterTask";
    /**
     * Usernames gathered from the roster. The list is never cleared, so calling getRosterDatas
     * twice on one instance appends the same names again.
     */
    private List<String> datas_db = new ArrayList<String>();
    private Util util;
    private BackUI backUI;

    public RosterTask(Context context,BackUI backUI) {
        this.context = context;
        this.backUI=backUI;
        util = new Util(context);
    }

    /**
     * Runs on the background thread from doInBackground; it reads the roster through the shared
     * XmppConnection and then picks one of the two server requests.
     */
    public void getRosterDatas() {
        // 取得所有好友
        Roster roster = XmppConnection.getConnection().getRoster();
        List<RosterEntry> slist = XmppService.getAllEntries(roster);
        for (RosterEntry entry : slist) {
            // Only entries whose status is null are kept, so if every entry has a status the list
            // stays empty and the download branch runs instead of an upload.
            if (entry.getStatus() == null) {
                String jid = entry.getUser();
                String uname = XmppService.getUsername(jid);
                datas_db.add(uname);
            }
        }
        // Upload happens only while the preference still reads "false" (also its default when
        // missing) and there is at least one name. After a successful upload the flag becomes
        // "true" and later runs only download; a failed upload leaves it "false", so the next run
        // tries again.
        if ("false".equals(util.getFromSp("isUploadFriends", "false"))
                && datas_db.size() > 0) {
            uploadFriends();
        } else {
            downloadFriends();
        }
    }

    private void uploadFriends() {
        StringBuffer sb = new StringBuffer();
        // Joins the names with commas and no trailing separator, e.g. [ann, bo, cy] gives
        // "ann,bo,cy" and [ann] gives "ann". An empty list would give an empty string, but
        // getRosterDatas never calls this with one.
        if (datas_db.size() > 1) {
            for (int i = 0; i < datas_db.size() - 1; i++) {
                sb.append(datas_db.get(i));
                sb.append(",");
            }
            sb.append(datas_db.get(datas_db.size() - 1));
        } else if (datas_db.size() == 1) {
            sb.append(datas_db.get(0));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", util.getFromSp("name", ""));
        params.put("friendslist", sb.toString());
        NxtRestClientNew.post("uploadfriends", params, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                String content1 = getContent(content);
                LogUtil.LogI(TAG, "上传好友成功:" + content1);
                // Set before the handler message, so the upload is not repeated even if the
                // following download fails.
                util.saveToSp("isUploadFriends", "true");
                rtHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                String content1 = getContent(content);
                LogUtil.LogI(TAG, "上传好友失败:" + content1);
                rtHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Runs on the Looper captured at construction. what 0 (upload succeeded) chains into
     * downloadFriends; any other value, including the 1 sent on upload failure, only refreshes the
     * two fragments.
     */
    Handler rtHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    downloadFriends();
                    break;
                default:
                    LogUtil.LogE(TAG, "addMsg");
                    ContactsFragment.sendMsg();
                    MsgFragment.sendMsg();
                    break;
            }
        }
    };

    private void downloadFriends() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", util.getFromSp("name", ""));
        NxtRestClientNew.post("userfriendlist", params, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                String content1 = getContent(content);
                LogUtil.LogI(TAG, "下载好友成功:" + content1);
                ContractsRoot cr = JsonPaser.getObjectDatas(
                        ContractsRoot.class, content1);
                List<Contracts> clist = JsonPaser.getArrayDatas(
                        Contracts.class, cr.getContacts());
                // what 2 is the only code myhandler treats as a contacts list, and the parsed list
                // travels in obj.
                android.os.Message msg = myhandler.obtainMessage();
                msg.obj = clist;
                msg.what = 2;
                myhandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                String content1 = getContent(content);
                LogUtil.LogI(TAG, "下载好友失败:" + content1);
            }
        });
    }

    // Stores the downloaded friends in the local database and refreshes the fragments
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // obj is cast before the switch, so a message with any what goes through this cast;
            // only case 2 reads the list.
            List<Contracts> clist = (List<Contracts>) msg.obj;
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    XNBDUtil xnbdutil = new XNBDUtil(context);
                    for (int i = 0; i < clist.size(); i++) {
                        Contracts cont = clist.get(i);
                        // Looks up the contact by username in the name column. No row means
                        // insert; otherwise the listed columns are overwritten, with address
                        // taking getArea, reserve1 getHy and reserve2 getRemark.
                        List<Contracts> list = xnbdutil.getContracts(
                                new String[] { "name" }, new String[] { cont.getUname() }, false);
                        if (list.size() < 1) {
                            xnbdutil.insertContracts(cont);
                        } else {
                            xnbdutil.updateContractbyUname(
                                    cont.getUname(),
                                    new String[] { "nick", "sex", "upic", "address", "reserve1", "reserve2" },
                                    new String[] { cont.getNick(), cont.getSex(), cont.getUpic(), cont.getArea(), cont.getHy(), cont.getRemark() });
                        }
                        // Existing message rows for the same name get the new nick and picture so
                        // they match the contact; contacts with no messages leave the message
                        // table untouched.
                        List<XNBmsg> list1 = xnbdutil.getMsgs(
                                new String[] { "name" },
                                new String[] { cont.getUname() }, false, false);
                        if (list1.size() > 0) {
                            xnbdutil.updateMsgByUname(cont.getUname(),
                                    new String[] { "nick", "upic" },
                                    new String[] { cont.getNick(), cont.getUpic() });
                        }
                    }
                    LogUtil.LogE(TAG, "addMsg222222222222222");
                    ContactsFragment.sendMsg();
                    MsgFragment.sendMsg();
                    break;
                default:
                    LogUtil.LogE(TAG, "addMsg3333333333");
                    ContactsFragment.sendMsg();
                    MsgFragment.sendMsg();
                    break;
            }
        }
    };

    @Override
    protected String doInBackground(String... params) {
        // Server results reach the app through the callbacks and handlers, not through this return
        // value, which is always null.
        getRosterDatas();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground returns and hands the null result to the
        // caller's BackUI.
        backUI.back(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface BackUI {
        public void back(String result);
    }

}
