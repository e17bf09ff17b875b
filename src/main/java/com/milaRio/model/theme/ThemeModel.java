/*
 * Holds one display theme: image links and colours, the downloaded image data as byte arrays, and
 * five tab models. Setters store raw bytes, and each Bitmap getter decodes them through ImageUtils
 * when called. updateCompleteState sets the completion flag from which expected images are
 * present, and getDownProgress turns the same checks into a 0 to 100 percentage. Both methods
 * treat a theme whose id equals DEFAULT_THEME_ID as finished. An ornament image is only expected
 * when its link is non-empty.
 */
package com.milaRio.model.theme;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milaRio.utils.ImageUtils;

import java.io.Serializable;

public class ThemeModel implements Serializable {
    /**
     * Public and not final, so assigning it changes which themeId both updateCompleteState and
     * getDownProgress treat as finished without inspecting any image; the int is widened to long
     * when compared with themeId.
     */
    public static int DEFAULT_THEME_ID = 0; //默认主题
    /**
     * Image slot numbers run from 0 to 16 with no gaps or duplicates; a new slot needs a value not
     * already taken here.
     */
    public static final int BIG_TAG_BG = 0;//1英寸机身背景
    public static final int TOOL_BAR_ORNAMENT = 1;//状态栏通用背景
    public static final int TAB_DYNAMIC_NOR = 2;//动态tab背景
    public static final int TAB_DYNAMIC_PRESSED = 3;//动态tab选中背景
    public static final int TAB_TREND_NOR = 4;//趋势tab默认背景
    public static final int TAB_TREND_PRESSED = 5;//趋势tab选中背景
    public static final int TAB_WEIGHT_NOR = 6;//体重数据手动称重背景
    public static final int TAB_WEIGHT_WIFI = 7;//体重数据wifi背景
    public static final int TAB_DISCOVERY_NOR = 8;//发现tab默认背景
    public static final int TAB_DISCOVERY_PRESSED = 9;//发现tab选中背景
    public static final int TAB_MINE_NOR = 10;//我的tab默认背景
    public static final int TAB_MINE_PRESSED = 11;//我的tab选中背景
    public static final int TAB_BG = 12;//四个tab中间位置背景图片
    public static final int TIPS_LEFT = 13;//各个项目提示头部左边图片
    public static final int TIP_WEIGHT_ITEM_LEFT = 14;//体重tab的左侧指标背景图片
    public static final int TIP_WEIGHT_ITEM_ORNAMENT = 15;//体重tab计量单位背景装饰品
    public static final int TIP_WEIGHT_BABY = 16;//宝宝体重图标

    /**
     * Compared against DEFAULT_THEME_ID, so a theme with this id skips every image check in
     * updateCompleteState and getDownProgress.
     */
    private long themeId;//主题ID  0默认主题
    private int version;
    /**
     * Only setCompleted and updateCompleteState change this flag; the image setters do not, so
     * updateCompleteState must run after images are stored or the flag keeps its old value.
     */
    private boolean isCompleted;//数据是否完全下载  true：完全下载，false：没有完全下载
    private MainTabModel dynamicTab;//动态
    private MainTabModel trendTab;//趋势
    private MainTabModel weightTab;//体重
    private MainTabModel discoverTab;//发现
    private MainTabModel personTab;//个人

    /**
     * Links pair with the byte fields below; for bigTagUtilOrnamentUrl and weightItemOrnamentUrl,
     * a null or empty value means that ornament is not expected and its image is left out of
     * completion and progress.
     */
    private String tabBgUrl;//四个tab中间位置背景图片链接
    private String bigTagBackgroundUrl;//体重机 身体部分背景
    private String bigTagUtilOrnamentUrl;//1英寸机计量单位装饰品
    private String bigTagWeightBackgroundColor;//体重机 体重字体背景色
    private String weightItemOrnamentUrl;//体重tab计量单位背景装饰品
    private String weightItemLeftUrl;//体重tab左边指标背景图片
    private String tipsLeftUrl;//指标提示左边图片链接

