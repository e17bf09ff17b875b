/*
 * Fetches friend data from the server and uploads the phone book, passing results to
 * FriendRepository callbacks from inside the network callbacks. loadFriends and loadNewFriendNum
 * send userId and roleId as GET parameters. uploadContacts posts the contact list and saves the
 * server's updateTime under the per-user key that FriendLocalDataSource.getUpdateTime reads. It
 * then turns the reply into contacts to show and numbers to drop. loadNewContactNum makes no
 * request and answers at once from preferences.
 */
package com.milaRio.activity.friend.data.source.remote;

import android.content.Context;

import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.FriendEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRemoteDataSource {
    private Context context;

    public FriendRemoteDataSource(Context context) {
        this.context = context;
    }

    /**
     * The callback runs only when the reply holds at least one friend and every entry parses; an
     * error, an empty array or a JSON failure leaves it uncalled.
     */
    public void loadFriends(UserEntity entity, final FriendRepository.loadFriendsCallback callback) {
        RequestEntity req = new RequestEntity("friend/getSameDeviceUser", RequestEntity.appver);
        req.addParam("userId", entity.getUser_id());
        req.addParam("roleId", entity.getRole_id());
        OkHttpUtilsElneria.OkGet(context, req, new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity response, int id) {

            }

            @Override
            public void onBeforem(Request request, int id) {

            }

            @Override
            public void onAfterm(int id) {

            }

            @Override
            public void onResponseSuccess(ResponseEntity response, int id) {
                JSONArray jsonArray = response.getResps();
                if (jsonArray.length() > 0) {
                    try {
                        ArrayList<FriendEntity> newData = new ArrayList<FriendEntity>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject friendObj = jsonArray.getJSONObject(i);
                            int id1 = friendObj.getInt("userId");
                            int mGender = friendObj.getInt("gender");
                            int status = friendObj.getInt("status");
                            String mName = friendObj.getString("name");
                            String mPhotoUrl = friendObj.getString("head");
                            // Codes 0 to 2 are set to themselves and any other value keeps the
                            // status read above, so the raw status passes through unchanged.
                            switch (friendObj.getInt("status")) {
                                case 0:
                                    status = 0;
                                    break;
                                case 1:
                                    status = 1;
                                    break;
                                case 2:
                                    status = 2;
                                    break;
                                default:
                                    break;
                            }
                            newData.add(new FriendEntity(mPhotoUrl, mName, status, mGender, id1));
                        }
                        callback.getFriendsList(newData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The user argument is not used; the count comes from the shared preferences key and is passed
     * to the callback synchronously, before this method returns.
     */
    public void loadNewContactNum(UserEntity user, final FriendRepository.loadNewContactCallback callback) {
        Integer num = (Integer) SharedPreferenceUtils.getValue(context, "user-Info", "contact_count_new", Integer.class);
        callback.getContacts(num);
    }

    /**
     * A failed request reports 0 to the callback, and so does a reply without a readable
     * redPointDisplay, because redPoint starts at 0.
     */
    public void loadNewFriendNum(UserEntity entity, final FriendRepository.loadNewFriendNumCallback callback){
        RequestEntity req = new RequestEntity("friend/getPoint",RequestEntity.appver);
        req.addParam("userId", entity.getUser_id());
        req.addParam("roleId", entity.getRole_id());
        OkHttpUtilsElneria.OkGet(context,req,new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity response, int id) {
                callback.getFriendNum(0);
            }

            @Override
            public void onBeforem(Request request, int id) {

            }

            @Override
            public void onAfterm(int id) {

            }

            @Override
            public void onResponseSuccess(ResponseEntity response, int id) {
                JSONObject jsonObject = response.getResp();
                int redPoint = 0;
                try {
                    redPoint = jsonObject.getInt("redPointDisplay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.getFriendNum(redPoint);
            }
        });
    }

    /**
     * Returns with no request and no callback when no user is logged in. isDel is sent as 1 or 0,
     * and the list goes out as a JSON array.
     */
    public void uploadContacts(final ContactArrayList list, final ContactArrayList delList, boolean isDel, long updateTime,final FriendRepository.upLoadContactCallback callback) {
        RequestEntity req = new RequestEntity("friend/uploadPhoneBook", RequestEntity.appver);

        UserEntity mUserEntity = AppUtil.getApp(context).getCurrentUser();
        if (mUserEntity == null) {
            return;
        }
        final long user_id = mUserEntity.getUser_id();
        req.addParam("userId",user_id);
        req.addParam("roleId",mUserEntity.getRole_id());
        req.addParam("isDel", isDel ? 1 : 0);
        req.addParam("array", list.toJsonArray());
        req.addParam("updateTime", updateTime);
        // An error reports null to showContact, which differs from the list, possibly empty, that
        // a success reports.
        OkHttpUtilsElneria.OkPost(context, req, new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity response, int id) {
                callback.showContact(null);
            }

            @Override
            public void onBeforem(Request request, int id) {

            }

            @Override
            public void onAfterm(int id) {

            }

            @Override
            public void onResponseSuccess(ResponseEntity response, int id) {
                JSONObject jsonObject = response.getResp();
                try {
                    // The new time is stored before bindRoles is parsed, so a later JSON failure
                    // keeps it but skips both showContact and delete.
                    long update_time = jsonObject.getLong("updateTime");
                    SharedPreferenceUtils.putValue(context, "user-Info", "contact_update_time" + user_id, update_time);
                    JSONArray jsonArray = jsonObject.getJSONArray("bindRoles");
                    ContactArrayList upresult = new ContactArrayList(jsonArray.length());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            long phone = jsonObject1.getLong("phone");
                            int fuserid = jsonObject1.getInt("userId");
                            int picoocsex = jsonObject1.getInt("gender");
                            int fstatus = jsonObject1.getInt("status");
                            String picoochead = jsonObject1.getString("head");
                            String newname = jsonObject1.getString("name");
                            // Only the phone identifies these entries; the name and number strings
                            // are empty and both ids are zero, and only the server fields read
                            // above are filled in.
                            ContactEntity ce = new ContactEntity("", "", 0, 0, phone);
                            ce.mElneriaSex = picoocsex;
                            ce.mUserId = fuserid;
                            ce.mElneriaName = newname;
                            ce.mElneriaHead = picoochead;
                            // Server status maps to local type: 0 to 1, 1 to 2, 2 to 3, anything
                            // else to 1. Example: status 2 gives type 3, the same type
                            // getAllContactsFromLocal reports for a stored type 6.
                            switch (jsonObject1.getInt("status")) {
                                case 0:
                                    ce.mType = 1;
                                    break;
                                case 1:
                                    ce.mType = 2;
                                    break;
                                case 2:
                                    ce.mType = 3;
                                    break;
                                default:
                                    ce.mType = 1;
                                    break;
                            }
                            upresult.put(phone, ce);
                        }
                    }
                    // Called before toDeletes is read, even when bindRoles was empty.
                    callback.showContact(upresult);

                    JSONArray deletes = jsonObject.getJSONArray("toDeletes");
                    // delete is called only when the server lists at least one number to drop.
                    if (deletes.length() > 0) {
                        ContactArrayList tDevList = new ContactArrayList();
                        for (int i = 0; i < deletes.length(); i++) {
                            long phone = deletes.getLong(i);
                            // Numbers to drop are sent as type 5 entries, the same marker
                            // deleteElneria writes.
                            ContactEntity ce = new ContactEntity(5);
                            ce.mNum = phone;
                            tDevList.put(ce.mNum, ce);
                        }
                        callback.delete(tDevList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
