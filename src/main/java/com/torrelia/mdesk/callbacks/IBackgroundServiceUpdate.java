/*
 * Callback reporting whether a background service update succeeded, plus an integer update type.
 */
package com.torrelia.mdesk.callbacks;

public interface IBackgroundServiceUpdate {
    void onBackgroundServiceUpdate(boolean isSuccess, int updateType);
}
