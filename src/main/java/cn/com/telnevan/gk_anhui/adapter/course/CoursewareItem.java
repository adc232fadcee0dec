/*
 * List row for one courseware under a course header, showing its name, study time, progress and a
 * type icon. A click runs openCourseware, which rejects any URL_CODE other than htmlv1 or videov1
 * with a toast and otherwise builds an Intent for the courseware screen carrying the token, plan
 * id and courseware. When the app has no photo yet and COURSE_CODE is not -1, that Intent is
 * wrapped inside one for the photo collection screen instead of being started directly.
 */
package cn.com.telnevan.gk_anhui.adapter.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;

import com.dinuscxj.progressbar.CircleProgressBar;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 课程下的一个课件；点击打开课件目录（与课件列表页相同）
 */
public class CoursewareItem extends AbstractSectionableItem<CoursewareItem.ViewHolder, CourseItem> {
    private String courseId;
    private String courseName;
    private String eplanId;
    private Courseware courseware;

    public CoursewareItem(String courseId, String courseName, String eplanId, Courseware courseware) {
        // Created with no header item; the parent course is not linked here.
        super(null);
        this.courseId = courseId;
        this.courseName = courseName;
        this.eplanId = eplanId;
        this.courseware = courseware;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_course_content;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.txtTitle.setText(courseware.NAME);
        holder.txtLearnTime.setText(courseware.COURSE_TIME);
        holder.progress.setProgress(courseware.PERCENTAGE);
        Context context = holder.itemView.getContext();
        // The play icon is a glyph from the bundled icon font, so the font is loaded from assets
        // on each bind before an icon string is set.
        holder.imgPlay.setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
        // Types 1 and 4 share one icon and types 2 and 3 each have their own; for any other type
        // the text is not set here.
        if ("1".equals(courseware.COURSEWARE_TYPE) || "4".equals(courseware.COURSEWARE_TYPE)) {
            holder.imgPlay.setText(R.string.icon_succinctly_explain);
        } else if ("2".equals(courseware.COURSEWARE_TYPE)) {
            holder.imgPlay.setText(R.string.icon_explain);
        } else if ("3".equals(courseware.COURSEWARE_TYPE)) {
            holder.imgPlay.setText(R.string.icon_question_analysis);
        }
        // The listener goes on the inner layout view, not itemView, and is replaced on every bind
        // with one bound to this item.
        holder.itemView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseware(v.getContext());
            }
        });
    }

    /**
     * 只打开 htmlv1、videov1 课件；未采集照片且 COURSE_CODE 不为 -1 时先采集照片
     */
    private void openCourseware(Context context) {
        String urlCode = courseware.URL_CODE;
        // A null or empty code is rejected the same way as any code other than htmlv1 or videov1,
        // so only those two ever reach the courseware screen.
        if (TextUtils.isEmpty(urlCode) || (!"htmlv1".equals(urlCode) && !"videov1".equals(urlCode))) {
            ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), R.string.str_not_support_cw);
            return;
        }
        // The courseware Intent is built first so it can either start now or ride along as the
        // target after photo collection.
        Intent i = new Intent(context, CoursewareActivity.class);
        i.putExtra("token", EduSharedPreferences.getToken());
        i.putExtra("eplan_id", eplanId);
        i.putExtra("courseware", courseware);
        // Photo collection is skipped once the app reports a photo, and always for courseware
        // whose COURSE_CODE is -1.
        if (!BaseApplication.getInstance().isHasPhoto() && courseware.COURSE_CODE != -1) {
            Intent intent = new Intent(context, PhotoCollectionActivity.class);
            intent.putExtra("come_from", 2);
            intent.putExtra("pid", eplanId);
            intent.putExtra("jump", courseware.COURSE_CODE);
            // come_from is fixed at 2 here, and the prepared courseware Intent is carried as the
            // intent extra alongside the plan id and course code.
            intent.putExtra("intent", i);
            context.startActivity(intent);
        } else {
            context.startActivity(i);
        }
    }

    static class ViewHolder extends FlexibleViewHolder {
        TextView txtTitle;
        TextView txtLearnTime;
        CircleProgressBar progress;
        TextView imgPlay;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtLearnTime = (TextView) view.findViewById(R.id.txt_learn_time);
            progress = (CircleProgressBar) view.findViewById(R.id.line_progress);
            imgPlay = (TextView) view.findViewById(R.id.img_play);
        }
    }
}
