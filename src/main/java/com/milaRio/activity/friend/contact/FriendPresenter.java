/*
 * Carries out the contact screen's actions for its view: loading tells the view it is loading and
 * starts ContactService, adding a friend and updating a contact go to FriendRepository, and
 * inviting opens an SMS compose screen.
 */
package com.milaRio.activity.friend.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.milaRio.R;
import com.milaRio.activity.friend.ContactService;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;

public class FriendPresenter implements FriendContract.Presenter {


    private final FriendRepository repository;
    private final FriendContract.View view;

    public FriendPresenter(FriendRepository repository, FriendContract.View view) {
        this.repository = repository;
        this.view = view;
    }


    @Override
    public void addFriend(Activity activity, ContactEntity tmpContact) {
        repository.addFriend(activity, tmpContact.mElneriaHead, tmpContact.mElneriaName, tmpContact.mUserId);

    }

    @Override
    public void inviteContact(Activity activity,
                              ContactEntity tmpContact) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the contact's
        // number, with the invite text prefilled through the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:" + tmpContact.mNum);
        AppUtil.getApp(activity).getMainRole();
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                smsToUri);
        mIntent.putExtra("sms_body", activity.getString(R.string.c_comein));
        activity.startActivity(mIntent);

    }

    @Override
    public void loadContacts(Activity activity, final UserEntity currentUser) {
        view.showContactLoading();
        activity.startService(new Intent(activity, ContactService.class));
    }

    /**
     * This is not part of FriendContract; ContactActivity calls it from the callback in its
     * onActivityResult after a contact's type changes.
     */
    public void updateContact(ContactEntity contact) {
        repository.updateContact(contact);
    }



}
