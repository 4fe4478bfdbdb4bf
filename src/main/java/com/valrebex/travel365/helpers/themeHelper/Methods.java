/*
 * Translates the int in ThemeConstant.color into a style resource and an item background drawable,
 * writing both back into ThemeConstant's static fields. Callers set ThemeConstant.color, call
 * setColorTheme, then read ThemeConstant.theme and item_background, since nothing is returned.
 * Each case is an ARGB int with full alpha, so a color must match exactly, alpha included, to
 * select a theme.
 */
package com.valrebex.travel365.helpers.themeHelper;

import com.valrebex.travel365.R;

public class Methods {

    /**
     * An instance method that touches only static state, so any Methods instance gives the same
     * result.
     */
    public void setColorTheme(){
        // Matching is on the exact int, so a color whose alpha byte differs falls to the default
        // even if its RGB part matches a case.
        switch (ThemeConstant.color){

            case 0xFFFF5722: ThemeConstant.theme= R.style.AppTheme_outrageous_orange;
                ThemeConstant.item_background= R.drawable.app_theme_outrageous_orange;
                break;
            case 0xFFF44336: ThemeConstant.theme= R.style.AppTheme_red;
                ThemeConstant.item_background= R.drawable.app_theme_red;
                break;
           case 0xFFFFC107: ThemeConstant.theme= R.style.AppTheme_amber;
                ThemeConstant.item_background= R.drawable.app_theme_amber;
                break;
            case 0xFFB388FF: ThemeConstant.theme= R.style.AppTheme_biloba_flower;
                ThemeConstant.item_background= R.drawable.app_theme_biloba;
                break;
            case 0xFF673AB7: ThemeConstant.theme= R.style.AppTheme_violet;
                ThemeConstant.item_background= R.drawable.app_theme_violet;
                break;
            case 0xFF2196F3: ThemeConstant.theme= R.style.AppTheme_dodger_blue;
                ThemeConstant.item_background= R.drawable.app_theme_dodger_blue;
                break;
            case 0xFF607D8B: ThemeConstant.theme= R.style.AppTheme_hoki;
                ThemeConstant.item_background= R.drawable.app_theme_hoki;
                break;
            case 0xFF4CAF50: ThemeConstant.theme= R.style.AppTheme_green;
                ThemeConstant.item_background= R.drawable.app_theme_green;
                break;
            case 0xFF9C27B0: ThemeConstant.theme= R.style.AppTheme_darpink;
                ThemeConstant.item_background= R.drawable.app_theme_darpink;
                break;
            case 0xFF009688: ThemeConstant.theme= R.style.AppTheme_dark_cyan;
                ThemeConstant.item_background= R.drawable.app_theme_dark_cyan;
                break;
            // The two assignments come in the opposite order to the other cases, which changes
            // nothing since they are independent.
            case 0xFF03A9F4: ThemeConstant.item_background= R.drawable.app_theme_skyblue;
                ThemeConstant.theme = R.style.AppTheme_skyblue;
                break;

            case 0xFF795548: ThemeConstant.theme= R.style.AppTheme_brown;
                ThemeConstant.item_background= R.drawable.app_theme_brown;
                break;
            case 0xFF3F51B5: ThemeConstant.theme= R.style.AppTheme_blue;
                ThemeConstant.item_background= R.drawable.app_theme_blue;
                break;
            // The uppercase X prefix is read by Java the same as 0x.
            case 0XFF8BC34A: ThemeConstant.theme= R.style.AppTheme_mantis;
                ThemeConstant.item_background= R.drawable.app_theme_mantis;
                break;
            case 0xFFFFEB3B: ThemeConstant.theme= R.style.AppTheme_gorse;
                ThemeConstant.item_background= R.drawable.app_theme_las_gorse;
                break;
            case 0xFFCDDC39: ThemeConstant.theme= R.style.AppTheme_las_palmas;
                ThemeConstant.item_background= R.drawable.app_theme_las_palmas;
                break;
            case 0xFFFF9800: ThemeConstant.theme= R.style.AppTheme_orange_peel;
                ThemeConstant.item_background= R.drawable.app_theme_las_orange_peel;
                break;
            case 0xFF00BCD4: ThemeConstant.theme= R.style.AppTheme_iris_blue;
                ThemeConstant.item_background= R.drawable.app_theme_iris_blue;
                break;
            case 0xFFE91E63: ThemeConstant.theme= R.style.AppTheme_pink;
                ThemeConstant.item_background= R.drawable.app_theme_pink;
                break;
            case 0xFF9E9E9E: ThemeConstant.theme= R.style.AppTheme_grey;
                ThemeConstant.item_background= R.drawable.app_theme_grey;
                break;

            // Only theme is reset here, and item_background keeps whatever an earlier call or its
            // initializer set. For example, with the starting color 0xFFF67F21, which no case
            // lists, theme becomes NoActionBar and item_background stays app_theme_blue.
            default:
                ThemeConstant.theme= R.style.NoActionBar;
                break;
        }
    }
}
