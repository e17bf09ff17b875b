/*
 * An AspectJ around-closure that reads a DynamicFragment, a LayoutInflater, a ViewGroup, a Bundle
 * and a JoinPoint from its state array in that order and returns the result of
 * DynamicFragment.onCreateView_aroundBody0 called with them.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DynamicFragment$AjcClosure1 extends AroundClosure {
    public DynamicFragment$AjcClosure1(Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        DynamicFragment object = (DynamicFragment) state[0];
        LayoutInflater arg0 = (LayoutInflater) state[1];
        ViewGroup arg1 = (ViewGroup) state[2];
        Bundle arg2 = (Bundle) state[3];
        JoinPoint thisJoinPoint = (JoinPoint) state[4];
        return DynamicFragment.onCreateView_aroundBody0(object, arg0, arg1, arg2, thisJoinPoint);
    }
}
