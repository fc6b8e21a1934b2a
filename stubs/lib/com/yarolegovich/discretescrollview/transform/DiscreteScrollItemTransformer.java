/*
 * Replacement for DiscreteScrollView's item transformer type (com.yarolegovich:discrete-scrollview),
 * which no package registry serves.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: -1 one item left of the centre, 0 at the centre, 1 one item right. */
    void transformItem(View item, float position);
}
