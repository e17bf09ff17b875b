/*
 * Runs the contact service against a phone book provider with four entries and checks the list it
 * reports. The test signs in as 13800000031 and creates a second account for 13800000032, then
 * registers the provider under the contacts authority so the service reads it. The service is
 * started once, and the test waits for a refreshing contact event carrying the list. The owner's
 * number and the landline must be missing from the list. Bob, a user, must be marked as one to
 * add, while Carl, who is not a user, must be marked as one to invite. Both numbers must also be
 * saved in the local friend store.
 */
package com.milaRio.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Observer;

import apiserver.ApiServer;
import apiserver.TestAccounts;

/** The phone book: its numbers are kept, uploaded, and those of users come back as friends to add. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

    /** The phone's address book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the caller's projection. Every row holds four
            // values, so MatrixCursor.addRow throws IllegalArgumentException unless exactly four
            // columns are asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Bob's number is written with a country code, spaces and dashes, yet it must come
            // back under the key 13800000032.
            cursor.addRow(new Object[]{"Bob", "+86 138-0000-0032", 0L, 1L});
            cursor.addRow(new Object[]{"Carl", "13900000033", 0L, 2L});
            // The signed-in user's own number, which must be left out.
            cursor.addRow(new Object[]{"Me", "13800000031", 0L, 3L});
            // Not a mobile number. Its digits would form the key 215555, which must be absent.
            cursor.addRow(new Object[]{"Shop", "021-5555", 0L, 4L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods do nothing, because the service only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadsThePhoneBookAndMarksUsers() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000031");
        // The id at index 0 of the new account is the user id Bob's entry must carry.
        long bob = TestAccounts.create(ApiServer.start(), "13800000032", 175, 1, "19880101")[0];
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        final ContactArrayList[] shown = new ContactArrayList[1];
        Observer observer = (o, arg) -> {
            // Only a contact event with refresh set carries the list the service shows; other
            // events are ignored.
            if (arg instanceof NotifyEvent.ContactEvent && ((NotifyEvent.ContactEvent) arg).refresh) {
                shown[0] = (ContactArrayList) ((NotifyEvent.ContactEvent) arg).list;
            }
        };
        NotifyUtils.getDefault().register(observer);
        // Flags 0 and start id 1; create and startCommand are what begin the service's work.
        Robolectric.buildService(ContactService.class).create().startCommand(0, 1);
        CampFixture.waitFor(() -> shown[0] != null);
        // The observer is unregistered right after the first list arrives, so later events cannot
        // overwrite shown[0].
        NotifyUtils.getDefault().unregister(observer);

        // the user's own number and one that is no mobile number are left out
        assertFalse(shown[0].hasKey(13800000031L) || shown[0].hasKey(215555L));
        ContactEntity bobEntry = shown[0].getEntityByKey(13800000032L);
        assertEquals(bob, bobEntry.mUserId);
        // Bob is a registered user, so he is offered to add as a friend.
        assertEquals(ContactEntity.TYPE_CONTACT_ADD, bobEntry.mType);
        // Carl has no account, so his entry is of the other kind.
        assertEquals(ContactEntity.TYPE_CONTACT_REQ, shown[0].getEntityByKey(13900000033L).mType);
        ContactArrayList saved = new FriendRepository(app).getAllContactsFromLocal(CampFixture.userId);
        assertTrue(saved.hasKey(13800000032L) && saved.hasKey(13900000033L));
    }
}
