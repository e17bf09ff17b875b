/*
 * Lets the user rename one device, identified by the "mac" extra and starting from the "name"
 * extra. onCreate reads the extras, builds the title bar and views, wires the clicks and the
 * length counter, then creates a DeviceController that reports back through handler. Confirming
 * sends the trimmed name to the controller. A success message stores the name locally and
 * finishes, and finish() returns the new name as the result when it is non-empty and differs from
 * the old one.
 */
package com.milaRio.activity.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;

public class ChangeDevicesNameAct extends ElneriaActivity implements View.OnClickListener {
	
	
	private TextView mBackImageView;
	private TextView mTitelText;
	private TextView mRightText;

	private ElneriaApplication app;
	private BaseController controller;
	private EditText deviceNameText;
	private TextView deviceNameLenText;
	private ImageView cancelImageView;
	/**
	 * Device address from the "mac" extra, passed both to the controller and to the local database
	 * update.
	 */
	private   String mac = "";
	/**
	 * Set by every text change, including the initial setText(oldName), and by a success reply;
	 * cleared by a failure reply or by discarding. Together with non-empty, changed text it
	 * decides whether back asks to save and whether finish() sets a result.
	 */
	private boolean isSave = false;
    private String oldName= "";
    /**
     * Used by the LengthFilter as its cap and shown as the counter's denominator.
     */
    private int maxLength = 12;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_change_devices_name);
		app = (ElneriaApplication) getApplication();
		// initData must run before initEvents, which writes oldName into the field, and initViews
		// must run before initEvents, which uses the views.
		initData();
		setTitle();
		initViews();
		initEvents();
		initController();
	}
	@Override
	protected void initViews() {
		deviceNameText = (EditText)findViewById(R.id.device_name_text);
		deviceNameLenText = (TextView)findViewById(R.id.device_name_length_text);
		cancelImageView = (ImageView)findViewById(R.id.cancel);

        ModUtils.setTypeface(getApplicationContext(), deviceNameText, "Regular.otf");
	}

	@Override
	protected void setTitle() {
		mTitelText = (TextView) findViewById(R.id.title_middle);
		mTitelText.setText(R.string.device_name_change_titel);
        ModUtils.setTypeface(this, mTitelText, "Medium.otf");
		mRightText = (TextView) findViewById(R.id.title_right);
		mRightText.setBackgroundResource(R.drawable.icon_confirm_white);
		mBackImageView = (TextView) findViewById(R.id.title_left);
		mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
		
	}
	@Override
	protected void initEvents() {
		mBackImageView.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		// Input past 12 characters is rejected, so the counter never goes beyond 12/12.
		deviceNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		deviceNameText.addTextChangedListener(new TextWatcher() {
			// On every change the counter is refreshed and the cursor moved to the end, e.g.
			// "Lamp" shows "4/12".
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String editable = deviceNameText.getText().toString();
				String str = editable.toString();
				isSave = true;
				if (!editable.equals(str)) {
					deviceNameText.setText(str);
					// 设置新的光标所在位置
					deviceNameText.setSelection(str.length());
					deviceNameLenText.setText(str.length()+"/"+maxLength);
                } else {
                    deviceNameText.setSelection(editable.length());
                    deviceNameLenText.setText(editable.length() + "/" + maxLength);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
        // Runs after the watcher is attached, so the counter shows the old name's length at start;
        // this also sets isSave to true.
        deviceNameText.setText(oldName);
		cancelImageView.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		mac = getIntent().getStringExtra("mac");
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		oldName = getIntent().getStringExtra("name");
		// Toggles the soft keyboard after a 200 ms delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}
	@Override
	protected void initController() {
		controller = new DeviceController(this, handler, getElneriaLoading());
	}
	private Handler handler = new Handler(){
		// Every reply first dismisses the loading indicator. 4112 writes the field's text to the
		// local record for this user and mac, then finishes with isSave true so finish() returns
		// the name; 4107 and 4111 toast msg.obj and clear isSave, leaving the screen open.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dissMissLoading();
			switch (msg.what) {
			case 4112:
				isSave = true;
				OperationDB_Latin_record.updateDeviceName(ChangeDevicesNameAct.this, deviceNameText.getText().toString(), app.getUser_id(), mac);
				finish();
				break;
			case 4107:
			case 4111:
				ElneriaToast.showToast(getApplication(), msg.obj.toString());
				isSave = false;
				break;
			default:
				break;
			}
		};
	};
	private DialogFactory dialogFactory;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Prompts only when there is an unsaved, non-empty name that differs from the name the
			// screen was opened with; otherwise it closes directly.
			if (isSave && !deviceNameText.getText().toString().equals("") && !deviceNameText.getText().toString().equals(getIntent().getStringExtra("name"))) {
				handlerRemindSaveInfoDialog();
			}else{
				finish();
			}
			break;
		case R.id.title_right:
			// Empty names are refused with a toast, and an unchanged name just closes without
			// sending a request.
			if (deviceNameText.getText().toString().equals("")) {
				ElneriaToast.showBlackToast(getApplication(),getString(R.string.device_name_is_empty));
                return;
            } else if (deviceNameText.getText().toString().equals(oldName)) {
                finish();
                return;
			} else {
				// The loading indicator stays until handler gets a reply, and that reply decides
				// whether the screen closes.
				showLoading();
				if (controller != null) {
					((DeviceController) controller).setDeviceName(mac, deviceNameText.getText().toString().trim());
				}
			}
			break;
		case R.id.cancel:
			deviceNameText.setText("");
			break;

		default:
			break;
		}
	}

    /**
     * Save resends the trimmed name the same way as the confirm button; discard clears isSave so
     * finish() sets no result.
     */
    private void handlerRemindSaveInfoDialog() {
        String msgContent = getString(R.string.dialog_back_content);
        String  exitString = getString(R.string.button_surrender);
        String saveString = getString(R.string.button_save);
        dialogFactory = new DialogFactory(this);
        dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, msgContent,saveString,exitString);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                if (controller != null) {
                    ((DeviceController) controller).setDeviceName(mac, deviceNameText.getText().toString().trim());
                }
            }
        });

        dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isSave = false;
                finish();
            }
        });
        dialogFactory.show();
    }

    /**
     * Dismisses only a dialog that is still showing; called from releaseVariable.
     */
    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()){
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }
    private InputMethodManager imm;
    private static final int ANIM_DURING = 200;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same condition as the back arrow; returning false without calling super keeps
        // the activity open while the dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSave && !deviceNameText.getText().toString().equals("") && !deviceNameText.getText().toString().equals(oldName)) {
            handlerRemindSaveInfoDialog();
        } else {
        	return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    @Override
    public void finish() {
        // The result carries the trimmed name, e.g. "  Lamp " comes back as "Lamp".
        if (isSave && !deviceNameText.getText().toString().equals("") && !deviceNameText.getText().toString().equals(oldName)) {
            Intent intent = new Intent();
            intent.putExtra("deviceName", deviceNameText.getText().toString().trim());
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModUtils.fixInputMethodManagerLeak(this);
    }
    @Override
	protected void releaseVariable() {
		super.releaseVariable();
		app = null;
		mBackImageView = null;
		mTitelText = null;
		mRightText = null;
		deviceNameText = null;
		deviceNameLenText = null;
		cancelImageView = null;
		mac = null;
		imm = null;
		oldName = null;
		((DeviceController)controller).clearMessage();
		controller = null;
        closeDialog();
	}
	@Override
	protected void releaseImg() {
		super.releaseImg();
	}


}
