// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): an
// item with sub items that are shown while it is expanded.
package eu.davidea.flexibleadapter.items;

import java.util.List;

public interface IExpandable<S> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<S> getSubItems();
}
