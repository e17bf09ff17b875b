/*
 * Holds one physical-test result: a total score with its detail text and tips, the retest page
 * string, a show flag and one entry per section. Each section entry gives a name, a percent and a
 * level string. Nothing here derives the total from the sections or checks that a percent stays
 * within 0 to 100.
 */
package com.milaRio.burncamp.data.sportresult;

import java.util.List;

/**
 * 体能测试结果(campScheme/uploadFiancoSportResult、campScheme/PhysicalTestResult)
 */
public class GetTestResultEntity {
    private int score;//总分
    private String scoreDetail;
    private String tips;
    private String trainExplain;//重新测试的页面
    /**
     * Reads false when the source leaves it out, so a result built without it counts as not shown.
     */
    private boolean show;
    /**
     * Stays null, not an empty list, when no section details are supplied.
     */
    private List<SectionResultDetailsBean> sectionResultDetails;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTrainExplain() {
        return trainExplain;
    }

    public void setTrainExplain(String trainExplain) {
        this.trainExplain = trainExplain;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<SectionResultDetailsBean> getSectionResultDetails() {
        return sectionResultDetails;
    }

    public void setSectionResultDetails(List<SectionResultDetailsBean> sectionResultDetails) {
        this.sectionResultDetails = sectionResultDetails;
    }

    /**
     * 一项素质(上肢、下肢、心肺、核心)的得分
     */
    public static class SectionResultDetailsBean {
        private String name;
        /**
         * Stored unbounded, and a missing value reads 0.
         */
        private int percent;
        /**
         * The level is free text, not derived from percent; for example, percent 80 can come with
         * any level string.
         */
        private String level;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
