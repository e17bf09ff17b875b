/*
 * Holds the fragment, inflater, container, saved state and join point captured in onCreateView;
 * when the around advice calls run, it replays the real view-building body from those stored
 * values.
 */
package com.milaRio.activity.trend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrendWalkFragment$AjcClosure1 extends AroundClosure {
    public TrendWalkFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        return TrendWalkFragment.onCreateView_aroundBody0((TrendWalkFragment) this.state[0], (LayoutInflater) this.state[1], (ViewGroup) this.state[2], (Bundle) this.state[3], (JoinPoint) this.state[4]);
    }
}
