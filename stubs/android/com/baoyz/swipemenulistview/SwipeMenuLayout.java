// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: the row
// container SwipeMenuListView puts around each adapter view. It holds the row content and, to its
// right, the menu built by the creator; opening the menu lays the content out shifted left by the
// menu width (at once, no animation), so the menu item views show on the right.
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Builds its own menu from the creator, where the library's SwipeMenuLayout is given a ready
 * SwipeMenuView; here the menu view is a plain LinearLayout.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final SwipeMenuListView list;
    private final LinearLayout menuView;
    private View contentView;
    private SwipeMenu menu;
    private SwipeMenuCreator builtWith;
    private int position = -1;
    private int menuWidth;
    private int offset;

    SwipeMenuLayout(SwipeMenuListView list, View content) {
        super(list.getContext());
        this.list = list;
        menuView = new LinearLayout(list.getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setVisibility(INVISIBLE);
        addView(menuView);
        setContentView(content);
    }

    void setContentView(View content) {
        if (contentView != null) removeView(contentView);
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        contentView = content;
        addView(content);
    }

    /** Binds the row to an adapter position: closed, with a menu from the current creator. */
    void bind(int position, SwipeMenuCreator creator) {
        this.position = position;
        ensureMenu(creator);
        setOffset(0);
    }

    /** (Re)builds the menu when the creator changed since the last build. */
    void ensureMenu(SwipeMenuCreator creator) {
        // Rebuilds only when the creator object differs, whereas the library makes a row's menu
        // once, when the row is first created, and keeps it on reuse.
        if (creator == builtWith && menu != null) return;
        builtWith = creator;
        menu = new SwipeMenu(getContext());
        if (creator != null) creator.create(menu);
        menuView.removeAllViews();
        menuWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            if (item.getIconResId() != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.getIconResId());
                itemView.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            itemView.setTag(index);
            itemView.setFocusable(false);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.menuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView);
            menuWidth += item.getWidth();
        }
    }

    public View getContentView() {
        return contentView;
    }

    /** The menu container; child i is the view of menu item i (its tag is the Integer i). */
    public ViewGroup getMenuView() {
        return menuView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /** The adapter position this row was last bound to. */
    public int getPosition() {
        return position;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean isOpen() {
        return menuWidth > 0 && offset == menuWidth;
    }

    public void open() {
        setOffset(menuWidth);
    }

    public void close() {
        setOffset(0);
    }

    int getOffset() {
        return offset;
    }

    /** Shifts the content left by {@code value} pixels (clamped to 0..menu width), laid out at once. */
    void setOffset(int value) {
        offset = Math.max(0, Math.min(menuWidth, value));
        menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        place();
        invalidate();
    }

    private void place() {
        int w = getWidth(), h = getHeight();
        contentView.layout(-offset, 0, w - offset, h);
        menuView.layout(w - offset, 0, w - offset + menuWidth, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place();
    }
}
