/*
 * FlexibleAdapter over a mixed list of course header items and their courseware items; the
 * listeners object goes straight to the library.
 */
package cn.com.telnevan.gk_anhui.adapter.course;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * 课程列表：课程（可展开）及其课件
 */
public class CourseAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public CourseAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners);
    }
}
