// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: a ListView
// whose rows show the creator's menu items when swiped left. A left swipe past half the menu width
// opens the row's menu (at once, no animation); a tap on menu item i reports (position, menu, i) to
// the OnMenuItemClickListener and closes the menu unless the listener returns true. A right swipe
// or a tap elsewhere closes an open menu. Taps on row content with no menu open are plain ListView
// item clicks.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Has no setSwipeDirection, interpolators or smoothOpenMenu, which the library's list offers, so
 * menus only open from the right.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;

    private SwipeMenuLayout openRow;   // the row whose menu is open, if any
    private SwipeMenuLayout touchRow;  // the row under the current gesture's down event
    private int touchPosition;
    private float downX, downY;
    private int startOffset;
    private boolean swiping;           // a horizontal swipe is in progress
    private boolean ownGesture;        // the gesture is handled here, not passed to the ListView
    private boolean swallowGesture;    // the gesture only closed an open menu; the rest is ignored

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Wraps the adapter so each row view sits in a SwipeMenuLayout next to its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** The row container shown for an adapter position, or null when that row is not on screen. */
    public SwipeMenuLayout getMenuLayout(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    void menuItemClicked(SwipeMenuLayout row, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) row.close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                swiping = ownGesture = swallowGesture = false;
                downX = x;
                downY = y;
                touchPosition = pointToPosition((int) x, (int) y);
                touchRow = touchPosition == INVALID_POSITION ? null : getMenuLayout(touchPosition);
                if (openRow != null && openRow.isOpen()) {
                    if (touchRow != openRow) {
                        // A tap elsewhere only closes the open menu.
                        openRow.close();
                        openRow = null;
                        swallowGesture = true;
                        return true;
                    }
                    // On the open row: the menu area goes to the item views, the content is ours.
                    ownGesture = x < openRow.getLeft() + openRow.getMenuView().getLeft();
                    if (ownGesture) return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (swallowGesture) return true;
                if (swiping) {
                    touchRow.setOffset(startOffset - (int) (x - downX));
                    return true;
                }
                float dx = x - downX, dy = y - downY;
                if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    touchRow.ensureMenu(menuCreator);
                    if (touchRow.getMenuWidth() > 0) {
                        startSwipe(ev);
                        touchRow.setOffset(startOffset - (int) dx);
                        return true;
                    }
                }
                return ownGesture || super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swallowGesture) {
                    swallowGesture = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Distance alone decides; the library's row also opens on a fast leftward
                    // fling shorter than half the menu width.
                    if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                        if (openRow == touchRow) openRow = null;
                    }
                    if (swipeListener != null) swipeListener.onSwipeEnd(touchPosition);
                    return true;
                }
                if (ownGesture) {
                    // A tap on the content of the open row closes its menu.
                    ownGesture = false;
                    openRow.close();
                    openRow = null;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            default:
                return swallowGesture || ownGesture || swiping || super.dispatchTouchEvent(ev);
        }
    }

    private void startSwipe(MotionEvent ev) {
        swiping = true;
        startOffset = touchRow.getOffset();
        if (!ownGesture) {
            // The ListView (and any pressed menu item) saw the down: cancel so no click follows.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        ownGesture = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (swipeListener != null) swipeListener.onSwipeStart(touchPosition);
    }

    /** Delegates to the caller's adapter and wraps each row view with its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View oldContent = row == null ? null : row.getContentView();
            View content = adapter.getView(position, oldContent, parent);
            if (row == null) {
                row = new SwipeMenuLayout(SwipeMenuListView.this, content);
            } else if (content != oldContent) {
                row.setContentView(content);
            }
            if (row == openRow) openRow = null;
            row.bind(position, menuCreator);
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
