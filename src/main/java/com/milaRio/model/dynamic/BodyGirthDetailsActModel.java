/*
 * Builds the girth analysis for one body-measure record. The constructor copies from the role, the
 * body index and the current record, then calls ReportDirect.getBodyGirthInfo to fill a
 * BodyModeEntity from sex, height, waist and hip. It then loads the latest earlier girths and
 * their times from OperationDB_BodyMeasure. The public getters read these fields to return grades,
 * waist-to-hip results, drawable ids, change flags, change amounts, advice text and ruler ranges.
 * Nothing is written after the constructor returns, so each record or role needs its own instance.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

/**
 * Description :围度
 */
public class BodyGirthDetailsActModel {

    /**
     * These girth codes select the branch in the compare, message, default-value and last-record
     * methods. They are also passed to OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime
     * and ReportDirect.getGirthChangeMessage, so renumbering them changes what those calls
     * receive.
     */
    public static final int BODY_GIRTH_HIP = 1; // 臀围
    public static final int BODY_GIRTH_CHEST = 2; // 胸围
    public static final int BODY_GIRTH_THIGHT = 3; // 大腿围
    public static final int BODY_GIRTH_WAIST = 4; // 腰围
    public static final int BODY_GIRTH_ARM = 5; // 手臂围
    public static final int BODY_GIRTH_LEG = 6; // 小腿围

    // 无可对比的围度类型
    private static final int NO_CONTRAST_FLAG = 5;


    // ***************** 开心&难过图片 *****************
    private static final int HEALTH_UP_FLAG = 3; // 目标体重变化>0 且当前测量值上升
    /**
     * Besides these four flags, getGirthCompareIconFlag returns only NO_CONTRAST_FLAG, or -1 for a
     * girth with no earlier record.
     */
    private static final int HEALTH_DOWN_FLAG = 4; // 目标体重变化<=0 且当前测量值下降
    private static final int UNHEALTH_UP_FLAG = 1; // 目标体重变化<=0 且当前测量值上升
    private static final int UNHEALTH_DOWN_FLAG = 2; // 目标体重变化>0 且当前测量值下降

    // ***************** 与本次测量值相比较***************** //
    private float lastThigh;
    private float lastWaist;
    private float lastRump;
    private float lastChest;
    private float lastArm;
    private float lastLeg;

    /**
     * A time of 0 marks a girth with no earlier measurement. getCheckExistValue counts only
     * positive times as existing, so every comparison method keys off these times rather than the
     * values above.
     */
    private long lastThighTime;
    private long lastWaistTime;
    private long lastRumpTime;
    private long lastChestTime;
    private long lastArmTime;
    private long lastLegTime;


    private final Context mContext;
    private final int sex;
    private final float height;
    private final float rump;
    private final float waist;
    private final float chest;
    private final float thigh;
    private final float arm;
    private final float leg;
    /**
     * The int cast truncates the body index's infat, for example 12.9 becomes 12. It is used only
     * in the waist advice message.
     */
    private final int infat;
    private final int target_step;
    private final float speed;
    /**
     * 围度分析实体类
     */
    private final BodyModeEntity bodyMode;
    private final RoleEntity role;
    private final BodyMeasureEntity bodyMeasure;


    public BodyGirthDetailsActModel(Context mContext, RoleEntity role, BodyIndexEntity bodyIndex,
                                    BodyMeasureEntity bodyMeasure) {
        // This fixed speed goes into ReportDirect.getWaistAssessMessage together with the step
        // goal; it is not read from the role.
        this.speed = 90.00f;
        this.role = role;
        this.bodyMeasure = bodyMeasure;
        this.mContext = mContext;
        sex = role.getSex();
        height = role.getHeight();
        infat = (int) bodyIndex.getInfat();

        target_step = role.getGoal_step();// 目标步数

        // A girth of 0 is treated as not measured by the methods below.
        waist = bodyMeasure.getWaist_measure();
        rump = bodyMeasure.getRump_measure();
        chest = bodyMeasure.getChest_measure();
        thigh = bodyMeasure.getThigh_measure();
        arm = bodyMeasure.getArm_measure();
        leg = bodyMeasure.getLeg_measure();
        // The entity must exist before getBodyGirthInfo, which is passed this new instance; the
        // getters later read their results from it. Only waist and hip are passed in, along with
        // sex and height.
        bodyMode = new BodyModeEntity();
        ReportDirect.getBodyGirthInfo(sex, height, waist, rump, bodyMode);
        // 获取本次测量之前的各围度数据
        checkLastMeasureEnity(mContext, role, bodyMeasure.getTime());

    }

