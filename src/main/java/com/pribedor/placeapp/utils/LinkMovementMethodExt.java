/*
 * Handles touches on linked text in a TextView. URL links open in BrowserActivity with the link
 * and a title as extras, while other touches and span types go to the stock LinkMovementMethod.
 * One shared instance is reused, and getInstance rewrites its context and title on each call.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;

public class LinkMovementMethodExt extends LinkMovementMethod {

    private static LinkMovementMethodExt sInstance;

    private Context context;
    private String title;
    private String link;

    /**
     * Whatever context and title were passed last are used by every TextView sharing this
     * instance, so call it again when the screen or title changes.
     */
    public static LinkMovementMethodExt getInstance(Context context,
                                                    String title) {
        if (sInstance == null) {
            sInstance = new LinkMovementMethodExt();

        }
        sInstance.context = context;

        sInstance.title = title;

        return sInstance;

    }

    // Opens tapped URL links in the in-app BrowserActivity instead of an external browser
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removes padding and adds the scroll offsets so that x and y are in the layout's own
            // coordinates before the character offset is looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {
                if (link[0] instanceof URLSpan) {
                    // A DOWN on a URL falls through to super. Only UP starts the browser and
                    // consumes the event, even when startActivity throws.
                    if (action == MotionEvent.ACTION_UP) {
                        try {
                            Intent intent = new Intent(context,
                                    BrowserActivity.class);
                            intent.putExtra("_url",
                                    ((URLSpan) link[0]).getURL());
                            this.link = ((URLSpan) link[0]).getURL();
                            intent.putExtra("_title", this.title);

                            context.startActivity(intent);
                        } catch (Exception e) {

                        }

                        return true;

                    }
                }
            }

        }
        // Moves, cancels, touches on no span, and non-URL clickable spans all get the default link
        // handling.
        return super.onTouchEvent(widget, buffer, event);
    }

}
