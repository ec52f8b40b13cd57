/*
 * Stand-in for RapidFloatingActionButton's label list (not served here): a column of rows, each a
 * label beside a round icon in the item's colour. A tap on a label or an icon tells the listener
 * its position and item.
 */
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RapidFloatingActionContentLabelList extends LinearLayout {

    public interface OnRapidFloatingActionContentLabelListListener<T> {
        void onRFACItemLabelClick(int position, RFACLabelItem<T> item);

        void onRFACItemIconClick(int position, RFACLabelItem<T> item);
    }

    private OnRapidFloatingActionContentLabelListListener listener;
    private int shadowRadius;
    private int shadowColor;
    private int shadowDy;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final RFACLabelItem item = items.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            row.setPadding(0, (int) (4 * density), 0, (int) (4 * density));

            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(item.labelColor);
            label.setBackgroundColor(Color.WHITE);
            label.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRFACItemLabelClick(position, item);
                    }
                }
            });
            row.addView(label);

            ImageView icon = new ImageView(getContext());
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, circle(item.iconPressedColor));
            states.addState(new int[]{}, circle(item.iconNormalColor));
            icon.setBackground(states);
            if (item.resId != -1) {
                icon.setImageResource(item.resId);
            }
            int size = (int) (40 * density);
            LayoutParams iconParams = new LayoutParams(size, size);
            iconParams.leftMargin = (int) (8 * density);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRFACItemIconClick(position, item);
                    }
                }
            });
            row.addView(icon, iconParams);
            addView(row);
        }
        return this;
    }

    /**
     * The shadow radius, colour and offset are only stored, so no shadow is drawn around the
     * icons, unlike the library.
     */
    public RapidFloatingActionContentLabelList setIconShadowRadius(int radius) {
        shadowRadius = radius;
        return this;
    }

    public RapidFloatingActionContentLabelList setIconShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public RapidFloatingActionContentLabelList setIconShadowDy(int dy) {
        shadowDy = dy;
        return this;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return circle;
    }
}
