/*
 * Draws a copy of the current section's header pinned over the top of a RecyclerView and makes
 * that copy clickable. attachToRecyclerView creates one header view holder from the adapter, then
 * registers this decoration and its touch listener. Each onDrawOver rebinds that holder for the
 * first visible item and re-measures it. It then draws the copy at the top, or pushed up against
 * the next header item. The draw pass stores headerOffset and headerShowing, and the touch
 * listener reads both to hit-test and forward taps, so taps follow the most recent drawn position.
 */
package com.galtadex.core.stickyheader;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = StickyHeaderDecoration.class.getSimpleName();

    private StickyHeaderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * A single holder is reused for every section and rebound on each draw rather than recreated;
     * it is drawn directly and never joins the RecyclerView's own item views.
     */
    private RecyclerView.ViewHolder headerHolder;
    /**
     * Set true after each draw that found a first visible position and false when none was found;
     * taps on the header are handled only while it is true.
     */
    private boolean headerShowing = false;
    /**
     * Vertical shift applied to the header in the last draw, always 0 or negative; touch
     * coordinates are compared against the header's bounds moved by this amount.
     */
    private float headerOffset = 0f;

    private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Returning true on ACTION_DOWN inside the drawn header claims the gesture, so
            // RecyclerView sends the rest of it, including ACTION_UP, to onTouchEvent below
            // instead of scrolling or passing it to the items beneath.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (headerHolder != null
                        && e.getY() >= headerHolder.itemView.getTop() + headerOffset
                        && e.getY() <= headerHolder.itemView.getBottom() + headerOffset
                        && e.getX() >= headerHolder.itemView.getLeft()
                        && e.getX() <= headerHolder.itemView.getRight()
                        && headerShowing) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {
            // A click fires on ACTION_UP only if the finger is still inside the header's drawn
            // bounds; a gesture that ends outside them does nothing.
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                if (headerHolder != null
                        && e.getY() >= headerHolder.itemView.getTop() + headerOffset
                        && e.getY() <= headerHolder.itemView.getBottom() + headerOffset
                        && e.getX() >= headerHolder.itemView.getLeft()
                        && e.getX() <= headerHolder.itemView.getRight()
                        && headerShowing) {

                    // The y coordinate is shifted back by headerOffset into the header's own
                    // layout space, where it sits at 0,0. Example: with offset -20, a touch at y
                    // 10 is looked up at y 30.
                    View target = findViewAt(headerHolder.itemView, e.getX(), e.getY() - headerOffset);
                    if (target != null) {
                        target.performClick();
                    } else {
                        headerHolder.itemView.performClick();
                    }
                }
            }
        }
    };

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same RecyclerView again returns early, so the decoration and touch
        // listener are never added twice.
        if (this.recyclerView == recyclerView) {
            return;
        }
        // Listeners are removed from the previous RecyclerView before switching; passing null only
        // detaches.
        if (this.recyclerView != null) {
            removeListeners(this.recyclerView);
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null && this.adapter != null) {
            // The header holder is created once per attach, with the RecyclerView as parent;
            // layoutHeader gives it an initial size, which every draw recomputes.
            this.headerHolder = this.adapter.createHeaderViewHolder(recyclerView);
            layoutHeader();

            addListeners();
        }
    }

    private void addListeners() {
        if (this.recyclerView != null) {
            this.recyclerView.addItemDecoration(StickyHeaderDecoration.this);
            this.recyclerView.addOnItemTouchListener(touchListener);
        }
    }

    private void removeListeners(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(StickyHeaderDecoration.this);
            recyclerView.removeOnItemTouchListener(touchListener);
        }
    }

    /**
     * Walks depth-first and returns the deepest view containing the point. The point is shifted
     * by each parent's offset before it is compared against that parent's children.
     */
    private static View findViewAt(View view, float x, float y) {
        if (view == null) {
            return null;
        }
        if (x >= view.getLeft() && x <= view.getRight()
                && y >= view.getTop() && y <= view.getBottom()) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children are tried in index order and the first one containing the point wins;
                // if none does, this view itself is returned.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = findViewAt(group.getChildAt(i), x - view.getLeft(), y - view.getTop());
                    if (child != null) {
                        return child;
                    }
                }
            }
            return view;
        }
        return null;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.LayoutManager layoutMgr = parent.getLayoutManager();
        if (layoutMgr == null) {
            this.headerShowing = false;
            return;
        }
        int firstItemPosition = -1;
        // Only a LinearLayoutManager yields a first visible position; with any other manager, or
        // with no visible item, firstItemPosition stays -1 and the header is neither drawn nor
        // clickable.
        if (layoutMgr instanceof LinearLayoutManager) {
            firstItemPosition = ((LinearLayoutManager) layoutMgr).findFirstVisibleItemPosition();
        }
        if (firstItemPosition == -1) {
            this.headerShowing = false;
            return;
        }
        // Rebinding and re-measuring on every draw make the header's content and size follow
        // whichever section the first visible item belongs to.
        updateHeader(firstItemPosition);

        // A header item inside the header's band pushes the floating copy up against it; otherwise
        // the copy is drawn at the top.
        View itemUnderHeader = findItemUnderHeader(parent);
        if (itemUnderHeader != null) {
            drawHeaderAbove(c, itemUnderHeader);
        } else {
            drawHeader(c);
        }

        // Set even when drawHeaderAbove placed the copy fully above the visible area, for example
        // at offset -48 for a 48 px header.
        this.headerShowing = true;
    }

    private void updateHeader(int firstItemPosition) {
        if (this.adapter != null && this.headerHolder != null) {
            int headerPosition = this.adapter.getHeaderPositionForItem(firstItemPosition);
            // A result of -1 leaves the holder bound to its previous section, though it is still
            // re-measured.
            if (headerPosition != -1) {
                this.adapter.bindHeaderViewHolder(headerHolder, headerPosition);
            }
            layoutHeader();
        }
    }

    private void drawHeader(Canvas c) {
        if (c != null && this.headerHolder != null) {
            c.save();
            c.translate(0, 0);
            // Resetting the offset keeps touch hit-testing aligned with a header drawn at the top.
            this.headerOffset = 0f;
            headerHolder.itemView.draw(c);
            c.restore();
        }
    }

    private void drawHeaderAbove(Canvas c, View itemUnderHeader) {
        if (c != null && this.headerHolder != null && itemUnderHeader != null) {
            c.save();
            // Aligns the header's bottom with the item's top. Example: a 48 px header and the next
            // header item at top 30 give offset -18, so the copy spans -18 to 30. When that item
            // is itself at top 0, the offset is -48 and only the real header item shows.
            this.headerOffset = itemUnderHeader.getTop() - this.headerHolder.itemView.getHeight();
            c.translate(0, itemUnderHeader.getTop() - this.headerHolder.itemView.getHeight());
            headerHolder.itemView.draw(c);
            c.restore();
        }
    }

    private View findItemUnderHeader(RecyclerView parent) {
        if (parent != null && adapter != null && headerHolder != null) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
                if (firstVisibleItemPosition > lastVisibleItemPosition) return null;
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View itemView = llm.findViewByPosition(i);
                    // Only items whose top is at or above the header's bottom edge are considered.
                    // Among them, the first one that is its own section header is returned,
                    // meaning its position equals getHeaderPositionForItem of itself.
                    if (itemView != null && itemView.getTop() <= headerHolder.itemView.getBottom()) {
                        // Check if item is a header
                        int headerPosition = adapter.getHeaderPositionForItem(i);
                        if (i == headerPosition) {
                            return itemView;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void layoutHeader() {
        if (recyclerView != null && headerHolder != null) {
            // Width is forced to the RecyclerView's width and height is left unspecified.
            // getChildMeasureSpec then subtracts the padding and applies the header's layout
            // params, which must be set. Example: width 1080, 16 px padding on each side and
            // MATCH_PARENT give an exact width of 1048.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                    headerHolder.itemView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                    headerHolder.itemView.getLayoutParams().height);

            headerHolder.itemView.measure(childWidthSpec, childHeightSpec);

            // The header is placed at 0,0 in its own space; drawing translates it, and
            // headerOffset records that translation for touches.
            headerHolder.itemView.layout(0, 0, headerHolder.itemView.getMeasuredWidth(), headerHolder.itemView.getMeasuredHeight());
        }
    }
}
