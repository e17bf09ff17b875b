/*
 * Shows a full-screen popup that lists the user's roles, so that one can be switched to, added or
 * deleted. After construction, createRoleListDialog does all the setup: it shows the window,
 * inflates the layout, wires listeners and builds a RecyclerView whose adapter reads the shared
 * rolelist field. Tapping a row dismisses the popup and publishes a ChangeRoleEntity through
 * DynamicDataChange. Sliding a row reveals a delete button, which asks for confirmation and then
 * sends a request. mHttphandler then removes the role from the local database and from the list.
 * The row index being deleted is kept in value between the click and the response, and the popup
 * opens and closes with scale animations on pop_linear.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.device.AddUsersAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.recyclerview.tools.DividerLine;
import com.milaRio.recyclerview.tools.ItemSlideHelper;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen role picker; the context passed in must be an Activity, because the constructor
 * casts it.
 */
public class ElneriaRoleAlertDialog extends AlertDialog {
    private final Activity act;
    private Dialog loadingDialog;
    private Window window;
    private ScaleAnimation openAnimation;
    private ScaleAnimation closeAnimation;
    private ElneriaApplication app;
    private RoleEntity mainRole;

    /**
     * Shared by the adapter, the click listeners and the HTTP handler, so removing an entry here
     * changes which role each position refers to.
     */
    ArrayList<RoleEntity> rolelist;
    private RecyclerView recyclerview;

    private TextView name;

    private View role_content;
    private TextView role_add;
    private View pop_linear;
    private SimpleDraweeView rolelist_tophead;
    private RoleListAdapter mAdapter;
    /**
     * Position of the row whose delete was last clicked; mHttphandler reads it when the response
     * arrives to remove that same row.
     */
    private int value;
    private RoleEntity currentRole;

    public ElneriaRoleAlertDialog(Context context,Dialog loadingDialog) {
        super(context);
        // The cast throws ClassCastException if the context is not an Activity.
        this.act = (Activity) context;
        this.app = AppUtil.getApp(act);
        this.loadingDialog = loadingDialog;
        // Must come before show() and setContentView, because Android rejects window features
        // requested after the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press plays the close animation, whose listener dismisses the dialog when
        // it ends. Once the animation has started, later presses go straight to the default
        // dismiss.
        if (pop_linear != null && closeAnimation != null && !closeAnimation.hasStarted()) {
            pop_linear.startAnimation(closeAnimation);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 安全的状态
     */
    private boolean safeStatue() {
        return act != null && !act.isFinishing();
    }

    public void createRoleListDialog(Context context, ArrayList<RoleEntity> rolelist) {
        // If the activity is null or finishing, the method returns without showing anything.
        if (!safeStatue()) {
            return;
        }

        this.rolelist = rolelist;
        setCancelable(true);
        // show() runs before the window is configured, and setContentView runs last, after every
        // view is wired. The attributes make the window match the screen, and windowAnimations 0
        // leaves only the scale animations visible.
        show();
        setCanceledOnTouchOutside(true);
        window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.getWindowManager();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.windowAnimations = 0;
        onWindowAttributesChanged(attributes);
        View view = LayoutInflater.from(act).inflate(R.layout.pop_roles_windown, null);
        initView(view);

        // Must run before initListener, which attaches the dismiss listener to closeAnimation and
        // starts openAnimation.
        initAnim();
        currentRole = app.getCurrentRole();
        mainRole = app.getMainRole();
        String currentName = "";

        // A role with a remote user id above zero shows its remark name, otherwise its own name.
        // Suffixes follow: for example "Ann" that is both the main role and virtual becomes "Ann"
        // + the rolelist_me text + the nolatin_role text.
        if (currentRole.getRemote_user_id() > 0) {
            currentName = currentRole.getRemark_name();
        } else {
            currentName = currentRole.getName();
        }
        if(currentRole.getRole_id() == mainRole.getRole_id()) {
        	currentName = currentName+app.getString(R.string.rolelist_me);
		}
        if(currentRole.isVirtual()){
        	currentName = currentName+app.getString(R.string.nolatin_role);
        }

        name.setText(currentName);

        // The top header always shows the current role, not a row from the list.
        ModUtils.initHeadImage(app, rolelist_tophead, currentRole.getHead_portrait_url(), currentRole.getSex());
        initListener(view);
        //设置linearlayoutmanger=====================
        recyclerview = (RecyclerView) view.findViewById(R.id.id_recyclerview);
		// Draws a 2-pixel line in #dbdde1 between rows.
		DividerLine dividerLine = new DividerLine(0);
		dividerLine.setHeight(2);
		dividerLine.setLeft(0);
		dividerLine.setWidth(0);
		dividerLine.setColor(Color.parseColor("#dbdde1"));
		recyclerview.addItemDecoration(dividerLine);
        //默认是垂直设置方向-列表效果
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearlayoutmanager);
        // The adapter reads the outer rolelist field directly, so later removals show up once the
        // notify calls run.
        mAdapter = new RoleListAdapter(this.rolelist, act);

        recyclerview.setItemAnimator(new DefaultItemAnimator());

        // With an empty list, the adapter is never attached and the role_content placeholder is
        // shown instead. The delete handler can switch to this same state later.
        if (rolelist.size() > 0) {
            role_content.setVisibility(View.GONE);
            recyclerview.setAdapter(mAdapter);
        } else {
            recyclerview.setVisibility(View.GONE);
            role_content.setVisibility(View.VISIBLE);
        }

        window.setContentView(view);

    }

    /**
     * Holds one row. Each row's clickable views are tagged with its adapter position, which the
     * click listeners use to index rolelist.
     */
    class RoleListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stored so that getHorizontalRange can stop the main role's row from sliding.
         */
        public long roleid;
        SimpleDraweeView mHead;
        TextView mName;
        private TextView mDelete;
        private LinearLayout linear;

        public RoleListViewHolder(View itemView) {
            super(itemView);
            mHead = (SimpleDraweeView) itemView.findViewById(R.id.head);
			mName = (TextView) itemView.findViewById(R.id.name);
			ModUtils.setTypeface(app, mName, "Medium.otf");
            mDelete = (TextView) itemView.findViewById(R.id.delete);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);

            mDelete.setOnClickListener(mOnDeleteClickListener);
            linear.setOnClickListener(selectOnClickListener);
        }

