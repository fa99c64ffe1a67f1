/*
 * Tells one listener when typing is done, from two sources: a keyboard action and the loss of
 * focus. Both go through notifyInputCompleted, so an edit ended with the action key and then left
 * can be reported twice.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An EditText that tells its listener once the user has finished typing: when it loses focus or
 * when the keyboard's action key (done, next, go...) is pressed.
 */
public class EditTextWithInputEvent extends AppCompatEditText {

    public interface InputEventListener {
        void onInputCompleted(EditText editText, Editable s);
    }

    /**
     * When null, completions are dropped.
     */
    private InputEventListener mInputEventListener;

    public EditTextWithInputEvent(Context context) {
        super(context);
        init();
    }

    public EditTextWithInputEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithInputEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action other than IME_NULL is a keyboard action key; IME_NULL comes with the
                // hardware Enter key, and only its key-down counts, so the key-up does not report
                // again.
                if (actionId != EditorInfo.IME_NULL
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    notifyInputCompleted();
                }
                // Not consumed, so the keyboard still moves on or closes as usual.
                return false;
            }
        });
    }

    public void setInputEventListener(InputEventListener listener) {
        // Replaces any earlier listener; only one is kept.
        mInputEventListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus reports nothing.
        if (!focused) {
            notifyInputCompleted();
        }
    }

    private void notifyInputCompleted() {
        if (mInputEventListener != null) {
            // Passes this field and its current text.
            mInputEventListener.onInputCompleted(this, getText());
        }
    }
}
