/*
 * Forwards every navigation and add request to FriendRepository, passing the caller's Activity
 * through, and keeps no state beyond the final repository and view references. loadFriends starts
 * three separate repository loads whose callbacks pass their results straight to the view. The
 * order in which those answers arrive is left to the repository.
 */
package com.milaRio.activity.friend.add;

import android.app.Activity;

import com.milaRio.activity.friend.data.FriendEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.model.login.UserEntity;

import java.util.ArrayList;

public class AddFriendPresenter implements AddFriendContract.Presenter{

    private final AddFriendContract.View view;
    private final FriendRepository repository;

    public AddFriendPresenter(FriendRepository repository, AddFriendContract.View view) {
        this.repository = repository;
        this.view = view;
    }


    @Override
    public void addFriend(Activity activity, FriendEntity friendEntity) {
        repository.addFriend(activity, friendEntity.mHeadUrl, friendEntity.mName, friendEntity.mUserId);
    }

    @Override
    public void goContactActity(Activity activity) {
        repository.goContactActity(activity);
    }

    @Override
    public void goNewFriendActity(Activity activity) {
        repository.goNewFriendActity(activity);
    }

    @Override
    public void goSearchPhoneActity(Activity activity) {
        repository.goSearchPhoneActity(activity);
    }

    @Override
    public void loadFriends(UserEntity userInfo) {
        if(userInfo == null){
            return;
        }
        if(userInfo.getUser_id() == 0){
            return;
        }
        repository.loadFriends(userInfo, new FriendRepository.loadFriendsCallback() {
            @Override
            public void getFriendsList(ArrayList<FriendEntity> friends) {
                view.showFriendList(friends);
            }
        });
        repository.loadNewContactNum(userInfo, new FriendRepository.loadNewContactNumCallback() {
            @Override
            public void getContactNum(int newnum) {
                view.showNewContactNum(newnum);
            }
        });
        repository.loadNewFriendNum(userInfo, new FriendRepository.loadNewFriendNumCallback() {
            @Override
            public void getFriendNum(int newnum) {
                view.showNewFriendNum(newnum);
            }
        });
    }

}
