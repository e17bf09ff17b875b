/*
 * Carries the onCreateView arguments into the statistics aspect and, when run, calls
 * NotifyFragment.createFragmentView with the stored state; it ignores the args passed to run.
 */
package com.milaRio.activity.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotifyFragmentOnCreateViewClosure extends AroundClosure {
    public NotifyFragmentOnCreateViewClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        return NotifyFragment.createFragmentView((NotifyFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
