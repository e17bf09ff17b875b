/*
 * Static tables map each metric group (WEIGHT, FAT, MUSCLE, PROTEIN, BONE, INFAT, WATER, BMI, BMR,
 * MUSCLEQUALITY) to Android string IDs, drawable IDs and, for BMI, color ints, kept as parallel
 * arrays indexed by a state type. Most getters take a 1-based type and read index type-1, so type
 * 1 gives the first entry, and type 0 or a type past the array length throws
 * ArrayIndexOutOfBoundsException. The left-image getters ignore type and choose by a Boolean flag.
 * getMainBg uses its index as given, while getStateImage and getBiaoQingImage treat 0 the same as
 * 1. Name getters resolve the ID through Context.getString, so they need a live Context.
 */
package com.milaRio.model.weight;

import android.content.Context;
import android.graphics.Color;

import com.milaRio.R;

public class BodyCompositionSectionGlobal {
    /**
     * Three state strings, so the weight type getters accept 1 to 3.
     */
    public static final int[]WEIGHT=new int[]{R.string.weight_info,R.string.weight_info1,R.string.weight_info2};
    public static final int[]WEIGHT_IMAGE=new int[]{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int [] WEIGHT_LEFTIMAGE=new int[]{R.drawable.weight_leftimage_tizhong,R.drawable.weight_leftimage_tizhong,R.drawable.weight_leftimage_tizhong};
    public static final int [] WEIGHT_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian};

    /**
     * Five entries, the longest state table here, so fat types run 1 to 5; FAT_LEFTIMAGE below
     * still has two entries chosen by flag.
     */
    public static final int[] FAT=new int[]{R.string.fat_info,R.string.fat_info1,R.string.fat_info2,R.string.fat_info3,R.string.fat_info4};
    public static final int[]FAT_IMAGE=new int[]{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    /**
     * Index 0 serves a true flag and index 1 a false one; both hold the same drawable, so the flag
     * does not change the picture.
     */
    public static final int[]FAT_LEFTIMAGE=new int[]{R.drawable.weight_leftimage_zhifang,R.drawable.weight_leftimage_zhifang};
    /**
     * Five marks keep FAT_MARKEIMAGE aligned with FAT for types 1 to 5.
     */
    public static final int[]FAT_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,};
    
