/*
 * A FrameLayout that inflates a settings row layout into itself and sets its title text from an
 * XML attribute. The layout comes from another attribute, or the default one when that attribute
 * is absent.
 */
package com.baidu.qingpai.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.qingpai.R;
import com.baidu.qingpai.StyleableAttrs;

public class SettingItemView extends FrameLayout
{
    private String title;
    private int layoutRes = R.layout.paipaile_setting_item_layout;
    private TextView titleView;
    private ImageView iconView;

    public SettingItemView(Context context)
    {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
            // Index 0 of StyleableAttrs.attrs is read as the title and index 1 as the layout.
            // Recycling in finally returns the TypedArray even if a read throws.
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.attrs, 0, 0);
            try
            {
                title = attributes.getString(0);
                layoutRes = attributes.getResourceId(1, R.layout.paipaile_setting_item_layout);
            }
            finally
            {
                attributes.recycle();
            }
        // When a title is given, the inflated layout must contain R.id.title as a TextView, or
        // initViews fails. A missing or empty title leaves the layout's own text.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        initViews();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }
}
