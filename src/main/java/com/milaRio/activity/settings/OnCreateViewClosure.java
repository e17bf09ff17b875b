/*
 * Holds the fragment, inflater, container, saved state and join point as an argument array, and
 * its run method casts them in that order to call WalkSettingFragment.createWalkSettingView.
 */
package com.milaRio.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure { public OnCreateViewClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { return WalkSettingFragment.createWalkSettingView(((WalkSettingFragment) state[0]), ((LayoutInflater) state[1]), ((ViewGroup) state[2]), ((Bundle) state[3]), (JoinPoint) state[4]);}
}
