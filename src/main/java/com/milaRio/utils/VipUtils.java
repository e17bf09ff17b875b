/*
 * Handles membership expiry: when the user is on weight unit 1, it switches them to unit 0 in the
 * database and in memory, deletes cached weight files and announces the role change. In every case
 * it then refreshes the theme and posts change events 59 and 56. isVip treats types 1, 2 and 3 as
 * members.
 */
package com.milaRio.utils;

import android.content.Context;

import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.theme.ThemeManager;

import java.util.List;

public class VipUtils {

    public static void refreshUnitAndThemeIsVipExpired(Context context, RoleEntity role, UserEntity user) {
        ThemeManager instance = ThemeManager.getInstance();
        instance.getCurrentTheme();
        if (user.getWeightUnit() == 1) {
            OperationDB_User.updateUserWeightUnit(context, "weightUnit", String
                    .valueOf(user.getUser_id()), 0);
            user.setWeightUnit(0);
            VipUtils.clearCacheBitTag(context, user.getUser_id());
            // 当会员过期时，删除上次的误差数据
            SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(context);
            NumUtils.WEIGHTUNIT = null;
            ChangeRoleEntity entity = new ChangeRoleEntity();
            entity.setRole(role);
            DynamicDataChange.getInstance().notifyDataChange(entity);
        }
        instance.refreshTheme(null);
        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(59));
        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(56));
    }

    private static void clearCacheBitTag(Context context, long user_id) {
        List<RoleEntity> allRoleByUserId = OperationDB_Role.selectAllRoleByUserId(
                context, user_id
        );
        // Deletes each role's "<role_id>last_bodyinex_bigtags.text" in the app files directory,
        // but the loop ends at the first baby role, so roles listed after it keep their file.
        for (RoleEntity roleEntity : allRoleByUserId) {
            if (roleEntity.isBaby())
                break;
            ElneriaFileUtils
                    .deleteFileByPath(context.getFilesDir().getPath() + "/" + roleEntity
                            .getRole_id() + "last_bodyinex_bigtags.text");
        }
    }

    /**
     * 是否是会员
     *
     * @param vipType 会员类型
     * @return true 会员
     */
    public static boolean isVip(int vipType) {
        // Any other value, including 0, counts as not a member.
        return (vipType == 1 || vipType == 2 || vipType == 3);
    }
}
