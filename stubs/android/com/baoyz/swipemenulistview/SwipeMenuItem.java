// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: one button of
// a swipe menu (background, width in pixels, icon resource).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Lacks the library's title, title size and colour, and its drawable-icon and resource-background
 * setters.
 */
public class SwipeMenuItem {
    private Drawable background;
    private int width;
    private int iconResId;

    /** The context is accepted for the callers' sake; the icon is resolved when the view is built. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        this.iconResId = resId;
    }

    /** The icon resource id, or 0 when none was set. */
    public int getIconResId() {
        return iconResId;
    }
}
