package com.milaRio.model.trend;

/**
 * <pre>
 *     desc   : 普通运动的bar model
 *              (是否是目标,是否是今天)
 * </pre>
 */
public class BarEntity {
    /**
     * Public flags set directly by callers; both default to false until set.
     */
    public boolean is_goal;
    public boolean is_today;

}
