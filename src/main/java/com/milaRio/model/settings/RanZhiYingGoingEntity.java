/*
 * Adds no members to RanZhiYingModel; only its class distinguishes these items.
 */
package com.milaRio.model.settings;

public class RanZhiYingGoingEntity extends RanZhiYingModel{
    //进行中
}
