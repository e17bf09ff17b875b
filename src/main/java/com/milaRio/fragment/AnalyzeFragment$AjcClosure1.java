/*
 * Wraps the saved arguments of AnalyzeFragment.onCreateView so the analytics aspect can run the
 * real body when it chooses; run unpacks the state array in the order fragment, inflater,
 * container, bundle, join point and calls onCreateViewAroundBody.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnalyzeFragment$AjcClosure1 extends AroundClosure {
    public AnalyzeFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        return AnalyzeFragment.onCreateViewAroundBody((AnalyzeFragment) objArr[0], (LayoutInflater) objArr[1], (ViewGroup) objArr[2], (Bundle) objArr[3], (JoinPoint) objArr[4]);
    }
}
