/*
 * One numbered tab that can be in three states. Its colours come from the config keys "color_nav",
 * "color_active" and "color_nav_text", given as hex digits to which '#' is added. Blue, green and
 * white are used when a key is missing. setState recolours the tab, and the constructor leaves it
 * in NORMAL.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

public class FormStepView extends FrameLayout
{
    public enum State
    {
        SELECTED,
        ACTIVATED,
        NORMAL
    }

	int colorNav = Color.BLUE;
	int colorNavText = Color.WHITE;
	int colorNavActive = Color.GREEN;

    public FormStepView(Context context, FormStep step, String title)
    {
        super(context);

		String color = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("color_nav");
		// The config value must be hex digits without '#', such as "FF0000"; Color.parseColor
		// throws IllegalArgumentException for anything else.
		if(color != null)
			colorNav = Color.parseColor("#" + color);

		String color2 = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("color_active");
		if(color2 != null)
			colorNavActive = Color.parseColor("#" + color2);

		String color3 = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("color_nav_text");
		if(color3 != null)
			colorNavText = Color.parseColor("#" + color3);

        // The layout is inflated without attaching, then added explicitly, so it becomes this
        // frame's only child.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_form_step_section, this, false);

        imvBackground = (ImageView)layout.findViewById(R.id.imv_background);
        imvBorder = (ImageView)layout.findViewById(R.id.imv_border);
        tvTitle = (TextView)layout.findViewById(R.id.tv_section_title);
        tvTitle.setText(title);
		tvTitle.setTextColor(colorNavText);
        // The step is tagged on the inner layout. FormStepSectionsView separately tags this outer
        // view, and that tag is the one its click handler reads.
        layout.setTag(step);
        addView(layout);

        setState(State.NORMAL);
    }

    /**
     * The state is stored before any redraw, so getState matches the last call. SELECTED fills the
     * tab with the nav colour and hides the border. ACTIVATED and NORMAL keep a transparent
     * background and a visible border, and tint the background image with the active colour or the
     * nav colour respectively.
     */
    public void setState(State state)
    {
        this.mState = state;

        if( state == State.SELECTED )
        {
            setBackgroundColor(colorNav);
            // SRC_IN keeps the image's shape and replaces its colour with the given one.
            imvBackground.setColorFilter(colorNav, PorterDuff.Mode.SRC_IN);
            imvBorder.setVisibility(View.GONE);
        }
        else if( state == State.ACTIVATED )
        {
            setBackgroundColor(Color.TRANSPARENT);
            imvBackground.setColorFilter(colorNavActive, PorterDuff.Mode.SRC_IN);
            imvBorder.setVisibility(View.VISIBLE);
        }
        else
        {
            setBackgroundColor(Color.TRANSPARENT);
            imvBackground.setColorFilter(colorNav, PorterDuff.Mode.SRC_IN);
            imvBorder.setVisibility(View.VISIBLE);
        }
    }

    public State getState()
    {
        return mState;
    }

    TextView tvTitle;
    ImageView imvBackground;
    ImageView imvBorder;
    State mState;
}
