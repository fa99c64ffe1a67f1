/*
 * Shows a list of options in a drop-down popup centred under an anchor view and reports the tapped
 * row to the caller. The constructor inflates the detail layout once, binds its ListView to the
 * given adapter and listener, and creates one CustomPopupWindow. Each show call hands that same
 * inflated pane to the window. The window rewraps the pane, tints its background from the
 * color_nav config and positions it below the anchor.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

public class DetailPopupView {

    private CustomPopupWindow popupWindow;

    private LayoutInflater inflater;

    private OnItemSelectedListener listener;

    private View popUpView;

    Context mContext;

    /**
     * The listener may be null, in which case item taps are ignored.
     */
    public DetailPopupView(final BaseActivity context, ListAdapter adapter,
                                final OnItemSelectedListener listener) {
        super();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        popUpView = inflater.inflate(R.layout.layout_popup_detail, null);
        ListView content = (ListView) popUpView.findViewById(R.id.list_detail_option);
        content.setAdapter(adapter);
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DetailPopupView.this.listener != null) {
                    // popupWindow is read when the click happens, not when this listener is
                    // created. It is assigned at the end of the constructor, before any click can
                    // arrive. It is passed so the callback can dismiss the window.
                    DetailPopupView.this.listener.onItemClick(popupWindow, position);
                }
            }
        });

        popupWindow = new CustomPopupWindow(context);
    }

    public void show(View anchor) {
        this.popupWindow.showUnderView(anchor, popUpView);
    }

    public void show(View anchor, int width) {
        this.popupWindow.showUnderView(anchor, popUpView, width);
    }

    /**
     * Popup that wraps its content in a fresh FrameLayout on every show and closes on touches
     * outside itself.
     */
    public class CustomPopupWindow extends PopupWindow {

        private Context mContext;

        public CustomPopupWindow(Context context) {
            super(context);
            mContext = context;
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
            // An ACTION_OUTSIDE touch dismisses the popup and consumes the event. Returning false
            // for all other events lets the popup process them normally.
            setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        public void showUnderView(View anchor, View pane) {
            // The config value is hex without a leading '#'; for example "3F51B5" becomes
            // "#3F51B5" before parsing. When the value is absent, black is used.
            String nav_color = ConfigsDataHelper.getInstance(mContext).getConfig("color_nav");
            int navBarColor;
            if (nav_color != null) {
                String baseColor = "#";
                navBarColor = Color.parseColor(baseColor + nav_color);
            } else {
                navBarColor = Color.BLACK;
            }

            // create a version of the above color with alpha 99
            int manipulatedColor = Color.argb(99, Color.red(navBarColor), Color.green(navBarColor), Color.blue(navBarColor));

            // Popup background
            Drawable drawable = new ColorDrawable(manipulatedColor);
            this.setBackgroundDrawable(drawable);

            // The pane is detached from any earlier wrapper first, since addView needs a view with
            // no parent.
            FrameLayout contentRoot = new FrameLayout(anchor.getContext());
            if (pane.getParent() instanceof ViewGroup) {
                ((ViewGroup) pane.getParent()).removeView(pane);
            }
            contentRoot.addView(pane);
            setContentView(contentRoot);

            int[] anchorPos = new int[2];
            anchor.getLocationOnScreen(anchorPos);

            // A spec of 0 means UNSPECIFIED with size 0, so the content reports its natural width,
            // which the horizontal offset below needs.
            contentRoot.measure(0, 0);

            // Centres the popup under the anchor. For a 200px anchor and 120px content, xoff = 100
            // - 60 = 40.
            showAsDropDown(
                    anchor,
                    anchor.getWidth() / 2 - contentRoot.getMeasuredWidth() / 2,
                    0);
        }

        /**
         * Same as the other showUnderView, except the pane is laid out at the given width. A width
         * of 300 under a 200px anchor gives xoff = 100 - 150 = -50, so the popup overhangs the
         * anchor by 50px on each side.
         */
        public void showUnderView(View anchor, View pane, int width) {
            String nav_color = ConfigsDataHelper.getInstance(mContext).getConfig("color_nav");
            int navBarColor;
            if (nav_color != null) {
                String baseColor = "#";
                navBarColor = Color.parseColor(baseColor + nav_color);
            } else {
                navBarColor = Color.BLACK;
            }

            // create a version of the above color with alpha 99
            int manipulatedColor = Color.argb(99, Color.red(navBarColor), Color.green(navBarColor), Color.blue(navBarColor));

            // Popup background
            Drawable drawable = new ColorDrawable(manipulatedColor);
            this.setBackgroundDrawable(drawable);

            FrameLayout contentRoot = new FrameLayout(anchor.getContext());
            if (pane.getParent() instanceof ViewGroup) {
                ((ViewGroup) pane.getParent()).removeView(pane);
            }
            contentRoot.addView(pane, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(contentRoot);

            int[] anchorPos = new int[2];
            anchor.getLocationOnScreen(anchorPos);

            contentRoot.measure(0, 0);

            showAsDropDown(
                    anchor,
                    anchor.getWidth() / 2 - contentRoot.getMeasuredWidth() / 2,
                    0);
        }
    }

    /**
     * Receives the window along with the row position so the implementer can dismiss it after
     * handling the choice.
     */
    public interface OnItemSelectedListener {
        public void onItemClick(PopupWindow popupWindow,
                                int position);
    }

}
