/*
 * Builds the Chinese trend texts for one role's body measurements over a week, month or quarter,
 * optionally limited to one time-of-day slot. The constructor filters the records and picks a
 * start and end record. With only one usable record, the start is the average of earlier database
 * records. It then runs initMessage1, initMessage2, initMessage3 and initHealthyMessage, and the
 * getters return the texts. initMessage2 and initMessage3 leave two rating fields that
 * initHealthyMessage combines, so it must run last. With no usable data, or no earlier history for
 * a lone record, only message1 is set.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.NumUtils;

import java.util.ArrayList;

/**
 * All analysis happens in the constructor, so an instance is single-use; the setters only
 * overwrite the stored texts afterwards.
 */
public class TrendAnalysis {
    private Context mContext;
    private RoleEntity role;
    /**
     * Headline text: starting weight, change over the span and distance to goal, or a no-data or
     * keep-measuring notice.
     */
    private String message1 = "";
    /**
     * Fluctuation summary built by initMessage2; stays empty when the constructor stops early.
     */
    private String message2 = "";
    /**
     * Body-composition analysis built by initMessage3; stays empty in the same early-exit cases.
     */
    private String message3 = "";
    /**
     * Prefixed verdict built by initHealthyMessage from the two rating fields.
     */
    private String healthyMessage = "";

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getMessage3() {
        return message3;
    }

    public void setMessage3(String message3) {
        this.message3 = message3;
    }

    public String getHealthyMessage() {
        return healthyMessage;
    }

    public void setHealthyMessage(String healthyMessage) {
        this.healthyMessage = healthyMessage;
    }

    /**
     * Records from the constructor argument that passed the filter, kept in input order; element 0
     * and the last element are treated as the start and end of the span.
     */
    private ArrayList<BodyIndexEntity> bodyIndexList;
    /**
     * In the multi-record path maxBody and minBody come straight from the caller. In the
     * single-record path they are the heavier and lighter of firstBody and lastBody.
     */
    private BodyIndexEntity maxBody, minBody, firstBody, lastBody;

    /**
     * Stays 0 until initMessage2 runs, which always leaves it at 1 (spread within allowance plus 1
     * kg) or 2 (larger spread).
     */
    private int weightWaveState1 = 0;//波动情况
    /**
     * initMessage3 sets this to 1 or 2. It stays 0 only for a weight-loss target where weight
     * rose, fat mass was unchanged and muscle mass did not rise.
     */
    private int weightWaveState2 = 0;//健康情况
    /**
     * initMessage1 treats any value other than 2 or 3 as a week, while getMessage1WhenHasNoData
     * returns an empty text for values outside 1 to 3.
     */
    private int typeFlag;//周、月、季度
    /**
     * Also passed to the database query for the single-record baseline; 5 or an unknown value adds
     * no slot wording to the texts.
     */
    private int timeFlag;//时段
    /**
     * True only when firstBody is the averaged pre-period baseline, which switches initMessage1 to
     * the "before this period" wording.
     */
    private boolean firstBodyIsNotDateOfThisPhases = false;

    public TrendAnalysis(Context mContext, RoleEntity role, long start_time, long end_time, BodyIndexEntity maxBody,
                         BodyIndexEntity minBody, BodyIndexEntity[] bodyIndexEntities, int typeFlag, int timeFlag) {
        this.typeFlag = typeFlag;
        this.timeFlag = timeFlag;
        bodyIndexList = new ArrayList<>();
        this.mContext = mContext;
        this.role = role;
        //去除体重为0,或者体脂为0的实体
        for (BodyIndexEntity entity : bodyIndexEntities) {
            // Null records and records lacking weight or body fat are dropped, since the later
            // fat-mass and ratio calculations multiply by these values.
            if (entity != null && entity.getWeight() > 0 && entity.getBody_fat() > 0) {
                bodyIndexList.add(entity);
            }
        }
        //无数据
        if (bodyIndexList.size() <= 0) {
            // Returns without running the init methods, so message2, message3 and healthyMessage
            // stay empty.
            message1 = getMessage1WhenHasNoData();
        } else {
            //只有一条数据,取起始时间之前的数据作为初始值
            if (bodyIndexList.size() == 1) {
                // A single record shows no trend, so the baseline is taken from this role's
                // earlier non-abnormal day values before start_time in the same time slot.
                ArrayList<BodyIndexEntity> result = OperationDB_BodyIndex.selectDayValuesBeforeTimestampAndNotAbnormal(
                        mContext, start_time, role.getRole_id(), timeFlag);
                BodyIndexEntity entity = null;
                if (result != null && result.size() > 0) {
                    // Several earlier days are collapsed into one averaged entity used as the
                    // starting point.
                    entity = BodyIndexEntity.getAvgValueByArrayList(result);
                }
                if (entity == null) {
                    // Returning here leaves firstBody and lastBody null, which is why the init
                    // methods below must be skipped.
                    message1 = "请持续测量，才能查看深度分析喔～";
                    return;
                }
                firstBody = entity;
                lastBody = bodyIndexList.get(0);
                // With equal weights the else branch applies, making the newer record maxBody and
                // the baseline minBody.
                if (firstBody.getWeight() > lastBody.getWeight()) {
                    this.maxBody = firstBody;
                    this.minBody = lastBody;
                } else {
                    this.maxBody = lastBody;
                    this.minBody = firstBody;
                }
                // The starting weight is reported as the latest weight before this period rather
                // than the period's initial weight.
                firstBodyIsNotDateOfThisPhases = true;
            } else {
                // Assumes the caller passed records oldest first, since the deltas are always last
                // minus first.
                firstBody = bodyIndexList.get(0);
                lastBody = bodyIndexList.get(bodyIndexList.size() - 1);
                // The caller's extremes are used as given and are not recomputed from the filtered
                // list.
                this.maxBody = maxBody;
                this.minBody = minBody;
            }
            // Order matters: initHealthyMessage reads weightWaveState1 from initMessage2 and
            // weightWaveState2 from initMessage3.
            initMessage1();
            initMessage2();
            initMessage3();
            initHealthyMessage();
        }
    }


