/*
 * Builds a five-column grid of square swatches in code, with no layout file. Each swatch's click
 * handler captures its own colour, reports it to whatever listener is set at tap time, and then
 * dismisses the dialog.
 */
package com.valrebex.travel365.helpers.themeHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of swatches, one for each colour that Methods.setColorTheme knows. A tap hands that
 * colour to the ColorListener and closes the dialog.
 */
public class ColorChooserDialog extends Dialog {

    private static final int[] COLORS = {
            0xFFFF5722, 0xFFF44336, 0xFFFFC107, 0xFFB388FF, 0xFF673AB7,
            0xFF2196F3, 0xFF607D8B, 0xFF4CAF50, 0xFF9C27B0, 0xFF009688,
            0xFF03A9F4, 0xFF795548, 0xFF3F51B5, 0xFF8BC34A, 0xFFFFEB3B,
            0xFFCDDC39, 0xFFFF9800, 0xFF00BCD4, 0xFFE91E63, 0xFF9E9E9E};

    private ColorListener colorListener;

    public ColorChooserDialog(Context context) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        // 48 density-independent pixels converted to pixels. For example, at density 2.0 this
        // gives 96 px, and a margin of 96 / 6 = 16 px on each side.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                // The listener is read when the tap happens, so it may be set after construction.
                // A tap with no listener set still closes the dialog.
                if (colorListener != null) {
                    colorListener.OnColorClick(v, color);
                }
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }
}
