/*
 * Pairs the two roles of the add-friend screen. View receives the suggestion list and the
 * new-contact and new-friend counts. Presenter takes navigation and add requests, plus one
 * loadFriends call for the current user.
 */
package com.milaRio.activity.friend.add;

import android.app.Activity;

import com.milaRio.activity.friend.data.FriendEntity;
import com.milaRio.model.login.UserEntity;

import java.util.ArrayList;

public interface AddFriendContract {
    interface View{
        void showAddContent();
        void showFriendList(ArrayList<FriendEntity> friends);
        void showFriendListLoading();
        void showNewContactNum(int newnum);
        void showNewFriendNum(int newnum);

    }
    interface Presenter{
        void addFriend(Activity activity, FriendEntity friendEntity);
        void goContactActity(Activity activity);
        void goNewFriendActity(Activity activity);
        void goSearchPhoneActity(Activity activity);
        void loadFriends(UserEntity userInfo);
    }
}
