/*
 * Replacement for DiscreteScrollView's InfiniteScrollAdapter (com.yarolegovich:discrete-scrollview),
 * which no package registry serves. The app only declares a field of this type.
 */
package com.yarolegovich.discretescrollview;

/**
 * Not an adapter here, unlike the library's wrapping RecyclerView adapter.
 */
public class InfiniteScrollAdapter {
}
