/*
 * Holds a view weakly and derives the integer key timers store it under: the view's hashCode while
 * alive, else this holder's own identity hash.
 */
package com.albetia.lovebook.viewtimer;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class ViewRef {
    protected Reference<View> ref;

    public ViewRef(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        ref = new WeakReference<>(view);
    }

    public View getView(){
        return ref.get();
    }

    public int getKey(){
        View view = ref.get();
        return view == null ? super.hashCode() : view.hashCode();
    }
}