    /**
     * A null array means the image is not yet present, and that null check is all
     * updateCompleteState and getDownProgress look at; an empty array still counts as present.
     */
    private byte[] tabBg;//四个tab中间位置背景图片
    private byte[] bigTagBackgroundBitmap;//体重机 身体部分背景
    private byte[] bigTagUtilOrnamentBitmap;//1英寸机计量单位
    private byte[] weightItemOrnamentBitmap;//体重tab计量单位背景
    private byte[] weightItemLeftBitmap;//体重tab左边指标背景图片
    private byte[] tipsLeftBitmap;//指标提示左边图片

    private String mainPageTitleBackground;//状态栏背景
    private String discoveryRedDotColor;//发现圆点

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Overrides whatever updateCompleteState computed; a true value makes getDownProgress return
     * 100 without counting.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMainPageTitleBackground() {
        return mainPageTitleBackground;
    }

    public void setMainPageTitleBackground(String mainPageTitleBackground) {
        this.mainPageTitleBackground = mainPageTitleBackground;
    }

    public String getDiscoveryRedDotColor() {
        return discoveryRedDotColor;
    }

    public void setDiscoveryRedDotColor(String discoveryRedDotColor) {
        this.discoveryRedDotColor = discoveryRedDotColor;
    }

    /**
     * Decodes the stored bytes again on every call, so callers that draw often pay one decode per
     * call.
     */
    public Bitmap getBigTagBackgroundBitmap() {
        return ImageUtils.bytesToBitmap(bigTagBackgroundBitmap);
    }

    public void setBigTagBackgroundBitmap(byte[] bigTagBackgroundBitmap) {
        this.bigTagBackgroundBitmap = bigTagBackgroundBitmap;
    }

    public String getBigTagBackgroundUrl() {
        return bigTagBackgroundUrl;
    }

    public void setBigTagBackgroundUrl(String bigTagBackgroundUrl) {
        this.bigTagBackgroundUrl = bigTagBackgroundUrl;
    }

    public Bitmap getBigTagUtilOrnamentBitmap() {
        return ImageUtils.bytesToBitmap(bigTagUtilOrnamentBitmap);
    }

    public void setBigTagUtilOrnamentBitmap(byte[] bigTagUtilOrnamentBitmap) {
        this.bigTagUtilOrnamentBitmap = bigTagUtilOrnamentBitmap;
    }

    public String getBigTagUtilOrnamentUrl() {
        return bigTagUtilOrnamentUrl;
    }

    public void setBigTagUtilOrnamentUrl(String bigTagUtilOrnamentUrl) {
        this.bigTagUtilOrnamentUrl = bigTagUtilOrnamentUrl;
    }

    public String getBigTagWeightBackgroundColor() {
        return bigTagWeightBackgroundColor;
    }

    public void setBigTagWeightBackgroundColor(String bigTagWeightBackgroundColor) {
        this.bigTagWeightBackgroundColor = bigTagWeightBackgroundColor;
    }

    public MainTabModel getDynamicTab() {
        return dynamicTab;
    }

    public void setDynamicTab(MainTabModel dynamicTab) {
        this.dynamicTab = dynamicTab;
    }

    public MainTabModel getTrendTab() {
        return trendTab;
    }

    public void setTrendTab(MainTabModel trendTab) {
        this.trendTab = trendTab;
    }

    public MainTabModel getWeightTab() {
        return weightTab;
    }

    public void setWeightTab(MainTabModel weightTab) {
        this.weightTab = weightTab;
    }

    public MainTabModel getDiscoverTab() {
        return discoverTab;
    }

    public void setDiscoverTab(MainTabModel discoverTab) {
        this.discoverTab = discoverTab;
    }

    public MainTabModel getPersonTab() {
        return personTab;
    }

    public void setPersonTab(MainTabModel personTab) {
        this.personTab = personTab;
    }

    public Bitmap getWeightItemLeftBitmap() {
        return ImageUtils.bytesToBitmap(weightItemLeftBitmap);
    }

    public void setWeightItemLeftBitmap(byte[] weightItemLeftBitmap) {
        this.weightItemLeftBitmap = weightItemLeftBitmap;
    }

    public String getWeightItemLeftUrl() {
        return weightItemLeftUrl;
    }

