package com.milaRio.model.weightRecord;

/**
 * 体重记录标签：a label shown on a weight record.
 */
public class Label {
    public int labelType;//标签类型
    public String name;//标签名称
    public String key;//标签key
    /**
     * Colors are plain strings; nothing here parses or checks them.
     */
    public String wordColor;//字体颜色
    public String backgroundColor;//背景色
}