        /**
         * Sets the head image and name and stores the position tags. The two overloads differ only
         * in whether the name is plain text or a SpannableString.
         */
        public void refreshView(String headimg, String nameText, int id, int sex,long roleid) {
            ModUtils.initHeadImage(app, mHead, headimg, sex);
            mName.setText(nameText);
            this.roleid = roleid;
            mDelete.setTag(id);
            linear.setTag(id);
        }
        public void refreshView(String headimg, SpannableString nameText, int id, int sex,long roleid) {
            ModUtils.initHeadImage(app, mHead, headimg, sex);
            mName.setText(nameText);
            this.roleid = roleid;
            mDelete.setTag(id);
            linear.setTag(id);
        }
    }

    /**
     * Binds rolelist to rows and serves as the ItemSlideHelper callback that decides how far each
     * row may slide.
     */
    class RoleListAdapter extends RecyclerView.Adapter<RoleListViewHolder> implements ItemSlideHelper.Callback {

        Context mContext;
        //RecyclerView实例
        RecyclerView mRecyclerView;

        public RoleListAdapter(List<RoleEntity> items, Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            // Reads the list live, so it matches rolelist after each removal.
            return rolelist.size();
        }

        /**
         * 更新数据
         *
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(RoleListViewHolder holder, int position) {
            RoleEntity role = rolelist.get(position);
            String name="";
            if (role.getRemote_user_id() > 0) {
                name = role.getRemark_name();
            } else {
                name = role.getName();
            }
            long roleid = role.getRole_id();


            // Compares role ids, so only the row of the main role gets the rolelist_me suffix.
            if(roleid == mainRole.getRole_id()) {
            	name = name+app.getString(R.string.rolelist_me);
			}
            String headimg = role.getHead_portrait_url();
            int sex = role.getSex();
            // For a virtual role only the appended suffix is colored: with name "Ann" (length 3)
            // and a suffix of length n, the span covers characters 3 to 3+n.
            if(role.isVirtual()){
            	String text = name + app.getString(R.string.nolatin_role);
            	SpannableString spstr = new SpannableString(text);
            	spstr.setSpan(new ForegroundColorSpan(Color.parseColor("#1CAFFA")), name.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            	holder.refreshView(headimg,spstr,position,sex,roleid);
            } else {
                holder.refreshView(headimg,name,position,sex,roleid);
            }
        }

        /**
         * 加载界面布局
         *
         * @param parent
         * @param viewType
         * @return
         */
        @Override
        public RoleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            View mRootView = LayoutInflater.from(mContext).inflate(R.layout.listitem_poprole, parent, false);
            return new RoleListViewHolder(mRootView);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            Log.i("elneria", "recyclerView==" + recyclerView.toString());
            this.mRecyclerView = recyclerView;
            //设置监听器
            mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
        }

        @Override
        public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        	// The main role's row returns 0 and cannot slide, so its delete button is never
        	// revealed.
        	if(holder instanceof RoleListViewHolder && ((RoleListViewHolder)holder).roleid == mainRole.getRole_id()) {
        		return 0;
			}
            if (holder.itemView instanceof LinearLayout) {
                //获得ViewHolder的ItemView，这里是LinearLayout
                LinearLayout ll = (LinearLayout) holder.itemView;
                // The slide distance is the declared layout width of the second child, the delete
                // button, when the row root is a LinearLayout with exactly two children. Any other
                // layout returns 0.
                if (ll.getChildCount() == 2) {
                    //第二个子View的宽度即为可滑动的范围
                    View view = ll.getChildAt(1);
                    return view.getLayoutParams().width;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getChildViewHolder(View child) {
            // Lets ItemSlideHelper map a touched child view back to its holder.
            return mRecyclerView.getChildViewHolder(child);
        }

        @Override
        public View findTargetView(float x, float y) {
            return mRecyclerView.findChildViewUnder(x, y);
        }
    }



    /**
     * Handles the add button. pop_linear also gets this listener, but its id matches no case, so
     * its taps are consumed without doing anything.
     */
    View.OnClickListener roleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Repeated quick taps are ignored, so the add screen cannot open twice.
        	if (ModUtils.isFastDoubleClick()) { 
        		return;
		    }
            switch (v.getId()) {
                case R.id.role_add:
                	StatisticsManager.statistics(app, 30200, 30204, 1, "");
                	int num = OperationDB_Role.queryRoleNum(app,app.getUser_id(),app.getMainRole().getRole_id());
                	// With two or more roles, a non-VIP user sees one message and a VIP of type 2
                	// or 3 sees another; both stop there. For example, num=2 with VIP type 1 goes
                	// on to AddUsersAct.
                	if(num>=2) {
	                    if(!app.getCurrentUser().isVip()) {
	                    	ElneriaToast.showBlackToast(act, act.getString(R.string.add_user_vip));
	                    	return;
	                    } else {
	                    	if(app.getCurrentUser().getVipType()==2
	                    			||app.getCurrentUser().getVipType()==3) {
		                    	ElneriaToast.showBlackToast(act, act.getString(R.string.add_user_vip1));
		                    	return;
		                    }
	                    }
                    }
                    Intent intt = new Intent(act, AddUsersAct.class);
                    // Uses request code 0, so the result goes to the hosting activity, not to this
                    // dialog.
                    act.startActivityForResult(intt, 0);
                    
                  act.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                    break;
            }
        }
    };

    private View.OnClickListener selectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	StatisticsManager.statistics(app, 30200, 30202, 1, "");
            Object tag = v.getTag();
            // The tag is the row position set in refreshView. A position at or past the list size
            // belongs to a stale row, so the list is only refreshed.
            if (tag != null && tag instanceof Integer) {
                ChangeRoleEntity roleE =new ChangeRoleEntity();

                if (rolelist.size() > 0) {
                    int position = (int) tag;

                    if (position >= rolelist.size()) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        roleE.setRole(rolelist.get(position));
                        // Dismisses before notifying, so observers react with the popup already
                        // closed.
                        dismiss();
                        DynamicDataChange.getInstance().notifyDataChange(roleE);
                    }
                }
            }
        }
    };
    View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	StatisticsManager.statistics(app, 30200, 30203, 1, "");
            Object tag = v.getTag();
            // Network is checked first; without it nothing else happens.
            if (!NetWorkUtils.isNetworkConnected(act)) {
                ElneriaToast.showBlackToast(act, "请连接网络");
            } else if (tag instanceof Integer) {
                value = (int) tag;
                // A stale position, past the end of a shrunk list, closes the popup instead of
                // deleting.
                if(value>=rolelist.size()) {
                	dismiss();
                	return;
                }
                RoleEntity role = rolelist.get(value);
                String name ="";
                // A nonzero remote user id selects the remark name, which is also the text colored
                // in the confirmation message.
                if(role.getRemote_user_id() != 0) {
                   name = role.getRemark_name();
                } else {
                   name= role.getName();
                }
                String string;
                // Virtual roles get a fixed message without the name, so the coloring has nothing
                // to match there.
                if(role.isVirtual()){
                	string = app.getString(R.string.nolatin_delete_content);
                }else{
                    string= app.getString(R.string.rolelist_delete, name);
                }
                int color = Color.parseColor("#d3a185");
                SpannableStringBuilder span = ModUtils.setTextColor(app, string, new String[]{name}, color);

                // The cancel listener is empty; only the confirm listener sends a request.
                new ElneriaAlertDialog(act).createDialog(span, app.getString(R.string.rolelist_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, app.getString(R.string.rolelist_comfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A role with a remote user id above zero goes through the account-aware
                        // delete, any other role through the plain delete. Both share
                        // loadingDialog and mHttphandler.
                        if(role.getRemote_user_id() > 0) {//有picooc帐号
                            long userid = app.getCurrentUser().getUser_id();
                            long deleteUserId = role.getRemote_user_id();
                            long roleid = role.getRole_id();
                            new AsyncMessageUtils(act, loadingDialog).deleteRoleByIdHasElneriaAccount(userid, deleteUserId, roleid, mHttphandler);
                        } else {
                            long userid = app.getCurrentUser().getUser_id();
                            long roleid = role.getRole_id();
                            new AsyncMessageUtils(act, loadingDialog).deleteRoleById(userid, roleid, mHttphandler);
                        }
                    }
                });
            }
        }
    };
    /**
     * Handles both delete requests and tells their responses apart by the method name in the
     * response.
     */
    JsonHttpResponseHandler mHttphandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);
            ResponseEntity resEntity = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + resEntity.toString());
            String method = resEntity.getMethod();
            if ("delete_role".equals(method)) {
                ElneriaLog.i("test", resEntity.toString());
                // Closes the loading dialog before the response body is parsed.
                loadingDialog.dismiss();
                try {
                    long role_id = resEntity.getResp().getLong("role_id");
                    if (role_id > 0 && act != null) {
                        // Clears the per-role preferences file, named by the prefix plus the role
                        // id, then deletes the role from the local database.
                        SharedPreferenceUtils.clearFile(app, "s3_s3lite_notify"+role_id);
                        OperationDB_Role.deleteRoleByRoleId(act, role_id);
                        // Checks that the index saved at click time still lies within the list
                        // before using it.
                        if (rolelist != null && rolelist.size()>value) {
                            if(rolelist.get(value).isVirtual()){
                                ElneriaToast.showBlackToast(act, act.getString(R.string.nolatin_role_delete_success));
                            }else{
                                ElneriaToast.showBlackToast(act, act.getString(R.string.nolatin_delete_success));
                            }
                            // notifyItemRemoved animates the removal. notifyItemRangeChanged then
                            // rebinds the later rows so their position tags shift down: removing
                            // index 1 of 4 re-tags the old rows 2 and 3 as 1 and 2.
                            rolelist.remove(value);
                            mAdapter.notifyItemRemoved(value);
                            mAdapter.notifyItemRangeChanged(value, rolelist.size());
                            // Removing the last role switches to the placeholder view.
                            if (rolelist.size() == 0) {
                                if (role_content != null) {
                                    role_content.setVisibility(View.VISIBLE);
                                    recyclerview.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if("delete_has_an_independent_account_user".equals(method)) {
                // Same cleanup as the delete_role branch, but with a fixed success toast and no
                // check for virtual roles.
                try {
                    loadingDialog.dismiss();
                    long role_id = resEntity.getResp().getLong("role_id");
                    if (role_id > 0 && act != null) {
                        SharedPreferenceUtils.clearFile(app, "s3_s3lite_notify"+role_id);
                        ElneriaToast.showBlackToast(act, "删除成功");
                        OperationDB_Role.deleteRoleByRoleId(act, role_id);
                        if (rolelist != null && rolelist.size()>value) {
                            rolelist.remove(value);
                            mAdapter.notifyItemRemoved(value);
                            mAdapter.notifyItemRangeChanged(value, rolelist.size());
                            if (rolelist.size() == 0) {
                                if (role_content != null) {
                                    role_content.setVisibility(View.VISIBLE);
                                    recyclerview.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onFailure(Throwable arg0, JSONObject errorResponse) {
            // Every failure shows the same toast first. The method-specific handling only runs
            // when the error body has a resp object.
            super.onFailure(arg0, errorResponse);
            loadingDialog.dismiss();
            ElneriaToast.showBlackToast(act, "删除失败");
            ResponseEntity resEntity = new ResponseEntity(errorResponse);
            if(resEntity.getResp() == null) {
            	return;
			}
            
            if(resEntity.getMethod().equals("delete_role")) {
            	ElneriaLog.i("test", resEntity.toString());
                loadingDialog.dismiss();
                // Result code 9750 still deletes the role from the local database, though the
                // visible list is left unchanged.
                if(Integer.parseInt(resEntity.getResultCode()) == 9750) {
                	try {
	                    long role_id =  resEntity.getResp().getLong("role_id");
	                    if(role_id>0 && act != null) {
	                    	OperationDB_Role.deleteRoleByRoleId(act, role_id);
	                    }
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
				}
            } else if("delete_has_an_independent_account_user".equals(resEntity.getMethod())) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable arg0, String arg1) {
            // A failure that is not JSON only closes the loading dialog and shows the failure
            // toast.
            loadingDialog.dismiss();
            ElneriaToast.showBlackToast(act, "删除失败");
        }


    };

    /**
     * Needs initView and initAnim to have run, because it uses their views and animations.
     */
    private void initListener(View view) {
        role_add.setOnClickListener(roleClick);
        pop_linear.setOnClickListener(roleClick);
        View head_rl = view.findViewById(R.id.head_rl);
        // Taps on pop_relative or head_rl start the close animation rather than dismissing at
        // once.
        view.findViewById(R.id.pop_relative).setOnClickListener(onCloseListener);
        head_rl.setOnClickListener(onCloseListener);
        closeAnimation.setAnimationListener(onDismisslistener);
        // Starts the open animation after the first layout, when pop_linear has its size for the
        // self-relative pivot. The listener removes itself so the animation plays once.
        pop_linear.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                pop_linear.removeOnLayoutChangeListener(this);
                pop_linear.startAnimation(openAnimation);
            }
        });
    }

    Animation.AnimationListener onDismisslistener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Dismissal waits for the close animation to end, so the panel finishes shrinking
            // first.
            dismiss();
        }
    };

    View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	StatisticsManager.statistics(app, 30200, 30201, 1, "");
            // The hasStarted check keeps repeated taps from restarting a close that is already
            // running.
            if (!closeAnimation.hasStarted()) {
                pop_linear.startAnimation(closeAnimation);
            }
        }
    };

    private void initAnim() {
        // Both animations scale between 0 and 1 over 300 ms around a pivot at 9% of the panel's
        // width and height, near its top-left corner. Open grows from that point, and close
        // shrinks back into it.
        openAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.09f, Animation.RELATIVE_TO_SELF, 0.09f);
        openAnimation.setDuration(300);
        openAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        closeAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.09f, Animation.RELATIVE_TO_SELF, 0.09f);
        closeAnimation.setDuration(300);
    }

    /**
     * Looks up the views that initListener and createRoleListDialog use later and applies the
     * Medium font to the name and add labels.
     */
    private void initView(View view) {
        role_content = view.findViewById(R.id.role_content);
        role_add = (TextView) view.findViewById(R.id.role_add);
        pop_linear = view.findViewById(R.id.pop_linear);

        rolelist_tophead = (SimpleDraweeView) view.findViewById(R.id.rolelist_tophead);
        name = (TextView) view.findViewById(R.id.currentName);
        ModUtils.setTypeface(app, name, "Medium.otf");
        ModUtils.setTypeface(app, role_add, "Medium.otf");
    }
	
}