    /**
     * The MUSCLE, PROTEIN, BONE, INFAT and WATER groups each have three state entries, so their
     * type-based getters accept 1 to 3.
     */
    public static final int []MUSCLE=new int[]{R.string.muscle_info,R.string.muscle_info1,R.string.muscle_info2};
    public static final int []MUSCLE_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []MUSCLE_LEFTIMAGE=new int []{R.drawable.weight_leftimage_jirou,R.drawable.weight_leftimage_jirou};
    public static final int[]MUSCLE_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian};


    public static final int []PROTEIN=new int[]{R.string.protein_info,R.string.protein_info1,R.string.protein_info2};
    public static final int []PROTEIN_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []PROTEIN_LEFTIMAGE=new int []{R.drawable.weight_leftimage_danbaizhi,R.drawable.weight_leftimage_danbaizhi};
    public static final int[]PROTEIN_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian};
    public static final int []BONE=new int[]{R.string.bone_info,R.string.bone_info1,R.string.bone_info2};
    public static final int []BONE_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []BONE_LEFTIMAGE=new int []{R.drawable.weight_leftimage_guliang,R.drawable.weight_leftimage_guliang};
    public static final int[]BONE_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian};

    public static final int []INFAT=new int[]{R.string.infat_info,R.string.infat_info1,R.string.infat_info2};
    public static final int []INFAT_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []INFAT_LEFTIMAGE=new int []{R.drawable.weight_leftimage_neizhang,R.drawable.weight_leftimage_neizhang};
    public static final int[]INFAT_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian};
    public static final int []WATER=new int[]{R.string.water_info,R.string.water_info1,R.string.water_info2};
    public static final int []WATER_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []WATER_LEFTIMAGE=new int []{R.drawable.weight_leftimage_shuifen,R.drawable.weight_leftimage_shuifen};
    public static final int[]WATER_MARKEIMAGE=new int[]{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian
            ,R.drawable.weight_change_xiaolian};

    /**
     * Four BMI states; BMI_IMAGE, BMI_MARKEIMAGE, BMI_COLOR and BMI_KUANG are also four long, so
     * every BMI type getter accepts 1 to 4.
     */
    public static final int [] BMI=new int []{R.string.bmi_info,R.string.bmi_info1,R.string.bmi_info2,R.string.bmi_info3};
    public static final int []BMI_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []BMI_LEFTIMAGE=new int []{R.drawable.goal_change_guide,R.drawable.goal_change_guide};

    /**
     * Holds the same four string IDs as MUSCLEQUALITY; getMuscleLevelStateName reads this copy.
     */
    public static final int [] MUSCLE_LEVEL=new int []{R.string.muscle_quality_info,R.string.muscle_quality_info1,R.string.muscle_quality_info2,R.string.muscle_quality_info3};
    public static final int []BMI_MARKEIMAGE=new int []{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian};
    /**
     * Color.parseColor runs once, when the class is first initialized, and stores packed ARGB
     * ints, four of them to match the BMI states.
     */
    public static final int []BMI_COLOR=new int []{Color.parseColor("#79ffee"),Color.parseColor("#8cff79"),Color.parseColor("#ffc258"),Color.parseColor("#ff6e6e")};
    public static final int []BMI_KUANG=new int []{R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian,R.drawable.weight_change_xiaolian};

    //基础代谢率
    public static final int [] BMR=new int []{R.string.bmr_info,R.string.bmr_info1};
    /**
     * BMR has only two states, so the BMR type getters accept 1 or 2.
     */
    public static final int []BMR_IMAGE=new int []{R.drawable.s_chengfen_piansou,R.drawable.s_chengfen_piansou};
    public static final int []BMR_LEFTIMAGE=new int []{R.drawable.weight_leftimage_daixie,R.drawable.weight_leftimage_daixie};

    //肌肉质量
    public static final int [] MUSCLEQUALITY=new int []{R.string.muscle_quality_info,R.string.muscle_quality_info1,R.string.muscle_quality_info2,R.string.muscle_quality_info3};
    /**
     * Two entries, picked by the flag in getMuscleQualityLeftImage.
     */
    public static final int []MUSCLEQUALITY_LEFTIMAGE=new int []{R.drawable.weight_leftimage_muscle_mass,R.drawable.weight_leftimage_muscle_mass};

    //背景选值
    public static final int [] MAIN_BG=new int[]{R.drawable.yindao1,R.drawable.yindao2
            ,R.drawable.yindao3,R.drawable.yindao4};

    /**
     * Six face drawables; getBiaoQingImage accepts 0 to 6.
     */
    public static final int []BIAOQING_IMAGE=new int[]{R.drawable.weight_detail_lian1,R.drawable.weight_detail_lian2,R.drawable.weight_detail_lian3,
            R.drawable.weight_detail_lian4,R.drawable.weight_detail_lian5,R.drawable.weight_detail_lian6};
    /**
     * Three state drawables; getStateImage accepts 0 to 3.
     */
    public static final int[]WEIGHT_STATE=new int[]{R.drawable.weight_anquan,R.drawable.weight_zhuyi,R.drawable.weight_weixian};
    /**
     * Only 0 is clamped up to 1, and the value is then shifted to a 0-based index. Image 0 and
     * image 1 both give WEIGHT_STATE[0], 3 gives WEIGHT_STATE[2], and a negative value or 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getStateImage(int image){
        int a = image;
        if(a == 0){
            a =1;
        }
        return WEIGHT_STATE[a-1];
    }

    /**
     * Uses the same 0-to-1 clamp as getStateImage: type 0 or 1 returns the first face drawable,
     * and type 6 returns the last.
     */
    public static int getBiaoQingImage(int type){
        int a = type;
        if(a == 0){
            a =1;
        }
        return BIAOQING_IMAGE[a-1];
    }

    //标题
    public static String getWeightStateName(Context context, int type){

        // Type 2 reads WEIGHT[1] and returns its text localized for the Context's current
        // configuration.
        return context.getString(WEIGHT[type-1]);
    }
    public static int getMainBg(int type){

        // Unlike the other getters, the index is used as given, so type 0 selects the first of the
        // four backgrounds and valid input is 0 to 3.
        return MAIN_BG[type];
    }

    //图标
    public static int getWeightStateImage(int type){

        // Type 1 to 3 maps to WEIGHT_IMAGE[0] to WEIGHT_IMAGE[2].
        return WEIGHT_IMAGE[type-1];
    }

    //左边图标
    public static int getWeightLeftImage(Boolean isHighner, int type){
        // Unboxing the Boolean means a null flag throws NullPointerException. A true flag picks
        // index 2 whatever the type. Otherwise type 1 picks index 0 and every other type,
        // including 0 or 3, picks index 1, so this getter never fails on type.
        if(isHighner){
            return WEIGHT_LEFTIMAGE[2];
        }else{
            if(type==1){
                return WEIGHT_LEFTIMAGE[0];
            }else{
                return WEIGHT_LEFTIMAGE[1];
            }
        }


    }

    //标识图标
    public static int getWeightMrakeImage(int type){

        // Accepts 1 to 3, like the other weight tables.
        return WEIGHT_MARKEIMAGE[type-1];
    }
    //脂肪
    //标题
    public static String getFatStateName(Context context, int type){

        // Type 1 to 5 maps to FAT[0] to FAT[4], so type 5 gives the last string.
        return context.getString(FAT[type-1]);
    }
    //图标
    public static int getFatStateImage(int type){

        return FAT_IMAGE[type-1];
    }

    /**
     * There are only two outcomes: true reads index 0 and false reads index 1. The same
     * null-unboxing rule applies to every flag-based left-image getter below.
     */
    public static int getFatLeftImage(Boolean isHighner){
        if(isHighner){
            return FAT_LEFTIMAGE[0];
        }else{
            return FAT_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getFatMarkeImage(int type){

        // Because both arrays have five entries, one fat type fetches a title and a mark at the
        // same position.
        return FAT_MARKEIMAGE[type-1];
    }

    //肌肉
    //标题
    public static String getMuscleStateName(Context context, int type){

        // Type 1 to 3 only; MUSCLE has one entry fewer than MUSCLE_LEVEL.
        return context.getString(MUSCLE[type-1]);
    }
    //图标
    public static int getMuscleStateImage(int type){

        return MUSCLE_IMAGE[type-1];
    }

    /**
     * Reads MUSCLE_LEFTIMAGE, which is separate from the MUSCLEQUALITY_LEFTIMAGE pair.
     */
    public static int getMuscleLeftImage(Boolean isHighner){
        if(isHighner){
            return MUSCLE_LEFTIMAGE[0];
        }else{
            return MUSCLE_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getMuscleMarkeImage(int type){

        return MUSCLE_MARKEIMAGE[type-1];
    }
    //水分
    //标题
    public static String getWaterStateName(Context context, int type){

        // Type 3 returns the last WATER string; type 4 throws.
        return context.getString(WATER[type-1]);
    }
    //图标
    public static int getWaterStateImage(int type){

        return WATER_IMAGE[type-1];
    }

    public static int getWaterLeftImage(Boolean isHighner){
        if(isHighner){
            return WATER_LEFTIMAGE[0];
        }else{
            return WATER_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getWaterMarkeImage(int type){

        return WATER_MARKEIMAGE[type-1];
    }
    //骨量
    //标题
    public static String getBoneStateName(Context context, int type){

        // Type 1 to 3 maps to BONE[0] to BONE[2].
        return context.getString(BONE[type-1]);
    }
    //图标
    public static int getBoneStateImage(int type){

        return BONE_IMAGE[type-1];
    }

    public static int getBoneLeftImage(Boolean isHighner){
        if(isHighner){
            return BONE_LEFTIMAGE[0];
        }else{
            return BONE_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getBoneMarkeImage(int type){

        return BONE_MARKEIMAGE[type-1];
    }
    //内脏脂肪
    //标题
    public static String getInfatStateName(Context context, int type){

        // Type 1 to 3 maps to INFAT[0] to INFAT[2].
        return context.getString(INFAT[type-1]);
    }
    //图标
    public static int getInfatStateImage(int type){

        return INFAT_IMAGE[type-1];
    }

    public static int getInfatLeftImage(Boolean isHighner){
        if(isHighner){
            return INFAT_LEFTIMAGE[0];
        }else{
            return INFAT_LEFTIMAGE[1];
        }
    }

    /**
     * Reads MUSCLEQUALITY_LEFTIMAGE rather than MUSCLE_LEFTIMAGE, so muscle and muscle-quality
     * rows can carry different left icons.
     */
    public static int getMuscleQualityLeftImage(Boolean isHighner){

        if(isHighner){
            return MUSCLEQUALITY_LEFTIMAGE[0];
        }else{
            return MUSCLEQUALITY_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getInfatMarkeImage(int type){

        return INFAT_MARKEIMAGE[type-1];
    }
    //蛋白质
    //标题
    public static String getProteinStateName(Context context, int type){

        // Type 1 to 3 maps to PROTEIN[0] to PROTEIN[2].
        return context.getString(PROTEIN[type-1]);
    }

    public static String getMuscleLevelStateName(Context context, int type){

        // Accepts 1 to 4 because MUSCLE_LEVEL has four entries.
        return context.getString(MUSCLE_LEVEL[type-1]);
    }
    //图标
    public static int getProteinStateImage(int type){

        return PROTEIN_IMAGE[type-1];
    }

    public static int getProteinLeftImage(Boolean isHighner){
        if(isHighner){
            return PROTEIN_LEFTIMAGE[0];
        }else{
            return PROTEIN_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getProteinMarkeImage(int type){

        return PROTEIN_MARKEIMAGE[type-1];
    }
    //BMI
    //标题
    public static String getBMIStateName(Context context, int type){

        // Type 4 returns the last BMI string, since BMI has four states.
        return context.getString(BMI[type-1]);
    }
    //图标
    public static int getBMIStateImage(int type){

        return BMI_IMAGE[type-1];
    }

    public static int getBMILeftImage(Boolean isHighner){
        if(isHighner){
            return BMI_LEFTIMAGE[0];
        }else{
            return BMI_LEFTIMAGE[1];
        }
    }

    //标识图标
    public static int getBMIMarkeImage(int type){

        // Index type-1 lines up with BMI, BMI_COLOR and BMI_KUANG, so one type value fetches a
        // matching title, mark, color and BMI_KUANG drawable.
        return BMI_MARKEIMAGE[type-1];
    }

    public static int getBMIMarkeColor(int type){

        // Returns a color int rather than a resource ID, so no resource lookup is needed to use
        // it.
        return BMI_COLOR[type-1];
    }
    public static int getBMIMarkekunag(int type){

        // Same 1-to-4 range as the other BMI tables.
        return BMI_KUANG[type-1];
    }
    //基础代谢率
    public static String getBmrStateName(Context context, int type){

        // Type 3 or higher throws, since BMR holds just two strings.
        return context.getString(BMR[type-1]);
    }
    //图标
    public static int getBmrStateImage(int type){

        return BMR_IMAGE[type-1];
    }

    /**
     * Both branches return the same drawable, so the result is identical for true and false.
     */
    public static int getBmrLeftImage(Boolean isHighner){
        if(isHighner){
            return BMR_LEFTIMAGE[0];
        }else{
            return BMR_LEFTIMAGE[1];
        }
    }


}
