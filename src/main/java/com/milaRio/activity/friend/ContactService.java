/*
 * Each start command runs loadContacts on a new thread. A main-thread Handler posts every list
 * update and also starts the upload. The service stops itself when the phone contacts are null or
 * when the upload's showContact callback returns, so one upload ends the service.
 */
package com.milaRio.activity.friend;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.utils.AppUtil;

/**
 * 加载通讯录联系人：先发出本地保存的列表，再读通讯录、保存新的联系人并上传，
 * 服务器返回的状态更新到列表后再发出。列表经 NotifyEvent.ContactEvent 在主线程通知，null 表示没有通讯录权限。
 */
public class ContactService extends Service {

    /**
     * Bound to the main looper, so events are sent and the upload starts on the main thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new thread for every start command, so two quick starts load and upload at the same
        // time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        }).start();
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    private void loadContacts() {
        final FriendRepository repository = new FriendRepository(this);
        ContactArrayList saved = repository.getAllContactsFromLocal(AppUtil.getApp(this).getUser_id());
        // An empty list stands in when nothing is saved, so the comparison below always has a list
        // to check against.
        final ContactArrayList local = saved == null ? new ContactArrayList() : saved;
        // The saved list is posted first only when it has entries, so the screen fills before the
        // phone contacts are read.
        if (local.size() > 0) {
            local.refreshSort(true);
            post(local, false);
        }
        final ContactArrayList phone = repository.getAllContacts();
        if (phone == null) {
            post(null, false);
            stopSelf();
            return;
        }
        // 本地没有的号码是新的联系人
        ContactArrayList newContacts = new ContactArrayList();
        for (int i = 0; i < phone.size(); i++) {
            ContactEntity entity = phone.get(i);
            // Contacts are matched by number; anyone whose number is already saved is skipped.
            if (!local.hasKey(entity.mNum)) {
                newContacts.put(entity.mNum, entity);
            }
        }
        if (newContacts.size() > 0) {
            repository.insertContacts(newContacts);
            // New contacts are stored before they are merged into the list that is posted.
            local.addAll(newContacts);
        }
        local.refreshSort(true);
        post(local, false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                repository.uploadContacts(phone, local, false, new FriendRepository.upLoadContactCallback() {
                    @Override
                    public void showContact(ContactArrayList contacts) {
                        // A null reply skips the state update and the post, but still stops the
                        // service.
                        if (contacts != null) {
                            local.refreshState(contacts, true, repository);
                            post(local, true);
                        }
                        stopSelf();
                    }

                    @Override
                    public void delete(ContactArrayList needDelete) {
                        // The delete callback posts the list without stopping the service; only
                        // showContact stops it.
                        local.deleteState(needDelete);
                        post(local, true);
                    }
                });
            }
        });
    }

    private void post(final ContactArrayList list, final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotifyEvent.ContactEvent event = new NotifyEvent().new ContactEvent(list);
                // false marks lists built on the phone; true marks lists already updated from the
                // server reply.
                event.refresh = refresh;
                NotifyUtils.getDefault().notifyDataChange(event);
            }
        });
    }
}
