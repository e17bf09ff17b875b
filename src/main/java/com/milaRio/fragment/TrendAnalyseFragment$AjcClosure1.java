/*
 * An AspectJ around-closure for TrendAnalyseFragment.onCreateView. run unpacks the state array
 * built in onCreateView (fragment, inflater, container, bundle, join point) and passes those
 * values to onCreateView_aroundBody0.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrendAnalyseFragment$AjcClosure1 extends AroundClosure
{
	public TrendAnalyseFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return TrendAnalyseFragment.onCreateView_aroundBody0((TrendAnalyseFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
	}
}
