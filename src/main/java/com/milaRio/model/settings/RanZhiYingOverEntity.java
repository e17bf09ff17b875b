/*
 * Adds no members to RanZhiYingModel; its class alone marks these items.
 */
package com.milaRio.model.settings;

public class RanZhiYingOverEntity extends RanZhiYingModel{
    //已结束
}