    /**
     * 获取腰臀比
     **/
    public float getWhrFacePercent() {
        // This is read straight from bodyMode with no zero-girth check, unlike getWhrValue and
        // getWhrAssessCode.
        return bodyMode.GetWhrPercent();
    }

    /**
     * 获取腰围
     **/
    public float getWaistFacePercent() {
        return bodyMode.GetWaistPercent();

    }

    /**
     * 获取腰臀比参数值
     **/
    public float getWhrValue() {
        // A result of -1 means the ratio can't be given because waist or hip is zero. Otherwise
        // the bodyMode ratio goes through ModUtils.caclutSaveTwoPoint.
        float whr = -1;
        if (waist != 0 && rump != 0) {
            whr = ModUtils.caclutSaveTwoPoint(bodyMode.GetWaistToHip());
        }
        return whr;
    }

    /**
     * 获取围度体形
     **/
    public String getGirthTypeString() {
        // Returns null when waist or hip is zero or the mode type is 0, so callers must handle
        // null. Type 1 gives pear, and every other code gives apple; both strings end with a
        // space.
        String value = null;
        if (waist != 0 && rump != 0) {
            int typeCode = bodyMode.GetModeType();
            switch (typeCode) {
                case 0:
                    break;
                case 1:// 梨型
                    value = "梨型 ";
                    break;
                default: // 苹果型
                    value = "苹果型 ";
                    break;
            }
        }
        return value;
    }

    /**
     * 根据时间戳获取所处时段编码
     **/
    public static int getSunCode(long timestamp) {
        // Maps the hour and minute, as formatted by DateUtils, to a period code. A band's closing
        // hour on minute 0 stays in the earlier band. For example, 11:00 gives 1 and 11:01 gives
        // 2; 16:00 gives 2 and 16:30 gives 3; 03:59 gives 0 and 21:15 gives 4.
        int sunCode = 0;
        String minute = "mm";
        String hour = "HH";
        String minuteString = DateUtils.changeTimeStampToFormatTime(timestamp, minute);
        int minuteCode = Integer.parseInt(minuteString);
        String hourString = DateUtils.changeTimeStampToFormatTime(timestamp, hour);
        int hourCode = Integer.parseInt(hourString);
        if (hourCode < 4) {
            sunCode = 0;
        } else if (hourCode >= 4 && hourCode < 11 || hourCode == 11 && minuteCode == 0) {
            sunCode = 1;
        } else if (hourCode >= 11 && hourCode < 16 || hourCode == 16 && minuteCode == 0) {
            sunCode = 2;
        } else if (hourCode >= 16 && hourCode < 20 || hourCode == 20 && minuteCode == 0) {
            sunCode = 3;
        } else if (hourCode >= 20 && hourCode < 24 || hourCode == 24 && minuteCode == 0) {
            sunCode = 4;
        }
        return sunCode;
    }

    /**
     * 获取腰围理想标准范围标注
     **/
    public int getWaistIconFlag() {
        int index = 0;
        if (waist > 0) {
            index = 1;
        } else if (waist == 0) {
            index = 0;
        } else {
            index = -1;
        }
        // Only face flags 3 and 2 have their own drawables. Every other flag, including unknown
        // codes, falls back to weight_detail_lian5.
        int waistFaceFlag = bodyMode.GetWaistFaceFlag();


        if (waistFaceFlag == 3) {

            return R.drawable.weight_detail_lian3;
        }
        if (waistFaceFlag == 2) {

            return R.drawable.weight_detail_lian1;
        }
        return R.drawable.weight_detail_lian5;
    }

    /**
     * 获取腰围评价标准
     **/
    public int getWaistAssessCode() {
        int assess = 0;
        // A result of 0 means no waist was measured. With a waist but no hip, the grade comes from
        // the height-based range in getWaistArray: at or below the lower bound gives 1, above the
        // upper bound gives 3, and anything between gives 2. For example, with sex 1 and height
        // 170 the bounds start from 76.16 and 79.968, so a waist of 78 gives 2.
        if (waist == 0) {
            assess = 0;
        } else {
            if (rump == 0) {

                float[] tmp = getWaistArray();
                if (waist <= tmp[0]) {
                    assess = 1;
                } else if (waist > tmp[1]) {
                    assess = 3;
                } else {
                    assess = 2;
                }
            } else {
                assess = bodyMode.GetWaistAssess();// 获取围度腰围评价
            }
        }

        return assess;
    }

