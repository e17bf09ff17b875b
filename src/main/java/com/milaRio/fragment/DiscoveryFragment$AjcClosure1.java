/*
 * An AspectJ around-closure for DiscoveryFragment.onCreateView: it holds the fragment, the three
 * callback arguments and the join point in its state array, and running it calls the unadvised
 * view-creation body with them.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DiscoveryFragment$AjcClosure1 extends AroundClosure {
    public DiscoveryFragment$AjcClosure1(Object[] args) { super(args); }
    public java.lang.Object run(java.lang.Object[] args) {
        // The slots are read in the order DiscoveryFragment.onCreateView packs them: fragment,
        // inflater, container, saved state, join point.
        Object[] state = this.state;
        DiscoveryFragment object = (DiscoveryFragment) state[0];
        LayoutInflater arg0 = (LayoutInflater) state[1];
        ViewGroup arg1 = (ViewGroup) state[2];
        Bundle arg2 = (Bundle) state[3];
        JoinPoint thisJoinPoint = (JoinPoint) state[4];
        return DiscoveryFragment.onCreateView_aroundBody0(object, arg0, arg1, arg2, thisJoinPoint);
    }
}
