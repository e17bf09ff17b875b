/*
 * Runs an add-friend screen: a horizontal list of suggested users with an add button on each row,
 * rows for new-friend requests and for contacts with count badges, and a search row. onCreate
 * binds the views, then builds an AddFriendPresenter over a FriendRepository and asks it to load
 * data for the current user. The presenter answers through showFriendList, showNewContactNum and
 * showNewFriendNum. The activity owns the friendEntities list, which FriendAdapter reads by
 * reference and onActivityResult edits in place before redrawing. View clicks, including the row
 * add buttons, land in onClick, which hands navigation and add requests to the presenter and
 * reports an event code through Sta.
 */
package com.milaRio.activity.friend.add;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.friend.data.FriendEntity;
import com.milaRio.activity.friend.data.source.FriendRepository;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.util.ArrayList;

public class AddFriendActivity extends ElneriaActivity implements AddFriendContract.View,View.OnClickListener {

    private LinearLayout activityaddfriend;
    private ElneriaApplication app;
    private LinearLayout llbottom;
    private RecyclerView rvsame;
    private ImageView ivclose;
    private LinearLayout llfriend;
    private TextView friendtitle;
    private TextView tvfriendnum;
    private LinearLayout llcontact;
    private TextView contacttitle;
    private TextView tvcontactnum;
    private RelativeLayout rlfind;
    private AddFriendPresenter friendPresenter;
    private FriendAdapter adapter;
    private ArrayList<FriendEntity> friendEntities;
    private String c_add;
    private String c_wait;
    private String c_added;

    /**
     * Row holder for the suggestion list. Its add button reports to the activity's onClick, which
     * finds the row's entity through the button tag set in refresh.
     */
    class FriendHolder extends RecyclerView.ViewHolder{

        private TextView samewait;
        private TextView sameadd;
        private TextView samename;
        private SimpleDraweeView samehead;

        public FriendHolder(View itemView) {
            super(itemView);
            samewait = (TextView) itemView.findViewById(R.id.same_wait);
            sameadd = (TextView) itemView.findViewById(R.id.same_add);
            sameadd.setOnClickListener(AddFriendActivity.this);
            samename = (TextView) itemView.findViewById(R.id.same_name);
            samehead = (SimpleDraweeView) itemView.findViewById(R.id.same_head);
        }

        /**
         * mState 0 shows the add button, 1 shows the c_wait text and 2 shows the c_added text. Any
         * other value changes neither view, so a recycled holder keeps the visibility left by its
         * previous row.
         */
        public void refresh(FriendEntity friendEntity){
            samename.setText(friendEntity.mName);
            // The tag lets the same_add case in onClick recover which user was tapped without
            // looking up a position.
            sameadd.setTag(friendEntity);
            ModUtils.initHeadImage(app, samehead, friendEntity.mHeadUrl, friendEntity.mSex);
            switch (friendEntity.mState){
                case 0:
                    sameadd.setVisibility(View.VISIBLE);
                    samewait.setVisibility(View.GONE);
                    break;
                case 1:
                    sameadd.setVisibility(View.GONE);
                    samewait.setVisibility(View.VISIBLE);
                    samewait.setText(c_wait);
                    break;
                case 2:
                    sameadd.setVisibility(View.GONE);
                    samewait.setVisibility(View.VISIBLE);
                    samewait.setText(c_added);
                    break;
                default:
                    break;
            }

        }


    }

