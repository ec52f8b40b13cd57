package me.melnoto.library.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Changes how one child of a RecyclerView looks from its place in the list, such as its distance
 * from the centre.
 */
public interface ItemViewMode {

    void applyToView(View childView, RecyclerView recyclerView);
}
