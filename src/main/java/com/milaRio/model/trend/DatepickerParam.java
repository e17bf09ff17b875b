/*
 * Serializable holder for a picker's start date and current day; both start as null.
 */
package com.milaRio.model.trend;

import java.io.Serializable;
import java.util.Calendar;

public class DatepickerParam implements Serializable {

    /** 开始日期 */
    public Calendar startDate = null; // 开始日期
    public Calendar currentDay = null;

}
