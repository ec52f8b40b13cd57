package com.torrelia.mdesk.callbacks;

/**
 * Interface for onClick button of Dialog
 */
public interface IDialogListener {

    /**
     * requestCode tells one listener which of several dialogs was clicked.
     */
    void onPositiveButtonClick(int requestCode);

    void onNegativeButtonClick(int requestCode);
}
