/*
 * Enumerates the trend categories, each with an integer type code and a Chinese display name.
 * Lookups work by code or by name, and toArray returns fixed name lists chosen by an index.
 */
package com.milaRio.model.trend;

public enum Trend {
    WEIGHT(0, "体重"), 
    FAT(1, "脂肪"), 
    MUSCLE(2, "肌肉"), 
    STEP(3, "步数"), 
    WEIGHTANDFAT(4, "分析");
    public int type;
    public String name;

    private Trend(int type,String name) {
        this.type = type;
        this.name=name;
    }

    /**
     * An unknown code falls back to WEIGHT, so this lookup never returns null.
     */
    public static Trend getEmnuByIndex(int index) {
        Trend[] features = values();
        for (Trend feature : features) {
            if (feature.type == index) {
                return feature;
            }
        }
        return WEIGHT;
    }
    /**
     * Matches on the display name; an unmatched or null name yields WEIGHT.
     */
    public static Trend getEmnuByIndex(String name) {
        Trend[] features = values();
        for (Trend feature : features) {
            if (feature.name.equals(name)) {
                return feature;
            }
        }
        return WEIGHT;
    }
    public int getIndex() {
        return type;
    }
    
    /**
     * Indexes 1 to 4 each select a fixed list of display names in the order shown; any other index
     * returns null.
     */
    public static String[] toArray(int index){
        if(index == 1){
            String[] strArr = new String[]{WEIGHTANDFAT.name};
            return strArr;
        }else if(index == 2){
            String[] strArr = new String[]{MUSCLE.name,WEIGHT.name,WEIGHTANDFAT.name,FAT.name,STEP.name};
            return strArr;
        }else if(index == 3){
            String[] strArr = new String[]{WEIGHT.name,STEP.name};
            return strArr;
        }else if(index == 4){
            String[] strArr = new String[]{MUSCLE.name,WEIGHT.name,WEIGHTANDFAT.name,FAT.name};
            return strArr;
        }else{
            return null;
        }
    }
    
    /**
     * Scans linearly and returns the first matching index; a miss also returns 0, and a null str
     * throws.
     */
    public final static int binarySearch(String[] strArr, String str) {
        
        for (int i = 0; i < strArr.length; i++) {
            if (str.equals(strArr[i])) {
                return i;
            }
        }
        
        return 0;
    }
}
