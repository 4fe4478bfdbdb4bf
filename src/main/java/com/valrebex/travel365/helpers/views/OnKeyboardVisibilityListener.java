package com.valrebex.travel365.helpers.views;

/**
 * Callback told true when the soft keyboard shows and false when it hides.
 */
public interface OnKeyboardVisibilityListener {


        void onVisibilityChanged(boolean visible);
}
