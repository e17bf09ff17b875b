/*
 * Adds no members to RanZhiYingModel; only the class type distinguishes these.
 */
package com.milaRio.model.settings;

public class RanZhiYingWaitEntity extends RanZhiYingModel{
    //待开始
}
