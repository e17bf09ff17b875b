/*
 * Shows the current user's contacts in a sectioned list and lets the user add them as friends or
 * invite them by SMS. onCreate registers the activity as an observer with NotifyUtils and asks
 * FriendPresenter to load contacts. Lists then arrive through update, which trims title rows or
 * switches to an empty or unauthorized state before showContactList attaches ContactAdapter. The
 * adapter reads the shared list field and picks a row layout from each entry's mType. Row buttons
 * carry their ContactEntity as a tag so onClick can pass it to the presenter, and onActivityResult
 * sets a returned user to type 2 and redraws that row.
 */
package com.milaRio.activity.friend.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;

import java.util.Observable;
import java.util.Observer;

public class ContactActivity extends ElneriaActivity implements FriendContract.View, Observer, View.OnClickListener {
    private ImageView load;
    /**
     * The list the adapter reads for counts, types and bindings; it is set only by showContactList
     * and compared by identity there to decide whether to rebuild the adapter.
     */
    private ContactArrayList list;
    private ElneriaApplication app;

    private RecyclerView rvcontacts;
    private TextView tvnoContent;
    private LayoutInflater layoutInflater;
    private ContactAdapter contactAdapter;

    /**
     * Row labels are read once in initData so binding does not look them up for every row.
     */
    private String c_add;
    private String c_wait;
    private String c_added;
    private String c_c_contact;
    private String c_from_contact;

    private FriendPresenter friendPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle();
        initViews();
        initData();

