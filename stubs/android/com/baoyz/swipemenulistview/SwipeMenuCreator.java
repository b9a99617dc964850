// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: builds the
// menu that a swipe on a row reveals.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