    public void setWeightItemLeftUrl(String weightItemLeftUrl) {
        this.weightItemLeftUrl = weightItemLeftUrl;
    }

    public Bitmap getWeightItemOrnamentBitmap() {
        return ImageUtils.bytesToBitmap(weightItemOrnamentBitmap);
    }

    public void setWeightItemOrnamentBitmap(byte[] weightItemOrnamentBitmap) {
        this.weightItemOrnamentBitmap = weightItemOrnamentBitmap;
    }

    public String getWeightItemOrnamentUrl() {
        return weightItemOrnamentUrl;
    }

    public void setWeightItemOrnamentUrl(String weightItemOrnamentUrl) {
        this.weightItemOrnamentUrl = weightItemOrnamentUrl;
    }

    /**
     * Despite the name, returns a decoded Bitmap while the setter takes the raw bytes, like the
     * other image getters.
     */
    public Bitmap getTabBg() {
        return ImageUtils.bytesToBitmap(tabBg);
    }

    public void setTabBg(byte[] tabBg) {
        this.tabBg = tabBg;
    }

    public String getTabBgUrl() {
        return tabBgUrl;
    }

    public void setTabBgUrl(String tabBgUrl) {
        this.tabBgUrl = tabBgUrl;
    }

    public Bitmap getTipsLeftBitmap() {
        return ImageUtils.bytesToBitmap(tipsLeftBitmap);
    }

    public void setTipsLeftBitmap(byte[] tipsLeftBitmap) {
        this.tipsLeftBitmap = tipsLeftBitmap;
    }

    public String getTipsLeftUrl() {
        return tipsLeftUrl;
    }

    public void setTipsLeftUrl(String tipsLeftUrl) {
        this.tipsLeftUrl = tipsLeftUrl;
    }

    /**
     * Recomputes isCompleted from scratch. It requires tabBg, bigTagBackgroundBitmap,
     * weightItemLeftBitmap and tipsLeftBitmap, an ornament image only when its link is non-empty,
     * and every tab model to be non-null. The dynamic, trend, discover and person tabs need their
     * normal and pressed images; the weight tab instead needs normal, second normal and baby
     * images. Any one missing item makes the result false.
     */
    public void updateCompleteState() {
        // Returns before any field is read, so a theme with this id is complete even with every
        // image null.
        if (themeId == DEFAULT_THEME_ID) {
            isCompleted = true;
            return;
        }
        // The TextUtils.isEmpty checks make each ornament optional: with an empty link, a null
        // ornament image does not block completion.
        isCompleted = tabBg != null && bigTagBackgroundBitmap != null && (TextUtils.isEmpty(bigTagUtilOrnamentUrl) || bigTagUtilOrnamentBitmap != null) && (TextUtils.isEmpty(weightItemOrnamentUrl) ||
                weightItemOrnamentBitmap != null) && weightItemLeftBitmap != null && tipsLeftBitmap != null && dynamicTab != null && dynamicTab.getTabNormalBitmap() != null && dynamicTab.getTabPressedBitmap() != null &&
                trendTab != null && trendTab.getTabNormalBitmap() != null && trendTab.getTabPressedBitmap() != null && weightTab != null && weightTab.getTabNormalBitmap() != null && weightTab.getTabNormalTwoBitmap() != null &&
                weightTab.getBabyWeightBitmap() != null && discoverTab != null && discoverTab.getTabNormalBitmap() != null && discoverTab.getTabPressedBitmap() != null &&
                personTab != null && personTab.getTabNormalBitmap() != null && personTab.getTabPressedBitmap() != null;
    }