    /**
     * 获取腰臀比评价
     **/
    public int getWhrAssessCode() {
        // A result of 0 means no grade, because waist or hip is missing.
        int assess = 0;
        if (waist != 0 && rump != 0) {
            assess = bodyMode.GetWhrAssess();
        }
        return assess;
    }

    /**
     * 获取腰臀比表情标志值
     **/
    public int getWhrFaceFlag() {
        return bodyMode.GetWhrFaceFlag();

    }

    /**
     * 获取腰臀比评价信息
     **/
    public String getWaistComparHipMessage() {
        // A single space, not an empty string or null, is returned when either girth is missing.
        if (waist == 0 || rump == 0) {
            return " ";
        } else {
            return bodyMode.GetModeTypeMessage();
        }
    }

    /**
     * 获取比较的标志
     **/
    public int getGirthCompareIconFlag(int girthType) {
        // A result of -1 means this girth has no earlier record to compare with.
        int isExist = getCheckExistValue(girthType);
        if (isExist == 0) {
            return -1;
        }
        // The flag stays NO_CONTRAST_FLAG (5) only when girthType matches none of the six codes.
        // In each branch, previous minus current >= 0 counts as a drop, so equal values take the
        // drop flags. A positive weight-change target makes a drop 2 and a rise 3; zero or
        // negative makes a drop 4 and a rise 1. For example, last waist 80, now 78, target -3
        // gives 4.
        int flat = NO_CONTRAST_FLAG;
        if (girthType == BODY_GIRTH_HIP) {
            if (lastRump - rump >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        } else if (girthType == BODY_GIRTH_CHEST) {

            if (lastChest - chest >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        } else if (girthType == BODY_GIRTH_THIGHT) {

            if (lastThigh - thigh >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        } else if (girthType == BODY_GIRTH_WAIST) {

            if (lastWaist - waist >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        } else if (girthType == BODY_GIRTH_ARM) {

            if (lastArm - arm >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        } else if (girthType == BODY_GIRTH_LEG) {

            if (lastLeg - leg >= 0) {
                if (role.getWeight_change_target() > 0) {
                    flat = UNHEALTH_DOWN_FLAG;

                } else {
                    flat = HEALTH_DOWN_FLAG;

                }
            } else {
                if (role.getWeight_change_target() > 0) {
                    flat = HEALTH_UP_FLAG;

                } else {
                    flat = UNHEALTH_UP_FLAG;

                }
            }
        }
        return flat;
    }

    /**
     * 获取对比的值
     **/
    public float getGirthCompareValue(int girthType) {
        // Unknown girth types match no branch below and return 0.
        float compareValue = 0;
        int isExist = getCheckExistValue(girthType);

        // Returns -1 when there is no earlier record. Otherwise the absolute difference goes
        // through ModUtils.caclutSaveOnePoint, so the sign is lost and the direction comes only
        // from getGirthCompareIconFlag. For example, 80.0 to 78.5 passes 1.5.
        if (isExist == 0) {
            return -1;
        }
        if (girthType == BODY_GIRTH_HIP) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastRump - rump));
        } else if (girthType == BODY_GIRTH_CHEST) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastChest - chest));
        } else if (girthType == BODY_GIRTH_THIGHT) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastThigh - thigh));
        } else if (girthType == BODY_GIRTH_WAIST) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastWaist - waist));
        } else if (girthType == BODY_GIRTH_ARM) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastArm - arm));
        } else if (girthType == BODY_GIRTH_LEG) {
            compareValue = ModUtils.caclutSaveOnePoint(Math.abs(lastLeg - leg));
        }
        return compareValue;
    }

    /**
     * 获取围度的建议
     **/
    public String getGirthAssessMessage(int girthType) {
        // Arm, leg and unknown types have no branch below and return the empty string. Hip, chest
        // and thigh use the generic change message, while waist uses the waist message, which also
        // takes speed, step goal, sex, height and infat.
        String message = "";
        int isExist = getCheckExistValue(girthType);
        if (isExist == 0) {
            // With no earlier record, a prompt to measure again is returned instead of advice.
            return "下次测量就能查看分析结果啦~";
        }
        // This prefix is built from the earlier and current record times and passed into the
        // message builders.
        String LastString = getLastExistString(girthType);
        if (girthType == BODY_GIRTH_HIP) {
            message = ReportDirect.getGirthChangeMessage(LastString, girthType, lastRump, rump);
        } else if (girthType == BODY_GIRTH_CHEST) {
            message = ReportDirect.getGirthChangeMessage(LastString, girthType, lastChest, chest);
        } else if (girthType == BODY_GIRTH_THIGHT) {
            message = ReportDirect.getGirthChangeMessage(LastString, girthType, lastThigh, thigh);
        } else if (girthType == BODY_GIRTH_WAIST) {
            message = ReportDirect.getWaistAssessMessage(speed, target_step, sex, height, lastWaist, waist, LastString, infat);
        }
        return message;
    }

    //****************** ruler config 设置************************
    public float[] getWhrArray() {
        // These are the waist-to-hip ruler bounds. Sex 1 gets 0.95 and 1.00, and every other sex
        // value gets 0.8 and 0.85.
        float mTmp[] = new float[2];
        if (sex == 1) {
            mTmp[0] = 0.95f;
            mTmp[1] = 1.00f;
        } else {
            mTmp[0] = 0.8f;
            mTmp[1] = 0.85f;
        }
        return mTmp;
    }

    public float[] getWaistArray() {
        // Middle is height times 0.448 for sex 1 and 0.425 otherwise, and the upper bound is 5%
        // above it. For example, sex 1 and height 170 give 76.16 and 79.968 before
        // ModUtils.caclutSaveOnePoint. getWaistAssessCode also grades against these bounds when
        // hip is missing.
        float middle = 0;
        if (sex == 1) {
            middle = (float) (height * 0.448);
        } else {
            middle = (float) (height * 0.425);
        }
        float mTmp[] = new float[2];
        mTmp[0] = ModUtils.caclutSaveOnePoint(middle);
        mTmp[1] = ModUtils.caclutSaveOnePoint(middle * 1.05);
        return mTmp;
    }

    /**
     * 获取不同性别下的默认值
     **/
    public int getSettingDefaultValue(int girthType) {
        // Waist, arm, leg and any unknown code share the last branch, 80 for sex 1 and 70
        // otherwise.
        int value = 0;
        if (girthType == BODY_GIRTH_HIP) {
            if (sex == 1) {
                value = 100;
            } else {
                value = 90;
            }
        } else if (girthType == BODY_GIRTH_CHEST) {
            if (sex == 1) {
                value = 95;
            } else {
                value = 85;
            }
        } else if (girthType == BODY_GIRTH_THIGHT) {
            if (sex == 1) {
                value = 58;
            } else {
                value = 53;
            }
        } else {
            if (sex == 1) {
                value = 80;
            } else {
                value = 70;
            }
        }
        return value;
    }

    /**
     * The side argument is a girth code. The range runs from 0.6 to 2.3 times that girth's
     * default; for example, hip with sex 1 has default 100, giving 60 to 230.
     */
    public float[] getModifyArray(int side) {
        float[] result = new float[2];
        double tmpResult = getSettingDefaultValue(side);
        result[0] = ModUtils.caclutSaveOnePoint(0.6 * tmpResult);
        result[1] = ModUtils.caclutSaveOnePoint(2.3 * tmpResult);
        return result;
    }

    /**
     * 获取上次记录的时间
     **/
    private String getLastExistString(int girthType) {
        // Each branch compares that girth's earlier time with the current record's time, and
        // unknown types give the empty string. Its only caller reaches it after getCheckExistValue
        // has found a positive time.
        String result = "";
        if (girthType == BODY_GIRTH_HIP) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastRumpTime, bodyMeasure.getTime(), mContext) + "）";
        } else if (girthType == BODY_GIRTH_CHEST) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastChestTime, bodyMeasure.getTime(), mContext) + "）";
        } else if (girthType == BODY_GIRTH_THIGHT) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastThighTime, bodyMeasure.getTime(), mContext) + "）";
        } else if (girthType == BODY_GIRTH_WAIST) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastWaistTime, bodyMeasure.getTime(), mContext) + "）";
        } else if (girthType == BODY_GIRTH_ARM) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastArmTime, bodyMeasure.getTime(), mContext) + "）";
        } else if (girthType == BODY_GIRTH_LEG) {
            result = "上次（" + DateUtils.getCompareTimeDateStr(lastLegTime, bodyMeasure.getTime(), mContext) + "）";
        }
        return result;
    }

    /**
     * <p>
     * 检查上次记录的时间
     **/
    private int getCheckExistValue(int girthType) {
        // Returns 1 when that girth has an earlier time above zero. It returns 0 otherwise,
        // including for unknown girth types.
        int result = 0;
        if (girthType == BODY_GIRTH_HIP) {
            result = (lastRumpTime > 0) ? 1 : 0;
        } else if (girthType == BODY_GIRTH_CHEST) {
            result = (lastChestTime > 0) ? 1 : 0;
        } else if (girthType == BODY_GIRTH_THIGHT) {
            result = (lastThighTime > 0) ? 1 : 0;
        } else if (girthType == BODY_GIRTH_WAIST) {
            result = (lastWaistTime > 0) ? 1 : 0;
        } else if (girthType == BODY_GIRTH_ARM) {
            result = (lastArmTime > 0) ? 1 : 0;
        } else if (girthType == BODY_GIRTH_LEG) {
            result = (lastLegTime > 0) ? 1 : 0;
        }
        return result;
    }

    /**
     * <p>
     * 获取本次测量之前各围度的测量值及时间
     **/
    private void checkLastMeasureEnity(Context mContext, RoleEntity role, long measureTime) {
        // This fetches the latest record of this role before the current measurement time. Its six
        // girths become the comparison baseline, and its time is first given to every girth.
        BodyMeasureEntity lastEntity = OperationDB_BodyMeasure.queryLastBodyMeasureBeforeTime(mContext,
                role.getRole_id(), measureTime);
        if (lastEntity != null) {
            this.lastThigh = lastEntity.getThigh_measure();
            this.lastWaist = lastEntity.getWaist_measure();
            this.lastRump = lastEntity.getRump_measure();
            this.lastChest = lastEntity.getChest_measure();
            this.lastArm = lastEntity.getArm_measure();
            this.lastLeg = lastEntity.getLeg_measure();

            this.lastWaistTime = lastEntity.getTime();
            this.lastThighTime = this.lastRumpTime = this.lastChestTime = this.lastArmTime = this.lastLegTime = this.lastWaistTime;

            // A zero or negative girth on that record counts as missing, so a second query looks
            // for the latest earlier record carrying that girth and takes its value and time. If
            // none exists, the time is reset to 0 so the comparison methods see no history, while
            // the non-positive value stays in the field.
            if (this.lastWaist <= 0) {
                BodyMeasureEntity lastWaistEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_WAIST);
                if (lastWaistEntity != null) {
                    this.lastWaistTime = lastWaistEntity.getTime();
                    lastWaist = lastWaistEntity.getWaist_measure();
                } else {
                    this.lastWaistTime = 0;
                }
            }
            // Chest uses the same fallback, and the blocks below repeat it for hip, thigh, arm and
            // leg, each with its own girth code.
            if (this.lastChest <= 0) {
                BodyMeasureEntity lastChestEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_CHEST);
                if (lastChestEntity != null) {
                    lastChest = lastChestEntity.getChest_measure();
                    lastChestTime = lastChestEntity.getTime();
                } else {
                    lastChestTime = 0;
                }
            }
            if (lastRump <= 0) {
                BodyMeasureEntity lastRumpEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_HIP);
                if (lastRumpEntity != null) {
                    lastRump = lastRumpEntity.getRump_measure();
                    lastRumpTime = lastRumpEntity.getTime();
                } else {
                    lastRumpTime = 0;
                }
            }
            if (lastThigh <= 0) {
                BodyMeasureEntity lastThighEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_THIGHT);
                if (lastThighEntity != null) {
                    lastThigh = lastThighEntity.getThigh_measure();
                    lastThighTime = lastThighEntity.getTime();
                } else {
                    lastThighTime = 0;
                }
            }
            if (lastArm <= 0) {
                BodyMeasureEntity lastArmEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_ARM);
                if (lastArmEntity != null) {
                    lastArm = lastArmEntity.getArm_measure();
                    lastArmTime = lastArmEntity.getTime();
                } else {
                    lastArmTime = 0;
                }
            }
            if (lastLeg <= 0) {
                BodyMeasureEntity lastLegEntity = OperationDB_BodyMeasure.queryLastCertainMeasureBeforeTime(mContext,
                        role.getRole_id(), measureTime, BODY_GIRTH_LEG);
                if (lastLegEntity != null) {
                    lastLeg = lastLegEntity.getLeg_measure();
                    lastLegTime = lastLegEntity.getTime();
                } else {
                    lastLegTime = 0;

                }
            }
        } else {
            // With no earlier record at all, every time is 0, so every girth reports no history
            // and the last* values keep their default 0.
            this.lastWaistTime = this.lastRumpTime = this.lastChestTime = this.lastThighTime = this.lastArmTime = this.lastLegTime = 0;
        }
    }
}
