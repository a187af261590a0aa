// Stand-in for com.weigan.loopview.OnItemSelectedListener (the androidWheelView LoopView library),
// which no registry here serves.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    /**
     * The wheel came to rest on the item at this index of the list given to setItems.
     */
    void onItemSelected(int index);
}
