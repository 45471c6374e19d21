package com.galtadex.core.transition;

import android.transition.Transition;

/**
 * Transition listener for callers that only need the end of a transition.
 */
public abstract class TransitionListener implements Transition.TransitionListener {
    @Override
    public abstract void onTransitionEnd(Transition transition);

    @Override
    public void onTransitionStart(Transition transition) {}

    @Override
    public void onTransitionCancel(Transition transition) {}

    @Override
    public void onTransitionPause(Transition transition) {}

    @Override
    public void onTransitionResume(Transition transition) {}
}
