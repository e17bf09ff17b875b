/*
 * Holds the arguments of onCreateView so that FragmentAspectj's around advice can run the real
 * inflation through BodySettingFragment.createFragmentView.
 */
package com.milaRio.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BodySettingFragmentCreateViewClosure extends AroundClosure {
    public BodySettingFragmentCreateViewClosure(Object[] state) { super(state);}

    /**
     * The state order must match the array built in onCreateView: fragment, inflater, container,
     * bundle, join point.
     */
    public Object run(Object[] ajcArgs) {
        return BodySettingFragment.createFragmentView((BodySettingFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
