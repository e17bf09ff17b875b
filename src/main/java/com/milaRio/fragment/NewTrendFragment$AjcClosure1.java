/*
 * Holds the fragment, inflater, container, saved state and join point in an array, and run passes
 * them to NewTrendFragment.onCreateView_aroundBody0 in that order.
 */
package com.milaRio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewTrendFragment$AjcClosure1 extends AroundClosure
{
  public NewTrendFragment$AjcClosure1(Object[] state)
  {
    super(state);
  }
 
  @Override
  public Object run(Object[] args) 
  {
    // The args parameter is ignored; only the captured five-slot state is read.
    Object obj[] = this.state;
    return NewTrendFragment.onCreateView_aroundBody0((NewTrendFragment)obj[0], (LayoutInflater)obj[1],
        (ViewGroup)obj[2], (Bundle)obj[3], (JoinPoint)obj[4]);
  }
}
