/*
 * Hosts a slide-in menu over other content: once the children are attached, the second child
 * becomes a dimming overlay and the third the menu panel. openMenu and closeMenu run a value
 * animator between 0 and 1 that moves the panel in from the right, top or bottom edge according to
 * mPosition, and they forward each value to an optional sliding-panel listener. The isAnimating
 * flag and the panel's visibility together decide whether a new open or close may start. While the
 * menu is shown, the other children are disabled. The child lookup and setPosition are both
 * posted, so they run after attachment in the order they were queued.
 */
package com.pribedor.placeapp.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class MenuView extends FrameLayout {
    View mMenuView;
    View mMenuDimView;
    MenuPosition mPosition;

    /**
     * Panel width in dp for the RIGHT and LEFT positions.
     */
    private final int MAX_WIDTH = 260;
    /**
     * Margin in dp that keeps a top or bottom panel from covering the whole height.
     */
    private final int MAX_BOTTOM_MARGIN = 150;

    private boolean isAnimating;
    private SlidingPaneLayout.PanelSlideListener mSlidingListener;
    ValueAnimator mAnimator;

    public enum MenuPosition {
        RIGHT, TOP, BOTTOM, LEFT
    }

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuView, 0, 0);
        // index of the menu layout reference within the MenuView styleable
        int ref = a.getResourceId(7, 0);
        if (ref != 0) {
            // Inflated with this view as parent for its layout params but not attached; the posted
            // lookup in init later replaces this reference with the third child.
            mMenuView = LayoutInflater.from(context).inflate(ref, this, false);
        }
        a.recycle();
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuView, defStyleAttr, 0);
        // index of the menu layout reference within the MenuView styleable
        int ref = a.getResourceId(7, 0);
        if (ref != 0) {
            mMenuView = LayoutInflater.from(context).inflate(ref, this, false);
        }
        a.recycle();
        init();
    }

    private void init() {
        mPosition = MenuPosition.RIGHT;
        post(new Runnable() {
            @Override
            public void run() {
                // Requires at least three children, because indices 1 and 2 have fixed roles;
                // index 0 and any later children are the content that gets disabled.
                mMenuDimView = getChildAt(1);
                mMenuView = getChildAt(2);
                mMenuDimView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored mid-animation, so a second animator cannot start on top
                        // of the running one.
                        if (!isAnimating) {
                            if (isMenuOpened()) {
                                closeMenu();
                            } else {
                                openMenu();
                            }
                        }
                    }
                });
            }
        });
    }

    public void setSlidingListener(SlidingPaneLayout.PanelSlideListener mSlidingListener) {
        this.mSlidingListener = mSlidingListener;
    }

    public void setPosition(MenuPosition position) {
        mPosition = position;
        // Posted so it runs after init's child lookup, which was queued earlier and assigns
        // mMenuView.
        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params;

                switch (mPosition) {
                    case TOP:
                        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // A top panel spans the width, is sized by its content and ends at least
                        // 150 dp above the bottom edge; the bottom case mirrors this.
                        params.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(MAX_BOTTOM_MARGIN, getContext()));
                        params.gravity = Gravity.TOP;
                        break;
                    case BOTTOM:
                        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, (int) Utils.convertDpToPixel(MAX_BOTTOM_MARGIN, getContext()), 0, 0);
                        params.gravity = Gravity.BOTTOM;
                        break;
                    default:
                        // RIGHT and LEFT both land here: a 260 dp panel pinned to the right edge
                        // at full height.
                        params = new LayoutParams((int) Utils.convertDpToPixel(MAX_WIDTH, getContext()), LayoutParams.MATCH_PARENT);
                        params.setMargins(0, 0, 0, 0);
                        params.gravity = Gravity.RIGHT;
                }

                mMenuView.setLayoutParams(params);
                mMenuView.requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public boolean isMenuOpened(){
        // Open and closed are judged by the panel's visibility, which stays VISIBLE for the whole
        // close animation until it ends.
        return mMenuView.getVisibility() == VISIBLE;
    }

    public void openMenu() {
        if(!isMenuOpened() && !isAnimating) {
            mAnimator = ValueAnimator.ofFloat(0,1);

            // Made visible before animating so the slide can be seen.
            mMenuView.setVisibility(View.VISIBLE);
            mMenuDimView.setVisibility(View.VISIBLE);
            // The other children stay disabled for as long as the menu is open; only the end or
            // cancel of a close animation re-enables them.
            enableChildClick(false);

            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    if (mSlidingListener != null) {
                    mSlidingListener.onPanelOpened(MenuView.this);
                }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Value 0 puts the panel fully past its edge and 1 in place. For TOP the
                    // translation runs from -height to 0, for BOTTOM from height to 0, and
                    // otherwise from width to 0, so a 260 dp panel starts 260 dp right of where it
                    // rests.
                    float val = (float) animation.getAnimatedValue();
                    switch (mPosition) {
                        case TOP:
                            mMenuView.setTranslationY((val - 1) * mMenuView.getHeight());
                            break;
                        case BOTTOM:
                            mMenuView.setTranslationY((1 - val) * mMenuView.getHeight());
                            break;
                        default:
                            mMenuView.setTranslationX((1 - val) * mMenuView.getWidth());
                            break;
                    }
                    if (mSlidingListener != null) {
                        mSlidingListener.onPanelSlide(MenuView.this, val);
                    }
                }
            });
            mAnimator.start();
        }
    }

    public void closeMenu() {
        if(isMenuOpened() && !isAnimating) {
            // Runs from 1 to 0 with the same translation formulas, so the panel slides back out
            // the way it came.
            mAnimator = ValueAnimator.ofFloat(1,0);

            // Kept visible so the exit slide is drawn; the visibility change that marks the menu
            // closed happens only when the animation ends.
            mMenuView.setVisibility(View.VISIBLE);
            enableChildClick(false);

            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Both views become GONE only after the slide finishes, so isMenuOpened stays
                    // true until then.
                    mMenuDimView.setVisibility(View.GONE);
                    mMenuView.setVisibility(View.GONE);
                    mMenuView.setEnabled(false);
                    isAnimating = false;

                    if (mSlidingListener != null) {
                        mSlidingListener.onPanelClosed(MenuView.this);
                    }
                    enableChildClick(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Clears the flag so a later open or close call is not blocked.
                    isAnimating = false;
                    enableChildClick(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    switch (mPosition) {
                        case TOP:
                            mMenuView.setTranslationY((val - 1) * mMenuView.getHeight());
                            break;
                        case BOTTOM:
                            mMenuView.setTranslationY((1 - val) * mMenuView.getHeight());
                            break;
                        default:
                            mMenuView.setTranslationX((1 - val) * mMenuView.getWidth());
                            break;
                    }
                    if (mSlidingListener != null) {
                        mSlidingListener.onPanelSlide(MenuView.this, val);
                    }
                }
            });
            mAnimator.start();
        }
    }

    private void enableChildClick(boolean enabled) {
        // Every child except the overlay and the panel is switched, so the content underneath
        // cannot be clicked while the menu is up.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != mMenuDimView && v != mMenuView)
                v.setEnabled(enabled);
        }
    }
}
