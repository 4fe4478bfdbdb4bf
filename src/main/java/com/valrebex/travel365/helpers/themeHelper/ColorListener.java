package com.valrebex.travel365.helpers.themeHelper;

import android.view.View;

/**
 * Callback for a click that carries a color, passing the clicked view and its color int.
 */
public interface ColorListener {
    public void OnColorClick(View v, int color);
}
