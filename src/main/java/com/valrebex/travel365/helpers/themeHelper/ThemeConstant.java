/*
 * Global mutable theme state that Methods.setColorTheme reads from color and writes into theme and
 * item_background.
 */
package com.valrebex.travel365.helpers.themeHelper;

import com.valrebex.travel365.R;

import java.io.Serializable;

public class ThemeConstant implements Serializable {
    public static int color = 0xFFF67F21;
   public static int item_background = R.drawable.app_theme_blue;

    public static int theme = R.style.NoActionBar;
}
