// small stand-in for SlidingMenu (jfeinstein10), which the registry does not serve; written for
// this app, called members only.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * a content view with a menu panel over its left 80%, opened by toggle(); sliding is a flag
 * that the host turns off in landscape.
 */
public class SlidingMenu extends FrameLayout {

    private View content;
    private View menu;
    private boolean slidingEnabled = true;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** the menu is hidden until shown. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** shows the menu when hidden, hides it when shown. */
    public void toggle() {
        // Shows or hides the menu at once, with none of the library's sliding animation or touch
        // dragging.
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** hides the menu. */
    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void setSlidingEnabled(boolean enabled) {
        // The flag is only stored here. In the library, turning sliding off stops touch from
        // dragging the menu open.
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    private void showMenu() {
        if (menu == null || isMenuShowing()) {
            return;
        }
        menu.setVisibility(VISIBLE);
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            menu.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.8f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** told when the menu opens. */
    public interface OnOpenListener {
        void onOpen();
    }
}
