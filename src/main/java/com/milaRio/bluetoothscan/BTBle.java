/*
 * Builds a BodyIndexEntity from the twelve-value float array computed for one weighing, then adds
 * the timestamp and the role's id, height, sex and age. The datas array must hold at least twelve
 * values, and role must be non-null.
 */
package com.milaRio.bluetoothscan;

import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

/**
 * 称重结果转换
 */
public class BTBle {

    /**
     * 把 ReportDirect.calculateBasicDataByImpedanceOldVersion2 算出的数组转成体脂实体。数组依次为：
     * 体重、体脂率、肌肉率、骨量、水分率、基础代谢、蛋白质、BMI、内脏脂肪等级、皮下脂肪、身体年龄、骨骼肌率
     */
    public static BodyIndexEntity getBodyIndex(float[] datas, long time, RoleEntity role) {
        BodyIndexEntity body = new BodyIndexEntity();
        body.setWeight(datas[0]);
        body.setBody_fat(datas[1]);
        body.setMuscle_race(datas[2]);
        body.setBone_mass(datas[3]);
        body.setWater_race(datas[4]);
        // Basal metabolism and visceral fat level are stored rounded to whole numbers, so 1523.6
        // becomes 1524 and 8.4 becomes 8.
        body.setBmr(Math.round(datas[5]));
        body.setProtein_race(datas[6]);
        body.setBmi(datas[7]);
        body.setInfat(Math.round(datas[8]));
        body.setUnfat(datas[9]);
        body.setBody_age(datas[10]);
        body.setSkeletal_muscle(datas[11]);
        body.setTime(time);
        body.setRole_id(role.getRole_id());
        body.setHeight(role.getHeight());
        body.setSex(role.getSex());
        body.setAge(role.getAge());
        body.setByHand(false);
        return body;
    }
}
