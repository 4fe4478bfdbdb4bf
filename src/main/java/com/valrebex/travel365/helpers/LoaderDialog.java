package com.valrebex.travel365.helpers;

import androidx.fragment.app.DialogFragment;

/**
 * The dashboard's loading dialog. hideDialog() closes it when it is showing.
 */
public class LoaderDialog extends DialogFragment {

    public void hideDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
