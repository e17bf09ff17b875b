/*
 * Wraps the arguments of DiscoveryFriendFragment.onCreateView in an AspectJ AroundClosure. When
 * run is invoked, it unpacks the fragment, inflater, container, bundle and join point from its
 * state array and calls the actual onCreateView body.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DiscoveryFriendFragment$AjcClosure1 extends AroundClosure {
    public DiscoveryFriendFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DiscoveryFriendFragment
                .onCreateView_aroundBody0((DiscoveryFriendFragment) state[0], (LayoutInflater) state[1],
                        (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
