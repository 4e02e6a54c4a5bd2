/*
 * Callbacks a host activity implements to learn when a fragment attaches and when its view is
 * destroyed.
 */
package com.ixvebex.jumpcounter.fragments;

public interface FragmentStateChange {
        public void onFragmentAttached();
        public void onFragmentDestroyed();
    }
