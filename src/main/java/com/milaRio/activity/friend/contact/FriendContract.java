/*
 * Declares the friend-contacts screen's two sides: a Presenter that loads contacts, adds friends
 * and invites contacts, each given the calling Activity, and a View offering loading, unauthorized
 * and list states.
 */
package com.milaRio.activity.friend.contact;

import android.app.Activity;

import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.model.login.UserEntity;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface FriendContract {

    interface Presenter {

        void loadContacts(Activity activity, UserEntity currentUser);

        void addFriend(Activity activity, ContactEntity tmpContact);

        void inviteContact(Activity activity, ContactEntity tmpContact);
    }

    interface View {

        void showContactLoading();

        void showUnAuthContent();

        void showContactList(ContactArrayList list);
    }

}
