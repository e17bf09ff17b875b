/*
 * Sets up tests that need a signed-in user. signIn registers an account with the API test server
 * and mirrors its user and role into the local database and preferences. It then turns Bluetooth
 * LE on and returns the app's current role. waitFor drives the main looper until a condition
 * holds. signIn must run before anything that reads the current user or starts a scan.
 */
package com.milaRio.activity.weight;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.TestAccounts;

/** Test fixture: a signed-in user with one role, on the API stand-in and in the app, and Bluetooth LE on. */
public class TestUser {

    public static RoleEntity signIn(String phone, float height, int sex, String birthday) throws Exception {
        ApiServer server = ApiServer.start();
        server.reset();
        // ids[0] is the user id and ids[1] the role id; the user row and the role row below both
        // take the same pair, so each points at the other.
        long[] ids = TestAccounts.create(server, phone, height, sex, birthday);
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        UserEntity user = new UserEntity();
        user.setUser_id(ids[0]);
        user.setRole_id(ids[1]);
        user.setPhone_no(phone);
        user.setHas_device(1);
        OperationDB_User.insertUserDB(app, user);
        RoleEntity role = new RoleEntity();
        role.setRole_id(ids[1]);
        role.setUser_id(ids[0]);
        role.setName("Tester");
        role.setHeight(height);
        role.setSex(sex);
        role.setBirthday(birthday);
        role.setRealBirthday(birthday);
        OperationDB_Role.insertRoleDB(app, role);
        SharedPreferenceUtils.putValue(app, "user-Info", "user_id", ids[0]);
        SharedPreferenceUtils.putValue(app, "user-Info", "role_id", ids[1]);
        // Clearing the app's held user and role before getCurrentRole() keeps a value left by an
        // earlier test from being returned.
        app.setUser(null);
        app.setCurrentRole(null);
        // The tests scan through BluetoothAdapter.getDefaultAdapter(), so the LE feature flag and
        // enable() are set here, before any scan starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        return app.getCurrentRole();
    }

    /** Runs the main looper, 10 ms of its clock a step, while the app's threads and the stand-ins work, until done; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // done is checked before the deadline, so a condition that is already true returns at
        // once. Each pass advances the looper clock 10 ms, then sleeps 20 ms of real time so other
        // threads can make progress.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