    /**
     * Combines the fluctuation rating and the composition rating into a label behind a loss or
     * gain prefix.
     */
    private void initHealthyMessage() {
        StringBuffer sb = new StringBuffer();
        // A target of zero is handled like a loss target here and in the other methods.
        if (role.getWeight_change_target() <= 0) {
            sb.append("减重方式：");
            // Only these four combinations add a label. If weightWaveState2 is still 0, the text
            // is the bare prefix.
            if (weightWaveState1 == 1 && weightWaveState2 == 1) {
                sb.append("健康");
            } else if (weightWaveState1 == 2 && weightWaveState2 == 1) {
                healthyMessage = "较健康";
                sb.append("较健康");
            } else if (weightWaveState1 == 1 && weightWaveState2 == 2) {
                healthyMessage = "较不健康";
                sb.append("较不健康");
            } else if (weightWaveState1 == 2 && weightWaveState2 == 2) {
                healthyMessage = "不健康";
                sb.append("不健康");
            }
        } else {
            sb.append("增重方式：");
            // Gain verdicts ignore fluctuation. Any rating other than 1 reads as unhealthy.
            sb.append(weightWaveState2 == 1 ? "健康" : "不健康");
        }
        // This final assignment replaces any value set inside the branches, so the result is
        // always prefix plus label.
        healthyMessage = sb.toString();
    }

