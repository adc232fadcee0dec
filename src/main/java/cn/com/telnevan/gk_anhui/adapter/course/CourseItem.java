/*
 * Expandable header row for one course in the FlexibleAdapter list that shows only the course
 * name. Its sub items are CoursewareItem rows, which are not created in this class.
 */
package cn.com.telnevan.gk_anhui.adapter.course;

import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.cws.Course;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.viewholders.ExpandableViewHolder;

import java.util.List;

/**
 * 课程：可展开的标题行，子项为该课程的课件
 */
public class CourseItem extends AbstractExpandableHeaderItem<CourseItem.HeaderViewHolder, CoursewareItem> {
    private Course course;

    public CourseItem(Course course) {
        this.course = course;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_course_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.txtCourseName.setText(course.NAME);
    }

    /**
     * Extends ExpandableViewHolder so the library can expand and collapse the header row.
     */
    static class HeaderViewHolder extends ExpandableViewHolder {
        TextView txtCourseName;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtCourseName = (TextView) view.findViewById(R.id.txt_course_name);
        }
    }
}
