/*
 * Shows one class's courseware. newInstance packs the course id, plan id and name into the
 * arguments. onCreateView then sets the toolbar title to the name and places a CoursewareFragment,
 * built from the same three values, under it.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseBackFragment;

/**
 * 班级的课件列表：带返回的标题栏（班级名称），下面是 CoursewareFragment
 */
public class ClassCoursewareFragment extends BaseBackFragment {
    private static final String CID = "cid";
    private static final String EPLANID = "eplanid";
    private static final String NAME = "name";

    public static ClassCoursewareFragment newInstance(String cid, String eplanId, String name) {
        ClassCoursewareFragment fragment = new ClassCoursewareFragment();
        Bundle args = new Bundle();
        args.putString(CID, cid);
        args.putString(EPLANID, eplanId);
        args.putString(NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_courseware, container, false);
        // getArguments() is read without a check, so this fragment must be created through
        // newInstance.
        initToolbarNav((Toolbar) view.findViewById(R.id.toolbar), getArguments().getString(NAME));
        // The child is added only on a fresh start: after recreation the child fragment manager
        // restores the existing CoursewareFragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_courseware, CoursewareFragment.newInstance(getArguments().getString(CID),
                            getArguments().getString(EPLANID), getArguments().getString(NAME)))
                    .commit();
        }
        return view;
    }
}
