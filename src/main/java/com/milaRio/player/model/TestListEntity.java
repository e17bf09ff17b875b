package com.milaRio.player.model;

import java.util.ArrayList;

/**
 * 体能测试的动作列表
 */
public class TestListEntity {
    public ArrayList<TestAction> testActions = new ArrayList<>();

    public static class TestAction {
        public String actionName;
        public String imgUrl;
        public String videoUrl;
        public String description;
        public long actionTime;//秒
    }
}
