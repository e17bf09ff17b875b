/*
 * Signs a phone user in by the same requests the app sends, then stores the result where the app
 * reads it. signIn sends an SMS code and logs in once to get the user id, uploads a main role,
 * then requests a new code and logs in again so that the answer includes that role. That second
 * answer fills the local role and user tables and the user-Info preferences. call sends one
 * request through HttpUtils and blocks until an answer arrives, so every step runs in order.
 */
package com.milaRio.activity.settings;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.controller.LoginController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONObject;

import apiserver.ApiServer;

/** Test helper: an account signed in through the app's own requests to the API stand-in. */
public final class Accounts {
	/**
	 * The server started by the latest signIn; login reads SMS codes from it.
	 */
	public static ApiServer server;

	private Accounts() {
	}

	/** A fresh stand-in server, and a phone user signed in with a main role (170 cm, male, born 1990-05-20). */
	public static ElneriaApplication signIn(String phone) throws Exception {
		server = Drive.server();
		ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
		RequestEntity send = new RequestEntity("account/sendSmsLogin", "5.1");
		send.addParam("phone", phone);
		call(send, true);
		long userId = login(phone).getJSONObject("resp").getLong("user_id");
		RequestEntity role = new RequestEntity("upload_role", "3.0");
		role.addParam("user_id", userId);
		role.addParam("role_name", "Main");
		// Height goes in metres, 1.7 for 170 cm.
		role.addParam("height", 1.7f);
		role.addParam("sex", 1);
		role.addParam("birthday", "1990-05-20");
		call(role, false);
		call(send, true);
		// This login comes after the role upload, so its answer carries the role that fills the
		// local tables.
		JSONObject r = login(phone);
		UserEntity user = LoginController.parseUser(app, new ResponseEntity(r));
		// The role rows are written from the login answer; if the write reports false, the sign-in
		// fails at once.
		assertTrue(OperationDB_Role.updateAllRolesAndRoleInfos(app, r.getJSONObject("resp"), userId));
		OperationDB_User.insertUserDB(app, user);
		SharedPreferenceUtils.putValue(app, "user-Info", "user_id", userId);
		SharedPreferenceUtils.putValue(app, "user-Info", "role_id", user.getRole_id());
		// The app's cached user and role are cleared once the new ids are stored.
		app.setUser(null);
		app.setCurrentRole(null);
		return app;
	}

	/**
	 * Logs in with the code the server holds for this phone, so a code must have been sent first.
	 */
	private static JSONObject login(String phone) {
		RequestEntity login = new RequestEntity("account/backSmsLogin", "5.1");
		login.addParam("phone", phone);
		login.addParam("code", server.smsCode(phone));
		return call(login, true);
	}

	/** Sends a request as the app does (java: by its Java path) and waits for the answer. */
	public static JSONObject call(RequestEntity entity, boolean java) {
		// A one-slot array lets the anonymous handler pass its answer back to this method.
		final JSONObject[] answer = new JSONObject[1];
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(Throwable e, JSONObject response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(Throwable e, String content) {
				throw new AssertionError(entity.getMethod() + ": " + content, e);
			}
		};
		ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
		if (java) {
			HttpUtils.getJavaJson(app, entity, handler);
		} else {
			HttpUtils.getJson(app, entity, handler);
		}
		Drive.waitUntil(() -> answer[0] != null);
		return answer[0];
	}
}
