package com.belsavik.library.view;

/**
 * Implemented by an adapter that feeds a FastScroller: the text shown in the bubble while the
 * handle points at an adapter position.
 */
public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
