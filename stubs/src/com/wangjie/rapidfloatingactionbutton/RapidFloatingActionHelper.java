/*
 * Stand-in for RapidFloatingActionButton's helper (not served here): joins the layout, the button
 * and the label list, so that a tap on the button shows or hides the list.
 */
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.view.View;

import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

public class RapidFloatingActionHelper {

    private final RapidFloatingActionLayout layout;
    private final RapidFloatingActionButton button;
    private final RapidFloatingActionContentLabelList content;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout,
                                     RapidFloatingActionButton button, RapidFloatingActionContentLabelList content) {
        this.layout = layout;
        this.button = button;
        this.content = content;
    }

    public RapidFloatingActionHelper build() {
        layout.setContentView(content);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleContent();
            }
        });
        return this;
    }

    public void toggleContent() {
        layout.toggleContent();
    }
}
