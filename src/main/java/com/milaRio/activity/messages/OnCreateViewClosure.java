/*
 * AspectJ around closure that, when the advice proceeds, unpacks the state array built in
 * MessageFragment.onCreateView by fixed index and calls MessageFragment.onCreateViewAround.
 */
package com.milaRio.activity.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return MessageFragment.onCreateViewAround((MessageFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