    /**
     * Locks on this instance, but the setters and updateCompleteState take no lock.
     */
    public synchronized float getDownProgress() {
        // Trusts the stored flag, so once isCompleted is true the images are not counted again.
        if (themeId == DEFAULT_THEME_ID || isCompleted) {
            return 100;
        }
        // Each expected image adds one to total and, if present, one to progress. total runs from
        // 15 with no ornament links to 17 with both, so it is never zero. With both links set and
        // 12 of the 17 images present, the result is 12 / 17 * 100, about 70.6.
        float progress = 0.0f;
        float total = 0;

        // These four images are always expected, whatever links the theme has.
        ++total; progress += tabBg != null ? 1 : 0;
        ++total; progress += bigTagBackgroundBitmap != null ? 1 : 0;
        // ornaments only count when the theme provides them
        if(!(TextUtils.isEmpty(bigTagUtilOrnamentUrl))) { ++total; progress += bigTagUtilOrnamentBitmap != null ? 1 : 0; }
        if(!(TextUtils.isEmpty(weightItemOrnamentUrl))) { ++total; progress += weightItemOrnamentBitmap != null ? 1 : 0; }
        ++total; progress += weightItemLeftBitmap != null ? 1 : 0;
        ++total; progress += tipsLeftBitmap != null ? 1 : 0;

        // tab images count towards the total even when the tab is missing
        total += 2;
        if (dynamicTab != null) {
            progress += dynamicTab.getTabNormalBitmap() != null ? 1 : 0;
            progress += dynamicTab.getTabPressedBitmap() != null ? 1 : 0;
        }

        // A null tab model still adds its two images to total, which keeps the progress percentage
        // below 100 until that tab arrives.
        total += 2;
        if (trendTab != null) {
            progress += trendTab.getTabNormalBitmap() != null ? 1 : 0;
            progress += trendTab.getTabPressedBitmap() != null ? 1 : 0;
        }

        // The weight tab counts three images (normal, second normal, baby) and no pressed image,
        // the same set updateCompleteState checks.
        total += 3;
        if (weightTab != null) {
            progress += weightTab.getTabNormalBitmap() != null ? 1 : 0;
            progress += weightTab.getTabNormalTwoBitmap() != null ? 1 : 0;
            progress += weightTab.getBabyWeightBitmap() != null ? 1 : 0;
        }

        // The discover tab counts only its normal and pressed images.
        total += 2;
        if (discoverTab != null) {
            progress += discoverTab.getTabNormalBitmap() != null ? 1 : 0;
            progress += discoverTab.getTabPressedBitmap() != null ? 1 : 0;
        }

        total += 2;
        // The person tab also counts only its normal and pressed images.
        if (personTab != null) {
            progress += personTab.getTabNormalBitmap() != null ? 1 : 0;
            progress += personTab.getTabPressedBitmap() != null ? 1 : 0;
        }
        // Both operands are floats, so the division keeps fractions. When every counted image is
        // present the result is 100, even if isCompleted was never set.
        return progress / total * 100;
    }

    @Override
    public String toString() {
        // The byte-array fields print with the default array toString, which shows a type and hash
        // rather than the image data.
        return "ThemeModel{" +
                "themeId=" + themeId +
                "version=" + version +
                ", isCompleted=" + isCompleted +
                ", dynamicTab=" + dynamicTab +
                ", trendTab=" + trendTab +
                ", weightTab=" + weightTab +
                ", discoverTab=" + discoverTab +
                ", personTab=" + personTab +
                ", tabBgUrl='" + tabBgUrl + '\'' +
                ", bigTagBackgroundUrl='" + bigTagBackgroundUrl + '\'' +
                ", bigTagUtilOrnamentUrl='" + bigTagUtilOrnamentUrl + '\'' +
                ", bigTagWeightBackgroundColor='" + bigTagWeightBackgroundColor + '\'' +
                ", weightItemOrnamentUrl='" + weightItemOrnamentUrl + '\'' +
                ", weightItemLeftUrl='" + weightItemLeftUrl + '\'' +
                ", tipsLeftUrl='" + tipsLeftUrl + '\'' +
                ", tabBg='" + tabBg + '\'' +
                ", bigTagBackgroundBitmap='" + bigTagBackgroundBitmap + '\'' +
                ", bigTagUtilOrnamentBitmap='" + bigTagUtilOrnamentBitmap + '\'' +
                ", weightItemOrnamentBitmap='" + weightItemOrnamentBitmap + '\'' +
                ", weightItemLeftBitmap='" + weightItemLeftBitmap + '\'' +
                ", tipsLeftBitmap='" + tipsLeftBitmap + '\'' +
                '}';
    }
}
