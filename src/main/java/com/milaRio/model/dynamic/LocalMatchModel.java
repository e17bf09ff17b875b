/*
 * Sends data-claim update and delete requests through a DynamicController and passes the results
 * to a HandlerResultListener. Each request first writes position, timeline id and dynamic type
 * onto the caller's entity, then hands it to the controller with the app's current user id. The
 * controller receives mHandler and reports back with message codes 30–33, -1 and -2. clearData
 * drops pending messages and the controller, so no update or delete call may follow it.
 */
package com.milaRio.model.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.DynamicController;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;

/**
 * 
 * <br>
 * 类描述: 本地匹配模型<br>
 */
public class LocalMatchModel{

    private static final String TAG = "LocalMatchModel";

    private Context context;

    private ElneriaApplication app;

    /** 动态接口实例 */
    private DynamicController controller;
    
    private HandlerResultListener listener;
    
    public LocalMatchModel(Context context, Dialog loaddingDialog, HandlerResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.app = AppUtil.getApp(context);
        // Field initialisers run before the constructor body, so mHandler already exists when it
        // is passed here.
        this.controller = new DynamicController(context, mHandler, loaddingDialog);
    }
    
  //更新数据认领信息
    public void updateDataClaim(DataClaimEntitiy entitiy,int position,long timeLineId,int dynType) {
    	// These setters change the caller's own entity object.
    	entitiy.setPosition(position);
    	entitiy.setTimeLineId(timeLineId);
    	entitiy.setDynType(dynType);
        controller.updateDataClaim(app.getUser_id(), entitiy,false);
    }
    
    //删除数据认领信息
    public void deleteDataClaim(DataClaimEntitiy entitiy,int position,long timeLineId,int dynType) {
    	entitiy.setPosition(position);
    	entitiy.setTimeLineId(timeLineId);
    	entitiy.setDynType(dynType);
        controller.deleteDataClaim(app.getUser_id(), entitiy);
    }
    
    public void clearData(){
    	mHandler.removeMessages(30);
		mHandler.removeMessages(31);
		mHandler.removeMessages(32);
		mHandler.removeMessages(33);
		mHandler.removeMessages(-2);
		// After this, updateDataClaim and deleteDataClaim would dereference a null controller.
		controller = null;
    }
    
    /** 请求的handler */
    @SuppressLint("HandlerLeak") protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // Codes 30 and 32 have no break. They fall into the 31 and 33 branches, so a success
            // logs both lines and a DataClaimState in obj reaches the listener just as a failure's
            // does.
            switch (what) {
                case 30:
                    ElneriaLog.d(TAG, "更新数据认领成功");
                case 31:
                     //更新认领数据	
                	if(msg!=null && msg.obj!=null){
                		// obj must be a DataClaimState, or the cast throws ClassCastException.
                		DataClaimState claimState = (DataClaimState)msg.obj;
                	    ElneriaLog.d(TAG, "更新数据认领失败 claimState: "+claimState);
                 		if(claimState!=null){
                 			listener.update(claimState);
                 		}
                	}
                    break;
                case 32:
                     ElneriaLog.d(TAG, "删除数据认领成功");
                case 33:
                	if(msg!=null && msg.obj!=null){
                		DataClaimState claimState = (DataClaimState)msg.obj;
                		ElneriaLog.d(TAG, "删除数据认领失败 claimState: "+claimState);
                		if(claimState!=null){
                			listener.delete(claimState);
                		}
                	}
                break;
                // An uploaded model is forwarded to the DynamicDataChange singleton rather than to
                // the listener.
                case -1:
                	ElneriaLog.d(TAG, "上传数据成功");
                	if(msg!=null && msg.obj!=null){
                		BigTagModel model = (BigTagModel)msg.obj;
                		if(model!=null){
                			//发送通知到动态列表
                			DynamicDataChange.getInstance().notifyDataChange(model);
                		}
					}
				break;
                case -2:
                	ElneriaLog.d(TAG, "上传数据失败");
        		break;
                
            }
        };
    };

    /**
     * update receives results for codes 30 and 31; delete receives results for codes 32 and 33.
     */
    public interface HandlerResultListener{

        /**
         * 修改/保存回调结果
         * @param r
         */
        void update(final DataClaimState r);

        /**
         * 删除回调结果
         * @param r
         */
        void delete(final DataClaimState r);

    }
}
