/*
 * Text helpers for views. Three font files from assets are each loaded at most once and cached in
 * static fields shared by setTypeface, getTypeface and getTypeFaceBlod, which pick the font either
 * by file name or by the BOLD, MEDIUM and REGULAR codes. The class also has null-tolerant isEmpty
 * and equals checks, colouring of kg or cm values inside a sentence, and name truncation by
 * display width that counts wide characters as two.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    public final static int BOLD = 0;
    public final static int MEDIUM = 1;
    public final static int REGULAR = 2;

    public final static String Bold ="Bold.otf";
    public final static String Medium ="Medium.otf";
    public final static String Regular = "Regular.otf";

    /**
     * Filled on the first load from the assets fonts folder; later calls from any of the three
     * lookup methods reuse the same Typeface.
     */
    private static Typeface boldTypeface;
    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;

    /**
     * 设置字体
     */
    public static void setTypeface(Context context,TextView textView,String typeface){
        if(context == null || textView == null) return;
        // The name is compared by reference (==), so the Bold, Medium and Regular constants match;
        // a string that does not match leaves the view's typeface unchanged.
        if(typeface == Bold){
            if(boldTypeface == null) boldTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Bold);
            textView.setTypeface(boldTypeface);
        }else if(typeface == Medium){
            if(mediumTypeface == null) mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Medium);
            textView.setTypeface(mediumTypeface);
        }else if(typeface == Regular){
            if(regularTypeface == null) regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Regular);
            textView.setTypeface(regularTypeface);
        }
    }


    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean equals(CharSequence a, CharSequence b){
        // Equal references, including two nulls, give true; a pair of Strings uses String.equals,
        // and any other CharSequence pair is compared char by char after a length check.
        if (a == b) return true;
        if (a != null && b != null) {
            int length = a.length();
            if (length == b.length()) {
                if (a instanceof java.lang.String && b instanceof java.lang.String) {
                    return a.equals(b);
                } else {
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }



    /**
     *  获取字体
     */
    public static Typeface getTypeface(Context context,String typeface){
        Typeface mTypeface =null;
        if(context == null) return null;
        // A null or unknown name falls back to the Medium font; only a null context returns null.
        if(Bold.equals(typeface)){
            if(boldTypeface == null) boldTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Bold);
            mTypeface= boldTypeface;
        }else if(Medium.equals(typeface)){
            if(mediumTypeface == null) mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Medium);
            mTypeface=  mediumTypeface;
        }else if(Regular.equals(typeface)){
            if(regularTypeface == null) regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Regular);
            mTypeface=  regularTypeface;
        }else {
			if(mediumTypeface == null){
				mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Medium);
			}
			mTypeface=  mediumTypeface;
		}
        return mTypeface;
    }


    public static Typeface getTypeFaceBlod(Context context, int typefaceType){
        Typeface mTypeface =null;
        // Unknown codes fall back to Medium. The context must be non-null whenever the chosen font
        // is not cached yet.
        switch (typefaceType){
            case BOLD:
                if(boldTypeface == null) boldTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Bold);
                mTypeface=boldTypeface;
                break;
            case MEDIUM:
                if(mediumTypeface == null) mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Medium);
                mTypeface=mediumTypeface;
                break;
            case REGULAR:
                if(regularTypeface == null) regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Regular);
                mTypeface=regularTypeface;
                break;
            default:
                if(mediumTypeface == null) mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+Medium);
                mTypeface=mediumTypeface;
                break;
        }
        return mTypeface;
    }

    /**
     * 把body中的数字和单位(kg或cm)设置为指定颜色后显示到textView
     */
    public static TextView replaceNumColor(TextView textView, String body, int color){
        if(body == null) return null;
        SpannableStringBuilder style;
        String regex;
        Pattern pattern;
        Matcher matcher;
        int indexStart = 0;// 查找的起始位置
        // Any "kg" in the body selects the kg pattern, and otherwise the cm pattern is used, so
        // one body never has both units coloured. For "weight 72.5kg" the match "72.5kg" is found
        // at index 7 and coloured from 7 to 13.
        if(body.indexOf("kg") != -1){
            regex = "\\d+.\\d+kg|\\d+kg"; // 匹配数字和kg
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(body);
            style = new SpannableStringBuilder(body);
            // 找到所有数字和kg.cm的地方开始变颜色
            while (matcher.find()) {
                String str = matcher.group(0);  //整个匹配的内容
                // The search starts at the end of the previous match, so a value repeated in one
                // body, such as "60kg" twice, colours each occurrence instead of the first one
                // twice.
                indexStart = body.indexOf(str, indexStart);
                indexStart += str.length();
                // SPAN_EXCLUSIVE_INCLUSIVE gives the colour to text inserted right after the unit,
                // but not to text inserted before the number.
                style.setSpan(new ForegroundColorSpan(color), indexStart - str.length(), indexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }else {
            regex = "\\d+.\\d+cm|\\d+cm"; // 匹配数字和cm
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(body);
            style = new SpannableStringBuilder(body);
            // 找到所有数字和kg.cm的地方开始变颜色
            while (matcher.find()) {
                String str = matcher.group(0);  //整个匹配的内容
                indexStart = body.indexOf(str, indexStart);
                indexStart += str.length();
                style.setSpan(new ForegroundColorSpan(color), indexStart - str.length(), indexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(style);
        return textView;
    }

    /**
     * @param name 名称
     * @param num 限制显示的数据长度
     */
    public static String subStringForName(String name,int num){
        StringBuffer outStr = new StringBuffer();
        String tmpStr = "";
        Pattern p = null;
        Matcher m = null;
        int i = 0;
        int len = 0;
        // num is a width budget: a character outside 0x00–0xff costs 2 and any other costs 1, and
        // copying stops once the budget is reached. With num 4, "中文字ab" keeps "中文", and since it
        // has more than 4 characters, "..." is appended. A wide character that starts below the
        // budget is still kept, so num 3 on "中文" keeps both characters.
        for(i=0;i<name.length() && len<num ;i++){
            tmpStr = name.substring(i,i+1);
            outStr.append(tmpStr);
            p = Pattern.compile("([^\\x00-\\xff])");
            m = p.matcher(tmpStr);
            if(true==m.matches()){
                len = len + 2;
            }else{
                len = len + 1;
            }
        }
        return outStr.toString() + (name.length() > num ? "...":"");
    }

}
