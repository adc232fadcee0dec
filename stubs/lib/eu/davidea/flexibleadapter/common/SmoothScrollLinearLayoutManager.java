// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): a
// vertical LinearLayoutManager (the smooth scrolling speed is not copied).
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
