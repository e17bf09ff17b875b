/*
 * Carries one training day's questions. The public fields say which role, camp, week and weekday
 * they belong to; list holds the questions, each with its answer items. Every item keeps a lower
 * bound, an upper bound and a current value side by side. Values are stored exactly as given, with
 * no check that itemValue lies between itemMin and itemMax.
 */
package com.milaRio.burncamp.data;

import java.util.List;

/**
 * 训练日的提问(campQuestion/trainQuestion)：是否跳过有氧、做了什么训练、做了多久
 */
public class TrainQuestionEntity {
    public long roleId;
    public String campId;
    public int weekIndex;
    public int weekDay;
    public int youyangPercent;//有氧燃脂百分比

    private boolean isShow;//是否在计划中显示提问
    private List<ListBean> list;

    /**
     * Under bean naming, isIsShow and setIsShow both map to a property called isShow, which
     * matches the field. Renaming only one of them would split that pair.
     */
    public boolean isIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One question with its display order and its answer items. questionOrder is only stored, so
     * nothing here sorts the list by it.
     */
    public static class ListBean {
        private String question;
        private int questionOrder;
        /**
         * Stays null when the source has no items, because no field in this class starts with an
         * empty list.
         */
        private List<ItemsBean> items;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getQuestionOrder() {
            return questionOrder;
        }

        public void setQuestionOrder(int questionOrder) {
            this.questionOrder = questionOrder;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One answer item. All five ints default to 0, so an item with no bounds set has itemMin
         * 0, itemMax 0 and itemValue 0, which is trivially inside its range.
         */
        public static class ItemsBean {
            private int id;
            private String item;
            private int subquestionId;
            private int itemMax;
            private int itemMin;
            private int itemValue;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public int getSubquestionId() {
                return subquestionId;
            }

            public void setSubquestionId(int subquestionId) {
                this.subquestionId = subquestionId;
            }

            public int getItemMax() {
                return itemMax;
            }

            public void setItemMax(int itemMax) {
                this.itemMax = itemMax;
            }

            public int getItemMin() {
                return itemMin;
            }

            public void setItemMin(int itemMin) {
                this.itemMin = itemMin;
            }

            public int getItemValue() {
                return itemValue;
            }

            public void setItemValue(int itemValue) {
                this.itemValue = itemValue;
            }
        }
    }
}
