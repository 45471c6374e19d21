package com.galtadex.util;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;

/**
 * Window transitions of the menu item details screen: the item's name, description and image move
 * from the menu cell into place while the rest of the screen fades in.
 */
public class TransitionFactory {

    public static Transition createSharedElementEnterTransition() {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeTransform());
        set.addTransition(new ChangeImageTransform());
        return set;
    }

    public static Transition createEnterTransition() {
        return new Fade(Fade.IN);
    }
}