    @Override
    protected void initController() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initData();
        setTitle();
        initViews();
        initEvents();
        // app and the presenter are set only after the views are bound. loadFriends comes last
        // because its callbacks write to those views, and app must exist before any click reaches
        // Sta or the contact flag lookup.
        app = ((ElneriaApplication) getApplication());
        friendPresenter = new AddFriendPresenter(new FriendRepository(this), this);
        friendPresenter.loadFriends(app.getCurrentUser());
    }

    @Override
    protected void initViews() {
        activityaddfriend = (LinearLayout) findViewById(R.id.activity_add_friend);
        llbottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rvsame = (RecyclerView) findViewById(R.id.rv_same);
        ivclose = (ImageView) findViewById(R.id.iv_close);
        llfriend = (LinearLayout) findViewById(R.id.ll_friend);
        tvfriendnum = (TextView) findViewById(R.id.tv_friendnum);
        friendtitle = (TextView) findViewById(R.id.friend_title);
        llcontact = (LinearLayout) findViewById(R.id.ll_contact);
        tvcontactnum = (TextView) findViewById(R.id.tv_contactnum);
        contacttitle = (TextView) findViewById(R.id.contact_title);
        rlfind = (RelativeLayout) findViewById(R.id.rl_find);
        rlfind.setOnClickListener(this);
        llfriend.setOnClickListener(this);
        llcontact.setOnClickListener(this);
        ivclose.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        TextView titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText(R.string.c_add_title);
        ModUtils.setTypeface(this, titleMiddle, "Medium.otf");
        TextView titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        tvcontactnum.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        c_add = getString(R.string.c_add);
        c_wait = getString(R.string.c_wait);
        c_added = getString(R.string.c_added);
    }

    @Override
    public void showAddContent() {}

    @Override
    public void showFriendList(ArrayList<FriendEntity> friends) {
        friendEntities = friends;
        if(friendEntities == null || friendEntities.size() == 0){
            return;
        }
        // Each non-empty load builds a fresh horizontal layout manager and adapter, then reveals
        // the bottom panel that holds the list.
        rvsame.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FriendAdapter();
        rvsame.setAdapter(adapter);
        llbottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFriendListLoading() {}

    @Override
    public void showNewContactNum(int newnum) {
        // A count of zero leaves the badge as it was rather than hiding it. A count of 3 shows the
        // title and the text "3".
        if(newnum != 0){
            contacttitle.setVisibility(View.VISIBLE);
            tvcontactnum.setVisibility(View.VISIBLE);
            tvcontactnum.setText(newnum+"");
        }
    }

    @Override
    public void showNewFriendNum(int newnum) {
        if(newnum != 0){
            friendtitle.setVisibility(View.VISIBLE);
            tvfriendnum.setVisibility(View.VISIBLE);
            tvfriendnum.setText(newnum+"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_find:
                friendPresenter.goSearchPhoneActity(this);
                Sta(60502);
                break;
            case R.id.title_left:
                Sta(60501);
                finish();
                break;
            case R.id.ll_friend :
                friendPresenter.goNewFriendActity(this);
                friendtitle.setVisibility(View.GONE);
                tvfriendnum.setVisibility(View.GONE);
                Sta(60504);
                break;
            case R.id.ll_contact :
                // A stored flag, keyed by user id, marks that the contacts notice was accepted.
                // When the flag is set, the notice is skipped and goContact runs at once.
                if((boolean) SharedPreferenceUtils.getValue(this, "role_share",
                        "CONTACT_POP"+app.getUser_id(), Boolean.class)){
                    goContact();
                }else {
                    // The positive button runs goContact and then saves the flag, so the notice
                    // stops appearing for this user once it has been accepted.
                    final DialogFactory dialogFactory = new DialogFactory(this);
                    dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goContact();
                            SharedPreferenceUtils.putValue(AddFriendActivity.this, "role_share",
                                    "CONTACT_POP"+app.getUser_id(), true);
                            dialogFactory.dismiss();
                            Sta(60507);
                        }
                    });
                    dialogFactory.createDialogTemplateSeven(
                            null,
                            new SpannableString(getString(R.string.c_auth)),
                            new SpannableString(getString(R.string.c_auth_note)),
                            getString(R.string.c_auth_button));
                    dialogFactory.show();
                }
                // Recorded on every tap of the contact row, whether or not the notice is shown.
                Sta(60503);
                break;
            case R.id.same_add :
                Object o = v.getTag();
                // A view whose tag is not a FriendEntity is ignored.
                if(o instanceof FriendEntity){
                    FriendEntity f = (FriendEntity) o;
                    friendPresenter.addFriend(this, f);
                    Sta(60505);
                }
                break;
            case R.id.iv_close :
                Sta(60506);
                llbottom.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * From API level M, READ_CONTACTS is a runtime permission, so it is checked first. When it is
     * missing, a request with code 5 is made and onRequestPermissionsResult finishes the job.
     * Otherwise, and on older levels where the permission is granted at install, it opens the
     * contact screen, hides the badge and resets the stored contact_count_new to 0.
     */
    private void goContact(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!PermissionUtil.checkPermission(AddFriendActivity.this, Manifest.permission.READ_CONTACTS)){
                PermissionUtil.requestPermission(AddFriendActivity.this,Manifest.permission.READ_CONTACTS,5);
            }else {
                friendPresenter.goContactActity(this);
                contacttitle.setVisibility(View.GONE);
                tvcontactnum.setVisibility(View.GONE);
                SharedPreferenceUtils.putValue(this, "user-Info", "contact_count_new", 0);
            }
        }else {
            friendPresenter.goContactActity(this);
            contacttitle.setVisibility(View.GONE);
            tvcontactnum.setVisibility(View.GONE);
            SharedPreferenceUtils.putValue(this, "user-Info", "contact_count_new", 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 5 is the request code used for the contacts permission
        if(requestCode == 5){
            // On a grant this repeats goContact's success steps. An empty grantResults, which
            // Android can return when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                friendPresenter.goContactActity(this);
                contacttitle.setVisibility(View.GONE);
                tvcontactnum.setVisibility(View.GONE);
                SharedPreferenceUtils.putValue(this, "user-Info", "contact_count_new", 0);
            } else {
                // After a denial, a false rationale result usually means the user asked not to be
                // prompted again, so a DialogFactory permission dialog is shown instead of a
                // request the system would refuse. Otherwise the request is repeated with the same
                // code.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_CONTACTS)) {
                    DialogFactory.showPermissionDialog(this, getString(R.string.permission_contacts),
                            Manifest.permission.READ_CONTACTS, 5, false);
                }else {
                    PermissionUtil.requestPermission(AddFriendActivity.this,Manifest.permission.READ_CONTACTS,5);
                }
            }
        }
    }

    /**
     * Reads friendEntities directly, so any change to that list must be followed by a notify call,
     * as onActivityResult does.
     */
    class FriendAdapter extends RecyclerView.Adapter<FriendHolder>{

        @Override
        public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendHolder(mInflater.inflate(R.layout.listitem_samelatin, parent,false));
        }

        @Override
        public void onBindViewHolder(FriendHolder holder, int position) {
            holder.refresh(friendEntities.get(position));
        }

        @Override
        public int getItemCount() {
            return friendEntities.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result extras carry isSuccess set to true and a list adapter already
        // exists. Otherwise it returns right after the base call.
        if(data == null || !data.getBooleanExtra("isSuccess", false)|| adapter == null){
            return;
        }
        // Marks the first entry whose mUserId equals otheruserid as state 1, so refresh shows the
        // waiting text. For example, otheruserid 42 matching the third entry sets that entry to 1.
        // With no match nothing changes, yet the list is still redrawn. A missing id reads as 0.
        long otheruserid = data.getLongExtra("otheruserid", 0);
        for (int i = 0; i < friendEntities.size(); i++){
            FriendEntity f = friendEntities.get(i);
            if(f.mUserId == otheruserid){
                f.mState = 1;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every report shares the first code 60500, a count of 1 and an empty string, and only the
     * event code varies per action. It needs app, which onCreate sets before any click can arrive.
     */
    private void Sta(int event){
        StatisticsManager.statistics(app, 60500, event, 1, "");
    }
}
