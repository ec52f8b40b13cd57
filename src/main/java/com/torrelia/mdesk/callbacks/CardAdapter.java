package com.torrelia.mdesk.callbacks;

import androidx.cardview.widget.CardView;

/**
 * Interface representing a contract for clients that contain cards to be shown in a pager.
 */
public interface CardAdapter {

    /**
     * Shared value for implementers; interface fields are implicitly public, static and final.
     */
    int MAX_ELEVATION_FACTOR = 4;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