        app = (ElneriaApplication) getApplication();
        // This pairs with the unregister in onDestroy; while registered, update receives every
        // notification but acts only on ContactEvent.
        NotifyUtils.getDefault().register(this);
        layoutInflater = LayoutInflater.from(this);
        friendPresenter = new FriendPresenter(new FriendRepository(this), this);
        // The presenter only calls showContactLoading and starts ContactService, so in this code
        // the list reaches the screen through update rather than as a return value.
        friendPresenter.loadContacts(this, app.getCurrentUser());
    }

    protected void initViews() {
        rvcontacts = (RecyclerView) findViewById(R.id.rv_contacts);
        tvnoContent = (TextView) findViewById(R.id.tv_noContent);
        load = (ImageView) findViewById(R.id.load);
    }

    protected void setTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.title_middle);
        tvTitle.setText(R.string.c_contacts_title);
        ModUtils.setTypeface(this, tvTitle, "Medium.otf");
        tvTitle.setOnClickListener(this);

        //左按钮
        TextView btnBack = (TextView) findViewById(R.id.title_left);
        btnBack.setBackgroundResource(R.drawable.icon_back_black);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initData() {
        c_add = getString(R.string.c_add);
        c_wait = getString(R.string.c_wait);
        c_added = getString(R.string.c_added);
        c_c_contact = getString(R.string.c_c_contact);
        c_from_contact = getString(R.string.c_from_contact);
    }

    @Override
    public void showContactList(ContactArrayList list) {
        if (rvcontacts.getVisibility() != View.VISIBLE) {
            rvcontacts.setVisibility(View.VISIBLE);
        }

        // A different list instance gets a fresh adapter and layout manager; the same instance was
        // changed in place, so a notify is enough. The field is assigned before setAdapter because
        // the adapter reads it.
        if (this.list != list) {
            this.list = list;
            contactAdapter = new ContactAdapter();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvcontacts.setLayoutManager(mLayoutManager);
            rvcontacts.setAdapter(contactAdapter);
            ElneriaLog.i("test", "显示");
        } else {
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
                ElneriaLog.i("test", "刷新了");
            }
        }
    }

    @Override
    public void showContactLoading() {
    }

    @Override
    public void showUnAuthContent() {
        tvnoContent.setVisibility(View.VISIBLE);
        rvcontacts.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
    }

    /**
     * This makes the same visibility changes as showUnAuthContent; update calls it when an empty
     * but non-null list arrives, and it is not part of FriendContract.View.
     */
    public void showNoContact() {
        tvnoContent.setVisibility(View.VISIBLE);
        rvcontacts.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable arg0, Object data) {
        if (data instanceof NotifyEvent.ContactEvent) {
            NotifyEvent.ContactEvent contactEvent = (NotifyEvent.ContactEvent) data;
            ContactArrayList tmplist = (ContactArrayList) contactEvent.list;
            // For a null or empty list, a refresh event only redraws the rows already shown;
            // otherwise null selects the unauthorized state and empty selects the no-contact
            // state.
            if (tmplist == null || tmplist.size() == 0) {
                if (contactEvent.refresh) {
                    if (contactAdapter != null) {
                        contactAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (tmplist == null) {
                        showUnAuthContent();
                    } else {
                        showNoContact();
                    }
                }
            } else if (tmplist.size() == 2) {
                showUnAuthContent();
            } else {

                // When the second entry is a type-4 title, the first entry is deleted so it does
                // not sit directly above that title; for example, types [0, 4, 5] become [4, 5].
                if (tmplist.get(1).mType == 4) {
                    tmplist.delete(0);
                }

                // A type-4 title in last place has no rows after it, so it is deleted as well;
                // this check runs on the list already shortened by the step above.
                if (tmplist.get(tmplist.size() - 1).mType == 4) {
                    tmplist.delete(tmplist.size() - 1);
                }

                showContactList(tmplist);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Row buttons carry the ContactEntity bound in onBindViewHolder as their tag; the
        // instanceof checks ignore clicks whose tag is not a ContactEntity.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.btn_add:
                if (tag instanceof ContactEntity) {
                    ContactEntity tmpContact = (ContactEntity) tag;
                    friendPresenter.addFriend(this, tmpContact);
                    StatisticsManager.statistics(app, 60600, 60503, 1, "");
                }
                break;
            case R.id.btn_invite:
                if (tag instanceof ContactEntity) {
                    ContactEntity tmpContact = (ContactEntity) tag;
                    friendPresenter.inviteContact(this, tmpContact);
                    StatisticsManager.statistics(app, 60600, 60602, 1, "");
                }
                break;
            case R.id.title_left:
                StatisticsManager.statistics(app, 60600, 60601, 1, "");
                finish();
                break;
            // Tapping the title scrolls the list back to its first row.
            case R.id.title_middle:
                if (rvcontacts != null) {
                    rvcontacts.scrollToPosition(0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyUtils.getDefault().unregister(this);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess && list != null) {
                // These extras are read only when isSuccess is true; a missing otheruserid reads
                // as 0.
                long otheruserid = data.getLongExtra("otheruserid", 0);
                // This uses the list field, so it is skipped until showContactList has run at
                // least once.
                int position = list.setTypeByUserId(otheruserid, 2, new FriendRepository.updateContactStateCallback() {
                    @Override
                    public void updateContact(ContactEntity contact) {
                        // Each changed entity is passed on to the presenter, which stores it
                        // through FriendRepository.updateContact.
                        friendPresenter.updateContact(contact);
                    }
                });
                // Only the returned position is redrawn; type 2 makes that row bind with the
                // c_wait label instead of the add button.
                contactAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Header row used for types 0 and 4 and for any type that onCreateViewHolder does not match.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView head_title;

        public TitleHolder(View itemView) {
            super(itemView);
            head_title = (TextView) itemView.findViewById(R.id.head_title);
        }
    }

    class ElneriaHolder extends RecyclerView.ViewHolder {
        private TextView btnwait;
        private TextView btnadd;
        private TextView phonenum;
        private TextView name;
        private SimpleDraweeView tophead;

        public ElneriaHolder(View itemView) {
            super(itemView);
            btnwait = (TextView) itemView.findViewById(R.id.btn_wait);
            btnadd = (TextView) itemView.findViewById(R.id.btn_add);
            // The listener is set once per holder, and the row's data comes from the tag set at
            // each bind; btnwait gets no listener.
            btnadd.setOnClickListener(ContactActivity.this);

            phonenum = (TextView) itemView.findViewById(R.id.phone_num);
            name = (TextView) itemView.findViewById(R.id.name);
            tophead = (SimpleDraweeView) itemView.findViewById(R.id.tophead);
        }
    }

    /**
     * Row for type-5 entries, showing name and phone number with an invite button.
     */
    class ContactHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView phone_num;
        private TextView btn_invite;

        public ContactHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            phone_num = (TextView) itemView.findViewById(R.id.phone_num);
            btn_invite = (TextView) itemView.findViewById(R.id.btn_invite);
            btn_invite.setOnClickListener(ContactActivity.this);
        }
    }


    class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The entry's mType is the view type, so onCreateViewHolder and onBindViewHolder
            // switch on the same values.
            return list.get(position).mType;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Types 0 and 4 map to the title layout, 1 to 3 to the user row, and 5 to the plain
            // contact row; any other value falls back to the title layout.
            switch (viewType) {
                case 0:
                case 4:
                    return new TitleHolder(
                            layoutInflater.inflate(R.layout.listitem_contact_title, parent, false));
                case 1:
                case 2:
                case 3:
                    return new ElneriaHolder(
                            layoutInflater.inflate(R.layout.listitem_contact_elneria, parent, false));
                case 5:
                    return new ContactHolder(layoutInflater.inflate(R.layout.listitem_contact, parent, false));
                default:
                    return new TitleHolder(
                            layoutInflater.inflate(R.layout.listitem_contact_title, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleHolder) {
                ContactEntity tmpContact = list.get(position);
                TitleHolder title = (TitleHolder) holder;

                // Only types 0 and 4 set a heading; other types routed here by the default case
                // set no text.
                switch (tmpContact.mType) {
                    case 0:
                        title.head_title.setText(getString(R.string.c_title_add));
                        break;
                    case 4:
                        title.head_title.setText(getString(R.string.c_title_wait));
                        break;
                }
            } else if (holder instanceof ContactHolder) {
                ContactEntity tmpContact = list.get(position);
                ContactHolder contact = (ContactHolder) holder;
                contact.name.setText(tmpContact.mName);
                contact.phone_num.setText(tmpContact.mPhoneNum);
                contact.btn_invite.setTag(tmpContact);
            } else if (holder instanceof ElneriaHolder) {

                ContactEntity tmpContact = list.get(position);
                ElneriaHolder elneria = (ElneriaHolder) holder;
                elneria.name.setText(tmpContact.mElneriaName);

                // isDelete selects the fixed c_from_contact label; otherwise the label is
                // c_c_contact followed by the contact's name.
                if (tmpContact.isDelete) {
                    elneria.phonenum.setText(c_from_contact);
                } else {
                    elneria.phonenum.setText(c_c_contact + tmpContact.mName);
                }

                elneria.btnadd.setTag(tmpContact);
                ModUtils.initHeadImage(app, elneria.tophead, tmpContact.mElneriaHead, tmpContact.mElneriaSex);
                // Both buttons' visibility is set in every case because a recycled holder keeps
                // the state of the row it last showed.
                switch (tmpContact.mType) {
                    case 1:
                        elneria.btnadd.setVisibility(View.VISIBLE);
                        elneria.btnwait.setVisibility(View.GONE);
                        elneria.btnadd.setText(c_add);
                        break;
                    case 2:
                        elneria.btnadd.setVisibility(View.GONE);
                        elneria.btnwait.setVisibility(View.VISIBLE);
                        elneria.btnwait.setText(c_wait);
                        break;
                    case 3:
                    default:
                        elneria.btnadd.setVisibility(View.GONE);
                        elneria.btnwait.setVisibility(View.VISIBLE);
                        elneria.btnwait.setText(c_added);
                        break;
                }
            }
        }
    }
}
