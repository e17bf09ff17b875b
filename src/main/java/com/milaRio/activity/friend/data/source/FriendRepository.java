/*
 * Entry point for the friend screens. Contact storage calls go to FriendLocalDataSource, while
 * counts, friend lists and uploads go to FriendRemoteDataSource, with callbacks wrapped or passed
 * straight through. Web pages open by building a JSON config string, which startWeb parses into
 * Intent extras for FriendWebView. uploadContacts joins both sources: it reads the stored update
 * time, uploads, then writes the returned state back locally.
 */
package com.milaRio.activity.friend.data.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milaRio.activity.friend.FriendWebView;
import com.milaRio.activity.friend.contact.ContactActivity;
import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.FriendEntity;
import com.milaRio.activity.friend.data.source.local.FriendLocalDataSource;
import com.milaRio.activity.friend.data.source.remote.FriendRemoteDataSource;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FriendRepository {
    private FriendLocalDataSource localDataSource;
    private FriendRemoteDataSource remoteDataSource;

    public static final String URL = "https://a.health-app.example/"; // 线上地址
    public static final String URL_TEST = "http://172.17.0.20:9989/"; // 测试地址
    /**
     * These are Intent extra keys; addFriend sets FROMLOCAL to true and OTHERUSERID to the
     * friend's user id.
     */
    public static final String FROMLOCAL = "FromLocal"; // 判断从哪里打开
    public static final String ISSUCCESS = "isSuccess"; // 成功还是失败
    public static final String OTHERUSERID = "otheruserid";

    public FriendRepository(Context context) {
        localDataSource = new FriendLocalDataSource(context);
        remoteDataSource = new FriendRemoteDataSource(context);
    }

    public void getFriends() {
    }

    public ArrayList<ContactEntity> getNewContacts() {
        return null;
    }

    public int getNewFriendsNum() {
        return 0;
    }

    public void goContactActity(Activity activity) {
        // Returns without opening anything when ModUtils.isFastDoubleClick returns true.
        if (ModUtils.isFastDoubleClick())
            return;
        Intent intent = new Intent(activity, ContactActivity.class);
        activity.startActivity(intent);
    }

    public void goNewFriendActity(Activity activity) {
        String url = getUrl("app/platformfriend/friendrequest.html");
        // The page URL goes through WebViewUtils.createUrl with the current time in seconds;
        // startWeb parses this text, so it must stay valid JSON.
        String webConfig = "{\n" +
                "    \"title\": \"亲友请求\",\n" + //设置标题
                "    \"rightDisplay\": false,\n" + //是否显示右测箭头 true、false
                "    \"hasRightImg\": false,\n" + //是否显示右测Img  true、false
                "    \"rightImg\": false,\n" + //右侧图片地址  http://***.png   hasRightImg true 时设置
                "    \"hasLeftImg\": false,\n" + //是否显示左测Img  true、false
                "    \"leftImg\": false,\n" + //左侧图片地址  http://***.png   hasLeftImg true 时设置
                "    \"url\": \"" + WebViewUtils.createUrl(AppUtil.getApp(activity), url, System.currentTimeMillis() / 1000) + "\",\n" + //需要打开的网页地址
                "    \"animation\": 1\n" +
                "}";
        // Starts empty; startWeb sets the target class and all extras.
        Intent intent = new Intent();
        startWeb(activity, webConfig, intent);
    }

    private String getUrl(String uri) {
        // The test base is used only when RequestEntity.appver equals "h100"; any other value
        // picks the live base.
        String base = RequestEntity.appver.equals("h100") ? URL_TEST : URL;
        return base + uri;
    }

    //desc:新的亲友申请
    public void loadNewContactNum(UserEntity userEntity, loadNewContactNumCallback callback) {
        // Adapts the remote count callback to the caller's interface, passing the number on
        // unchanged.
        remoteDataSource.loadNewContactNum(userEntity, new loadNewContactCallback() {

            @Override
            public void getContacts(int num) {
                callback.getContactNum(num);
            }
        });
    }

    //desc:添加好友申请
    public void loadNewFriendNum(UserEntity userEntity, loadNewFriendNumCallback callback) {
        // The caller's callback goes to the remote source directly, without wrapping.
        remoteDataSource.loadNewFriendNum(userEntity,callback);
    }

    public void goSearchPhoneActity(Activity activity) {
        // Same launch flow as goNewFriendActity, aimed at the search page.
        String url = getUrl("app/platformfriend/searchfriend.html");
        String webConfig = "{\n" +
                "    \"title\": \"搜索\",\n" + //设置标题
                "    \"rightDisplay\": false,\n" + //是否显示右测箭头 true、false
                "    \"hasRightImg\": false,\n" + //是否显示右测Img  true、false
                "    \"rightImg\": false,\n" + //右侧图片地址  http://***.png   hasRightImg true 时设置
                "    \"hasLeftImg\": false,\n" + //是否显示左测Img  true、false
                "    \"leftImg\": false,\n" + //左侧图片地址  http://***.png   hasLeftImg true 时设置
                "    \"url\": \"" + WebViewUtils.createUrl(AppUtil.getApp(activity), url, System.currentTimeMillis() / 1000) + "\",\n" + //需要打开的网页地址
                "    \"animation\": 1\n" +
                "}";
        Intent intent = new Intent();
        startWeb(activity, webConfig, intent);
    }

    public void addFriend(Activity activity, String url, String number, long userId) {
        String path = getUrl("app/platformfriend/searchsendmsg.html");
        ElneriaApplication application = AppUtil.getApp(activity);
        // head, name and myName are URL-encoded so spaces and symbols stay inside their values,
        // and because URLEncoder also escapes quotes the JSON stays parseable; friendUserId is a
        // long and goes in as plain digits.
        String webConfig = "{\n" +
                "    \"title\": \"亲友验证\",\n" + //设置标题
                "    \"rightDisplay\": true,\n" + //是否显示右测箭头 true、false
                "    \"hasRightImg\": true,\n" + //是否显示右测Img  true、false
                "    \"rightImg\": \"http://cdn2.health-app.example/web/res/appFriend/rightIcon/righticon5.png\",\n" + //右侧图片地址  http://***.png   hasRightImg true 时设置
                "    \"hasLeftImg\": true,\n" + //是否显示左测Img  true、false
                "    \"leftImg\": \"http://cdn2.health-app.example/web/res/appFriend/rightIcon/lefticon2.png\",\n" + //左侧图片地址  http://***.png   hasLeftImg true 时设置
                "    \"url\": \"" + WebViewUtils.createUrl(application, path, System.currentTimeMillis() / 1000) + "&head=" + encodeParam(url) + "&name=" + encodeParam(number) + "&friendUserId=" + userId + "&myName=" + encodeParam(application.getMainRole().getName()) + "\",\n" + //需要打开的网页地址
                "    \"animation\": 1\n" +
                "}";
        Intent intent = new Intent();
        // Set before startWeb, so they travel with the extras it adds from the config.
        intent.putExtra(OTHERUSERID, userId);
        intent.putExtra(FROMLOCAL, true);
        startWeb(activity, webConfig, intent);
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns null into the text "null", so a null value is sent as that
            // word; UTF-8 is always supported, so the empty fallback is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void startWeb(Activity activity, String webConfig, Intent intent) {
        try {
            // getString, getBoolean and getInt throw on a missing or mistyped key; any failure is
            // only printed and no screen opens.
            JSONObject object = new JSONObject(webConfig);

            intent.setClass(activity, FriendWebView.class);
            intent.putExtra("title", object.getString("title"));
            intent.putExtra("rightDisplay", object.getBoolean("rightDisplay"));
            // Icon URLs are read only when their has flag is true, so with the flag false that key
            // may hold any value.
            if (object.getBoolean("hasRightImg")) {
                intent.putExtra("rightImg", object.getString("rightImg"));
            }
            if (object.getBoolean("hasLeftImg")) {
                intent.putExtra("leftImg", object.getString("leftImg"));
            }
            intent.putExtra("url", object.getString("url"));
            intent.putExtra("animation", object.getInt("animation"));
            activity.startActivityForResult(intent, 0);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public ContactArrayList getAllContactsFromLocal(long userId) {
        // A user id of 0 returns null without touching the local store.
        if (userId == 0)
            return null;
        return localDataSource.getAllContactsFromLocal(userId);
    }

    public void insertContacts(ContactArrayList entities) {
        localDataSource.insertContacts(entities);
    }

    public void updateContact( ContactEntity entity){
        localDataSource.updateContact(entity);
    }

    public void deleteContact(long id) {
        localDataSource.deleteContact(id);
    }

    public void insertContact(ContactEntity entity) {
        localDataSource.insertContact(entity);
    }


    public ContactArrayList getAllContacts() {
        // Logs how many milliseconds the local query took.
        long tag = System.currentTimeMillis();
        ContactArrayList list = localDataSource.getAllContacts();
        ElneriaLog.i("test", "查询耗时" + (System.currentTimeMillis() - tag));
        return list;
    }

    public void uploadContacts(final ContactArrayList newData, final ContactArrayList oldData, boolean isNeedFormatNumber, final upLoadContactCallback callback) {
        // The stored update time is read before the upload and passed to the remote source.
        long time = localDataSource.getUpdateTime();
        remoteDataSource.uploadContacts(newData, oldData, isNeedFormatNumber, time,new upLoadContactCallback() {
            @Override
            public void showContact(ContactArrayList entities) {
                // With no callback or no result, the caller, if any, gets null and local state is
                // left as is; otherwise the caller sees the result before the local store is
                // refreshed from it.
                if (callback == null || entities == null) {
                    if (callback != null) {
                        callback.showContact(null);
                    }
                    return;
                }
                callback.showContact(entities);
                localDataSource.refreshState(entities);
            }

            @Override
            public void delete(ContactArrayList entities) {
                // Local rows are removed whether or not a callback was given.
                localDataSource.deleteElneria(entities);
                // callback is only notified when one was given, as in showContact.
                if (callback != null) {
                    callback.delete(entities);
                }
            }
        });
    }

    /**
     * delete has an empty default, so subclasses must implement only showContact.
     */
    public abstract static class upLoadContactCallback {
        public abstract void showContact(ContactArrayList contacts);

        public void delete(ContactArrayList needDelete){}
    }

    public interface loadNewFriendNumCallback {
        void getFriendNum(int num);
    }

    public interface loadNewContactCallback {
        void getContacts(int num);
    }

    public interface loadNewContactNumCallback {
        void getContactNum(int num);
    }

    public interface loadFriendsCallback {
        void getFriendsList(ArrayList<FriendEntity> friends);
    }

    public void loadFriends(UserEntity userEntity, loadFriendsCallback callback) {
        // Wraps the caller's callback and forwards the friend list unchanged.
        remoteDataSource.loadFriends(userEntity, new loadFriendsCallback() {

            @Override
            public void getFriendsList(ArrayList<FriendEntity> friends) {
                callback.getFriendsList(friends);
            }
        });
    }

    /**
     * ContactArrayList.setTypeByUserId calls this once with the row it changed.
     */
    public interface updateContactStateCallback{
        public void updateContact(ContactEntity entity);
    }
}
