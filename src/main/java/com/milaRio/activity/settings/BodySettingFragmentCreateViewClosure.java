package com.milaRio.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps the fragment, inflater, container, bundle and join point so the analytics aspect can run
 * the inflation.
 */
public class BodySettingFragmentCreateViewClosure extends AroundClosure {
    public BodySettingFragmentCreateViewClosure(Object[] state) { super(state);}

    /**
     * The argument array passed to run is ignored. The state captured in the constructor is used
     * instead.
     */
    public Object run(Object[] ajcArgs) {
        Object[] temp = state;
        return BodySettingFragment.createFragmentView((BodySettingFragment)temp[0], (LayoutInflater)temp[1], (ViewGroup)temp[2], (Bundle)temp[3], (JoinPoint)temp[4]);
    }
}