    /**
     * Compares end and start composition and sets message3 and weightWaveState2. The branch is
     * chosen by target direction, then by the sign of the weight, fat and muscle changes.
     */
    private void initMessage3() {
        //需要判断波动的类型
        int deltaMuscle = NumUtils.roundFloatToInt(((lastBody.getMuscle_race() / 100) * lastBody.getWeight() -
                (firstBody.getMuscle_race() / 100) * firstBody.getWeight()) * 10);

        // Fat and muscle deltas are masses (rate/100 × weight), end minus start, in tenths of a
        // kg. For example, 25%×80 = 20.0 kg falling to 24%×79 = 18.96 kg gives −1.04, ×10 = −10.4,
        // rounded to about −10, shown as 1.0 kg.
        int deltaFat = NumUtils.roundFloatToInt(((lastBody.getBody_fat() / 100) * lastBody.getWeight() -
                (firstBody.getBody_fat() / 100) * firstBody.getWeight()) * 10);
        // BMR difference in whole kcal; the int cast truncates toward zero.
        int deltaBmr = (int) (lastBody.getBmr() - firstBody.getBmr());
        // Weight change is also in tenths of a kg, so changes that round to 0 fall into the
        // unchanged-weight branches.
        int deltaWeight = NumUtils.roundFloatToInt((lastBody.getWeight() - firstBody.getWeight()) * 10);

        // Weight-loss target: the ratings judge whether a gain or loss came from fat or from
        // muscle and water.
        if (role.getWeight_change_target() <= 0) {//减重
            if (deltaWeight > 0) {
                // Rising fat while weight rises is always rated 2; the text depends on whether
                // muscle also fell.
                if (deltaFat > 0) {//体脂肪涨了
                    weightWaveState2 = 2;
                    if (deltaMuscle >= 0) {
                        //很不健康
                        String fatResult = "上升了" + NumUtils.roundValue(deltaFat / 10F) + "kg之多";
                        message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                "体脂肪" + fatResult + "。这说明您应该控制热量摄入啦。目前您摄入的热量超过了每天的消耗量，" +
                                "造成脂肪在身体里逐渐堆积。请参照饮食建议调整自己的生活方式，健康控制体重。";
                    } else {
                        //非常不健康
                        message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                "体脂肪上升了" + NumUtils.roundValue(deltaFat / 10f) + "kg之多，并伴有水分和肌肉的损失。" +
                                "这说明您应该控制热量摄入，增加运动啦。否则一方面摄入热量过多会造成脂肪囤积，" +
                                "另一方面由于不运动，肌肉的逐渐流失会造成基础代谢率持续下降，摄入的热量就更加消耗不掉。" +
                                "请参照每日运动目标和饮食建议调整自己的生活方式，开始健康减重。";
                    }
                } else if (deltaFat < 0) {//体脂肪没涨
                    // Weight up but fat down is rated 1; BMR is quoted only when it rose.
                    weightWaveState2 = 1;

                    if (deltaBmr > 0) {//基础代谢涨了
                        //健康
                        message3 = "虽然体重增加了" + (NumUtils.roundValue(deltaWeight / 10F)) + "kg，但体脂肪实际下降了"
                                + (NumUtils.roundValue(-deltaFat / 10F)) + "kg，基础代谢率也上升了" + deltaBmr +
                                "Kcal。这说明您身材正在变得更好，而且代谢能力增强了，每天消耗更多热量，就不易复胖。" +
                                "请不必担忧体重的上升，您的减重方式非常健康，请继续保持。";
                    } else {//基础代谢不涨

                        //健康
                        message3 = "虽然体重增加了" + (NumUtils.roundValue(deltaWeight / 10F)) + "kg，但体脂肪实际下降了"
                                + (NumUtils.roundValue(-deltaFat / 10F)) + "kg。这说明您身材正在变得更好，而且代谢能力" +
                                "增强了，每天消耗更多热量，就不易复胖。请不必担忧体重的上升，您的减重方式非常健康，" +
                                "请继续保持。";
                    }

                } else {//体脂肪没变化
                    // With fat unchanged only a muscle gain sets a rating; otherwise message3
                    // stays empty and the rating stays 0.
                    if (deltaMuscle > 0) {//肌肉涨了
                        weightWaveState2 = 1;
                        // A BMR change of zero or more is quoted in the text; only a drop is left
                        // out.
                        if (deltaBmr < 0) {//基础代谢没涨
                            //健康
                            message3 = "虽然体重增加了" + (NumUtils.roundValue(deltaWeight / 10F)) + "kg，" +
                                    "但体脂肪并没有增加。这说明您身材正在变得更好，而且代谢能力增强了，每天消耗" +
                                    "更多热量，就不易复胖。请不必担忧体重的上升，您的减重方式非常健康，请继续保持。";
                        } else {//基础代谢涨了
                            //健康
                            message3 = "虽然体重增加了" + (NumUtils.roundValue(deltaWeight / 10F)) + "kg，" +
                                    "但体脂肪并没有增加,基础代谢率上升了" + deltaBmr + "Kcal。这说明您身材正在变得更好，" +
                                    "而且代谢能力增强了，每天消耗更多热量，就不易复胖。请不必担忧体重的上升，" +
                                    "您的减重方式非常健康，请继续保持。";
                        }
                    }
                }


            } else if (deltaWeight < 0) {//减重
                // Losing weight without losing muscle is rated 1 whatever fat did. strFat falls
                // back to generic wording when the fat delta is not negative.
                if (deltaMuscle >= 0) {//肌肉没跌

                    String strFat = "";
                    if (deltaFat < 0) {
                        strFat = "下降了" + NumUtils.roundValue(-deltaFat / 10f) + "kg";
                    } else {
                        strFat = "略微下降";
                    }

                    if (deltaBmr > 0) {//bmr涨了
                        //非常健康
                        message3 = "在您减掉的" + NumUtils.roundValue(-deltaWeight / 10F) + "kg体重中，体脂肪" +
                                strFat + "，基础代谢率上升了" + deltaBmr + "Kcal。您的代谢能力正在增强中，每天消耗更多" +
                                "热量，就不易复胖。请继续保持当前的生活方式。";
                    } else {//bmr没变化
                        //非常健康
                        message3 = "在您减掉的" + NumUtils.roundValue(-deltaWeight / 10F) + "kg体重中，体脂肪" +
                                strFat + "。您的代谢能力正在增强中，每天消耗更多热量，就不易复胖。" +
                                "请继续保持当前的生活方式。";

                    }

                    weightWaveState2 = 1;
                } else if (deltaFat > 0) {//体脂肪涨了
                    //最不健康 水分流失与身体里的脂肪增高一起发生
                    weightWaveState2 = 2;
                    // Reached only with muscle down and fat up.
                    message3 = "您虽然减掉了" + NumUtils.roundValue(-deltaWeight / 10f) +
                            "kg体重，但体脂肪反而上升了" + (NumUtils.roundValue(deltaFat / 10f)) + "kg。这说明您减掉的" +
                            "都是身体必需的水分和肌肉，影响健康和身材的脂肪却没有减掉。如果您正在过分" +
                            "节食，请马上停止，并参照每日运动目标和饮食建议调整生活方式，健康减脂。";
                } else if (deltaFat < 0 && deltaMuscle < 0) {
                    //健康情况取决于脂肪和肌肉流失的比例
                    if ((deltaFat * 1.0f / deltaMuscle) >= 1.5) {//减体脂肪
                        // Both deltas are negative here, so the ratio is positive. Fat −30 and
                        // muscle −15 give 2.0 ≥ 1.5 and a rating of 1. Fat −10 and muscle −10 give
                        // 1.0 and take the branch below, rated 2.
                        weightWaveState2 = 1;
                        message3 = "在您减掉的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                                "体脂肪占" + NumUtils.roundValue(-deltaFat / 10F) + "kg。这说明您减掉的" +
                                "大部分都是体脂肪，伴随着一些正常流失的水分，您的减重方式比较健康，请继续保持。";
                    } else {//减肌肉

                        weightWaveState2 = 2;
                        message3 = "在您减掉的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                                "体脂肪只占" + NumUtils.roundValue(-deltaFat / 10F) + "kg。这说明您减掉的" +
                                "大部分都是水分，体重极易反弹。过度节食的减重方式严重有损健康，" +
                                "请参照每日运动目标和饮食建议调整自己的生活方式。";
                    }
                } else if (deltaFat == 0 && deltaMuscle < 0) {
                    //不健康
                    weightWaveState2 = 2;
                    // Covers the last muscle-loss case, so every weight drop in this target sets a
                    // rating.
                    message3 = "您减掉的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中没有体脂肪的减少，" +
                            "全部是水分，体重极易反弹。过度节食的减重方式严重有损健康，" +
                            "请参照每日运动目标和饮食建议调整自己的生活方式。";
                }
            } else {//体重没变化
                // For unchanged weight, any muscle loss is rated 2.
                if (deltaMuscle < 0) {//肌肉跌了

                    // The fat figure is included only when fat actually rose; otherwise it is an
                    // empty string.
                    String muscleResult = deltaFat > 0 ? NumUtils.roundValue(deltaFat / 10f) + "kg之多" : "";
                    //有点不健康
                    message3 = "您的体重虽然没有变化，但体脂肪上升了" + muscleResult + "，并伴有水分和肌肉的损失。" +
                            "这说明您应该控制热量摄入，增加运动啦。否则一方面摄入热量过多会造成脂肪囤积，" +
                            "另一方面由于不运动，肌肉的逐渐流失会造成基础代谢率持续下降，摄入的热量就更加消耗不掉。" +
                            "请参照每日运动目标和饮食建议调整自己的生活方式，开始健康减重。";
                    weightWaveState2 = 2;
                } else {//肌肉没跌
                    if (deltaMuscle > 0) {//肌肉涨了

                        // The fat figure is included only when fat fell.
                        String muscleResult = deltaFat < 0 ? NumUtils.roundValue(-deltaFat / 10f) + "kg" : "";

                        if (deltaBmr > 0) {//bmr涨了
                            //健康
                            message3 = "您的体重虽然没有变化，但体脂肪下降了" + muscleResult + "，" +
                                    "基础代谢率上升了" + deltaBmr + "Kcal。您的代谢能力正在增强中，每天消耗更多热量，就不易复胖。" +
                                    "请继续保持当前的生活方式。";
                        } else {//bmr没变化
                            //健康
                            message3 = "您的体重虽然没有变化，但体脂肪下降了" + muscleResult + "。您的代谢能力正在增强中，" +
                                    "每天消耗更多热量，就不易复胖。请继续保持当前的生活方式。";
                        }

                        weightWaveState2 = 1;
                    } else {//肌肉没变化
                        // With weight and muscle both unchanged, the direction comes from the
                        // records between start and end.
                        boolean fatReturn = false;
                        if (bodyIndexList.size() > 0) {
                            BodyIndexEntity fatEntity = bodyIndexList.get(bodyIndexList.size() - 1);
                            // Walks from the second-to-last record back to index 1, skipping the
                            // start and end records. The nearest record whose fat value differs
                            // from the end decides. With two or fewer records the loop does not
                            // run.
                            for (int i = bodyIndexList.size() - 2; i > 0; i--) {//有中间值如果有值时
                                BodyIndexEntity ei = bodyIndexList.get(i);
                                if ((int) (ei.getBody_fat() * ei.getWeight()) !=
                                        (int) (fatEntity.getBody_fat() * fatEntity.getWeight())) {
                                    // Values are body_fat × weight truncated to int. For example,
                                    // 25.0%×70.0 = 1750 against an end of 26.0%×70.0 = 1820 means
                                    // fat is still rising, rated 2.
                                    if ((int) (ei.getBody_fat() * ei.getWeight()) <
                                            (int) (fatEntity.getBody_fat() * fatEntity.getWeight())) {
                                        //体脂肪有增长空间
                                        //不健康
                                        message3 = "您的体重没有变化，但体脂肪正在增长中。您应该控制热量摄入，增加运动啦。";
                                        weightWaveState2 = 2;
                                        fatReturn = true;
                                        break;
                                    } else if ((int) (ei.getBody_fat() * ei.getWeight()) >
                                            (int) (fatEntity.getBody_fat() * fatEntity.getWeight())) {
                                        //体脂肪在减少中
                                        //非常健康
                                        message3 = "您的体重没有变化，体脂肪也正在减少中。您身材正在变得更好，" +
                                                "而且代谢能力增强了，每天消耗更多热量，就不易复胖。";
                                        weightWaveState2 = 1;
                                        fatReturn = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // No intermediate record differed, so composition is reported as unchanged
                        // and rated 1.
                        if (!fatReturn) {//体重、肌肉脂肪无变化
                            message3 = "您的体重没有变化，身体成分也没有发生任何变化。请参照每日运动目标和饮食建议，开始健康" +
                                    "减重吧~";
                            weightWaveState2 = 1;
                        }
                    }
                }
            }
        } else {//增重
            // Weight-gain target: muscle growth is the goal, so the ratings hinge mainly on
            // muscle.
            if (deltaWeight < 0) {
                // Every muscle loss while weight falls is rated 2; fat only changes the wording.
                if (deltaMuscle < 0) {
                    //体脂肪、肌肉丢失不平衡
                    if (deltaFat > 0) {//体脂肪涨了
                        //非常不健康
                        weightWaveState2 = 2;
                        message3 = "在您减少的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                                "肌肉量占" + NumUtils.roundValue(-deltaMuscle / 10f) + "kg，" +
                                "脂肪反而上升了" + NumUtils.roundValue(deltaFat / 10f) + "kg。" +
                                "这说明您的肌肉和水分正在流失，运动严重不足，请参照请每日运动目标和饮食建议" +
                                "调整生活方式，健康增重。";
                    } else if (deltaFat < 0) {//体脂肪没涨
                        //有点不健康
                        weightWaveState2 = 2;
                        message3 = "在您减少的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                                "肌肉量占" + NumUtils.roundValue(-deltaMuscle / 10f) + "kg。" +
                                "您的肌肉和水分正在流失，脂肪也有所下降。应减少有氧运动的比例，增加无氧运动，" +
                                "运动后注意补充营养。请参照每日运动目标和饮食建议调整生活方式。";
                    } else {//脂肪无变化
                        //极度不健康
                        weightWaveState2 = 2;
                        message3 = "在您减少的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                                "肌肉量占" + NumUtils.roundValue(-deltaMuscle / 10f) + "kg。" +
                                "这说明您的肌肉和水分正在流失，身体消耗远高于摄入。请参照饮食建议调整自己的食谱。";

                    }
                } else if (deltaMuscle >= 0) {//肌肉没跌
                    // Weight down without muscle loss is rated 1; the fat figure is filled in only
                    // when fat fell.
                    String fatResult = "";
                    if (deltaFat < 0) {//脂肪在跌
                        fatResult = NumUtils.roundValue(-deltaFat / 10f) + "kg";
                    }
                    //健康，但是不够完美
                    weightWaveState2 = 1;
                    message3 = "在您减少的" + (NumUtils.roundValue(-deltaWeight / 10F)) + "kg体重中，" +
                            "体脂肪下降了" + fatResult + "，肌肉也有所增长。" +
                            "请不必担心暂时性的体重下降，身体正在适应新的代谢平衡。";
                }
            } else if (deltaWeight > 0) {//增重
                if (deltaMuscle >= 0) {//肌肉没跌
                    if (deltaFat > 0) {//脂肪涨了
                        // For example, muscle +10 and fat +3 tenths give 3.33 > 3, rated 1. Fat +4
                        // gives 2.5, rated 2. Muscle 0 gives 0 and uses the no-muscle-change
                        // wording below.
                        if ((deltaMuscle * 1F / deltaFat) > 3) {
                            //健康
                            weightWaveState2 = 1;
                            message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                    "肌肉增加了" + NumUtils.roundValue(deltaMuscle / 10F) + "kg。" +
                                    "这说明您在最大限度生长肌肉的同时，增加了尽量少的脂肪，" +
                                    "增重方式非常健康，请继续保持。";
                        } else {
                            //不健康
                            weightWaveState2 = 2;
                            // Chooses wording by whether muscle grew at all; both wordings keep
                            // the rating at 2.
                            if (deltaMuscle != 0)//脂肪增长太多
                                message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                        "肌肉增加了" + NumUtils.roundValue(deltaMuscle / 10F) + "kg，" +
                                        "脂肪也增加了" + NumUtils.roundValue(deltaFat / 10F) + "kg。" +
                                        "这说明您在生长肌肉的同时，也增加了较多的脂肪，请参照请每日" +
                                        "运动目标和饮食建议调整生活方式，健康增重不增肥。";
                            else//脂肪增长太多
                                message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                        "肌肉没有变化，脂肪增加了" + NumUtils.roundValue(deltaFat / 10F) + "kg。" +
                                        "这说明您增加了较多的脂肪，请参照每日运动目标和饮食建议调整" +
                                        "生活方式，健康增重不增肥。";
                        }
                    } else if (deltaFat < 0) {//脂肪下降了
                        //非常健康
                        weightWaveState2 = 1;
                        message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                "肌肉增加了" + NumUtils.roundValue(deltaMuscle / 10F) + "kg，" +
                                "脂肪下降了" + NumUtils.roundValue(-deltaFat / 10F) + "kg。您的增重方式非常" +
                                "健康，请继续保持。";
                    } else {//脂肪无变化
                        //非常健康
                        weightWaveState2 = 1;
                        message3 = "在您增加的" + NumUtils.roundValue(deltaWeight / 10F) + "kg体重中，" +
                                "肌肉增加了" + NumUtils.roundValue(deltaMuscle / 10F) + "kg。您的增重方式非常" +
                                "健康，请继续保持。";
                    }
                } else {//肌肉跌了
                    //不健康
                    weightWaveState2 = 2;
                    // Any muscle loss during a gain is rated 2; the fat amount appears only when
                    // fat rose.
                    String fatResult = deltaFat > 0 ? NumUtils.roundValue(deltaFat / 10f) + "kg之多" : "";
                    message3 = "在您增加的" + (NumUtils.roundValue(deltaWeight / 10F)) + "kg体重中，" +
                            "体脂肪上升了" + fatResult + "，并伴有水分和肌肉的损失。" +
                            "这说明您增加的主要是肥肉，肌肉和水分正在流失，运动严重不足，" +
                            "请参照每日运动目标和饮食建议调整生活方式，健康增重不增肥。";
                }
            } else {
                //体重无变化
                if (deltaMuscle < 0) {
                    //不健康
                    //肌肉丢失
                    weightWaveState2 = 2;
                    // Unchanged weight with muscle loss is rated 2.
                    message3 = "您的体重虽然没有变化，但肌肉量减少了" + (NumUtils.roundValue(-deltaMuscle / 10F)) +
                            "kg。这说明您的肌肉和水分正在流失，运动严重不足，" +
                            "请参照每日运动目标和饮食建议调整生活方式，健康增重。";
                } else if (deltaMuscle > 0) {//肌肉增长
                    // The fat figure appears only when fat fell; the rating is 1 either way.
                    String fatResult = deltaFat < 0 ? NumUtils.roundValue(-deltaFat / 10f) + "kg" : "";
                    //体重无变化，肌肉增长
                    //健康
                    weightWaveState2 = 1;
                    message3 = "您的体重没有变化，但肌肉增加了" + (NumUtils.roundValue(deltaMuscle / 10F)) +
                            "kg，脂肪也下降了" + fatResult + "。您的增重方式非常健康，请继续保持。";
                } else {//肌肉无变化
                    // The constructor only reaches this with a non-empty list. The guard would
                    // leave message3 and the rating untouched.
                    if (bodyIndexList.size() <= 0) return;
                    BodyIndexEntity muscleEntity = bodyIndexList.get(bodyIndexList.size() - 1);
                    boolean muscleReturn = false;
                    // Same backward scan as the fat case, using muscle_race × weight truncated to
                    // int. A lower intermediate value means muscle is growing, rated 1; a higher
                    // one means it is shrinking, rated 2.
                    for (int i = bodyIndexList.size() - 2; i > 0; i--) {//用中间的数据与lastBody比较
                        BodyIndexEntity ei = bodyIndexList.get(i);
                        if ((int) (ei.getMuscle_race() * ei.getWeight()) !=
                                (int) (muscleEntity.getMuscle_race() * muscleEntity.getWeight())) {
                            if ((int) (ei.getMuscle_race() * ei.getWeight()) <
                                    (int) (muscleEntity.getMuscle_race() * muscleEntity.getWeight())) {
                                //肌肉有增长空间
                                //健康
                                message3 = "您的体重没有变化，但肌肉正在增长中。您的增重方式非常健康，请继续保持。";
                                weightWaveState2 = 1;
                                muscleReturn = true;
                                break;
                            } else if ((int) (ei.getMuscle_race() * ei.getWeight()) >
                                    (int) (muscleEntity.getMuscle_race() * muscleEntity.getWeight())) {
                                //肌肉在减少中
                                //不健康
                                message3 = "您的体重没有变化，但肌肉正在减少中。您的运动严重不足，" +
                                        "请参照每日运动目标开始运动吧。";
                                weightWaveState2 = 2;
                                muscleReturn = true;
                                break;
                            }
                        }
                    }
                    // No intermediate difference was found, so composition is unchanged, rated 1.
                    if (!muscleReturn) {//体重、水分、肌肉脂肪无变化
                        message3 = "您的体重没有变化，身体成分也没有发生任何变化。请参照每日运动目标和饮食建议，开始健康" +
                                "增重吧~";
                        weightWaveState2 = 1;
                    }
                }
            }
        }

    }

    /**
     * Rates the spread between the heaviest and lightest weights against a weekly allowance. It
     * sets weightWaveState1 and builds message2.
     */
    private void initMessage2() {
        //需要判断波动情况
        if (maxBody.getWeight() - minBody.getWeight() >= 2) {
            weightWaveState1 = 2;
        }

        //根据第一次体重的状态和与目标的差距确定每周允许的波动量
        ReportEntity re = new ReportEntity();

        // Fills re from the role and the starting weight and body fat. The resulting state code,
        // compared against 2 below, picks the allowance.
        ReportDirect.JudgeWeightEx(role, firstBody, re, firstBody.getWeight(), firstBody.getBody_fat());
        int firstState = re.GetStateCode();

        // Allowed change in kg per week.
        float div = 0;
        if (role.getWeight_change_target() <= 0) {//减重
            // Loss target: a code above 2 with more than 5 kg above goal allows 1 kg a week;
            // otherwise 0.5.
            if (firstState > 2) {
                if ((firstBody.getWeight() - role.getGoal_weight()) > 5) {
                    div = 1f;
                } else {
                    div = 0.5f;
                }
            } else {
                div = 0.5f;
            }
        } else {//增重
            // Gain target: a code below 2 allows 1 kg with more than 5 kg to go and 0.5 kg within
            // 5 kg; a code of 2 or more allows 1 kg.
            if (firstState < 2) {
                if ((role.getGoal_weight() - firstBody.getWeight()) > 5) {
                    div = 1f;
                } else {
                    div = 0.5f;
                }
            } else {
                div = 1f;
            }
        }

        // Absolute day count between the max and min records, since the heavier one may come
        // later.
        double days = Math.abs((int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(maxBody.getTime(), minBody.getTime()));
        // Days is a double, so partial weeks count. For example, 14 days at 0.5 gives 1.0 kg, and
        // 10 days gives about 0.71 kg. Max and min on the same day give 0, so any spread exceeds
        // it.
        float delta = (float) (days / 7 * div);

        String condition = "";
        // With a 1.0 kg allowance, a spread of 0.8 is steady, 1.6 is slight and 2.3 is large. Only
        // the large case is rated 2.
        if (maxBody.getWeight() - minBody.getWeight() <= delta) {
            condition = "波动平稳";
            weightWaveState1 = 1;
        } else if (maxBody.getWeight() - minBody.getWeight() <= (delta + 1)) {
            condition = "略有波动";
            weightWaveState1 = 1;
        } else {
            condition = "波动较大";
            weightWaveState1 = 2;
        }
        // Inclusive day count: start and end on consecutive days gives 2.
        long days2 = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp
                (lastBody.getTime(), firstBody.getTime()) + 1;
        message2 = new StringBuffer().append(days2).append("天内，体重")
                .append(condition).append("，体重最高值为")
                .append(NumUtils.roundValue(maxBody.getWeight())).append("kg，最低值为")
                .append(NumUtils.roundValue(minBody.getWeight())).append("kg。").toString();
    }

    /**
     * Builds the headline from the slot, the period, the starting weight, the change and the
     * remaining distance to goal.
     */
    private void initMessage1() {
        // The constructor calls this only with data, so it uses the else branch.
        if (bodyIndexList.size() <= 0) {
            message1 = getMessage1WhenHasNoData();
        } else {
            StringBuffer sb = new StringBuffer();
            String flagMsg = getMessageFromTimeFlag(timeFlag);
            // The slot phrase is added only for timeFlag values that map to a label.
            if (!flagMsg.equals("")) {
                sb.append("在您的");
                sb.append(flagMsg);
                sb.append("，");
            }

            if (typeFlag == 3) {//季度
                sb.append("本季度");
            } else if (typeFlag == 2) {
                sb.append("本月");
            } else {
                sb.append("本周");
            }
            // A baseline from before the period is described as the most recent weight before it.
            if (firstBodyIsNotDateOfThisPhases) {
                sb.append("前的最近一次体重为");
                sb.append(NumUtils.roundValue(firstBody.getWeight()));
                sb.append("kg。");
            } else {
                sb.append("的初始体重为");
                sb.append(NumUtils.roundValue(firstBody.getWeight()));
                sb.append("kg。");
            }
            // Day count is inclusive, matching message2.
            sb.append(DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
                    lastBody.getTime(), firstBody.getTime()) + 1);
            sb.append("天内");
            sb.append("体重");
            // Positive means weight fell. For example, 72.4 to 71.1 gives 1.3 kg down. The ±0.001
            // band treats float noise as unchanged.
            float delta = firstBody.getWeight() - lastBody.getWeight();
            if (delta > 0.001) {
                sb.append("下降");
                sb.append(NumUtils.roundValue(delta));
                sb.append("kg，");
            } else if (delta < -0.001) {
                sb.append("上升");
                sb.append(NumUtils.roundValue(-delta));
                sb.append("kg，");
            } else {
                sb.append("保持不变，");
            }
            // Loss target counts as reached once the last weight is at most 0.001 above goal. For
            // example, goal 60 and last 61.5 leaves 1.5 kg.
            if (role.getWeight_change_target() <= 0) {//减重
                if ((lastBody.getWeight() - role.getGoal_weight()) < 0.001) {
                    sb.append("已达成目标！");
                } else {
                    sb.append("距目标还有");
                    sb.append(NumUtils.roundValue(lastBody.getWeight() -
                            role.getGoal_weight()));
                    sb.append("kg。");
                }
            } else {
                // Gain target counts as reached only when the last weight exceeds goal by more
                // than 0.001.
                if ((lastBody.getWeight() - role.getGoal_weight()) > 0.001) {
                    sb.append("已达成目标！");
                } else {
                    sb.append("距目标还有");
                    sb.append(NumUtils.roundValue(role.getGoal_weight() -
                            lastBody.getWeight()));
                    sb.append("kg。");
                }
            }

            message1 = sb.toString();
        }
    }

    /**
     * Uses the period word for typeFlag 1 to 3 plus any slot label; other typeFlag values return
     * an empty text.
     */
    private String getMessage1WhenHasNoData() {
        String result = "";
        String flagMsg = getMessageFromTimeFlag(timeFlag);
        switch (typeFlag) {
            case 1:
                result = "啊哦，当周" + flagMsg + "没有测量:(";
                break;
            case 2:
                result = "啊哦，当月" + flagMsg + "没有测量:(";
                break;
            case 3:
                result = "啊哦，当季" + flagMsg + "没有测量:(";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 根据时段标识获取时段描述
     */
    private String getMessageFromTimeFlag(int timeFlag) {
        // Values 0 to 4 select a slot label. Any other value, including 5, gives an empty string,
        // which initMessage1 checks before adding the slot phrase.
        String flagMsg = "";
        switch (timeFlag) {
            case 0:
                flagMsg = "凌晨区间";
                break;
            case 1:
                flagMsg = "上午区间";
                break;
            case 2:
                flagMsg = "下午区间";
                break;
            case 3:
                flagMsg = "傍晚区间";
                break;
            case 4:
                flagMsg = "夜晚区间";
                break;
            case 5:
                flagMsg = "";
                break;
        }
        return flagMsg;
    }
}
