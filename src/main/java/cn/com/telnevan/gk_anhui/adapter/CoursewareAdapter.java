/*
 * Binds each Courseware item to a row with its name, study time, a circular progress value and an
 * icon glyph chosen by COURSEWARE_TYPE. The glyph is drawn with an icon font loaded from the app's
 * assets. Each bind logs the item's URL_CODE, and a tap on the row's root layout passes the
 * courseware to the optional listener.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.orhanobut.logger.Logger;

public class CoursewareAdapter extends BaseRecycleAdapter<Courseware> {

    /**
     * Tag under which Logger writes the URL_CODE line on every bind.
     */
    public static final String TAG = "CoursewareAdapter";

    /**
     * Used to reach the AssetManager for the icon font.
     */
    private Context context;

    public CoursewareAdapter(Context context, int detailLayoutId) {
        super(context, detailLayoutId, -1, -1);
        this.context = context;
    }

    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    protected void bindViewHolder(BaseRecycleAdapter<Courseware>.BaseViewHolder holder, final Courseware courseware) {
        // Read here only for the log line; the click handler passes the whole courseware instead.
        final String urlCode = courseware.URL_CODE;
        Logger.t(TAG).i("URL_CODE = " + urlCode);
        // setText returns the holder, so the title and time calls chain.
        holder.setText(R.id.txt_title, courseware.NAME)
                .setText(R.id.txt_learn_time, courseware.COURSE_TIME);
        CircleProgressBar circleProgressBar = (CircleProgressBar) holder.retrieveView(R.id.line_progress);
        circleProgressBar.setProgress(courseware.PERCENTAGE);
        TextView textView = (TextView) holder.retrieveView(R.id.img_play);
        // A new Typeface is created from the asset on every bind. The icon strings set below only
        // render as glyphs in this font.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        textView.setTypeface(iconfont);
        // Types "1" and "4" share the same icon. Any other value, including null, shows no icon.
        if ("1".equals(courseware.COURSEWARE_TYPE)) {
            textView.setText(R.string.icon_succinctly_explain);
        } else if ("2".equals(courseware.COURSEWARE_TYPE)) {
            textView.setText(R.string.icon_explain);
        } else if ("3".equals(courseware.COURSEWARE_TYPE)) {
            textView.setText(R.string.icon_question_analysis);
        } else if ("4".equals(courseware.COURSEWARE_TYPE)) {
            textView.setText(R.string.icon_succinctly_explain);
        } else {
            // Clears any glyph left on a reused view by an earlier row.
            textView.setText("");
        }
        holder.retrieveView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(courseware);
                }
            }
        });
    }

    @Override
    protected void bindHeaderViewHolder(BaseRecycleAdapter<Courseware>.BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseRecycleAdapter<Courseware>.BaseViewHolder holder) {

    }

    /**
     * Called with the courseware of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Courseware courseware);
    }
}
