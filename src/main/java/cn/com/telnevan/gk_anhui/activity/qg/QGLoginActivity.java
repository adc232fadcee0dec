/*
 * Student login screen. It shows the current school and, when more than one school is stored, lets
 * the user switch schools through a popup list. It passes the trimmed user name and password to
 * the contract presenter. The toolbar scan action opens ScannerActivity with request code 1001,
 * and a RESULT_OK return reruns initEvent so the header shows the scanned school. The presenter
 * reports back through showLoading, closeLoading, loginOK and loginError, and a successful login
 * replaces this screen with MainActivity. Picking a school writes it to SchoolInfoModel and to the
 * application-wide current school before the header is rebuilt.
 */
package cn.com.telnevan.gk_anhui.activity.qg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.contract.QGLoginContract;
import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.modle.SchoolInfoModel;
import cn.com.telnevan.gk_anhui.presenter.QGLoginPresenter;
import cn.com.telnevan.gk_anhui.utils.PopupWindowList;
import cn.com.telnevan.gk_anhui.utils.ScreenUtils;
import cn.com.telnevan.gk_anhui.view.MenuTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QGLoginActivity extends BaseActivity implements QGLoginContract.View, PopupWindowList.PopupWindowListCallBack<SchoolInfo> {

    /**
     * Intent extra key; if the string stored under it is not empty, initView shows it as a toast
     * when the screen opens.
     */
    public static final String MESSAGE_KEY = "message_key";
    @BindView(R.id.text_view_user_name)
    EditText text_view_user_name;
    @BindView(R.id.text_view_password)
    EditText text_view_password;
    @BindView(R.id.text_school_name)
    TextView text_school_name;
    @BindView(R.id.image_top_article)
    SimpleDraweeView image_top_article;
    @BindView(R.id.image_arrows)
    ImageView image_arrows;

    /**
     * Set only in setPresenter; onLogin dereferences it, so it must be assigned before the login
     * button is pressed.
     */
    QGLoginContract.Presenter mPresenter;

    /**
     * Loaded from the model in initEvent only when a current school exists; it is the data source
     * for the popup list.
     */
    private List<SchoolInfo> schoolInfos;
    private SchoolInfoModel model;
    /**
     * Request code for the scanner; onActivityResult reacts only to this code combined with
     * RESULT_OK.
     */
    private final int code = 1001;
    private PopupWindowList<SchoolInfo> popupWindowList;
    /**
     * Toggle flag: a tap while it is true only clears it, so the list is opened on alternate taps;
     * onItemClick also clears it.
     */
    private boolean isPopShow = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qg_login);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    private void initView() {
        String message = getIntent().getStringExtra(MESSAGE_KEY);
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView text = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        text.setText("学生登录");

        toolbar.inflateMenu(R.menu.menu_item);
        // The menu item's action view is a MenuTextView, and tapping it starts the scanner for a
        // result under code.
        MenuTextView icon_scan = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        icon_scan.setTextColor(Color.WHITE);
        icon_scan.setMenuTextView(getString(R.string.icon_scan), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                startActivityForResult(new Intent(QGLoginActivity.this, ScannerActivity.class), code);
            }
        });
        // Wraps the school DAO from the application's DAO session; initEvent reads from it and
        // onItemClick writes to it.
        model = new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());

        // The new presenter is not kept here; mPresenter is assigned only through setPresenter.
        new QGLoginPresenter(this);
    }

    private void initEvent() {
        // With no current school this method changes nothing, so the earlier text and listeners
        // stay in place.
        SchoolInfo schoolInfo = BaseApplication.getInstance().getSchoolInfo();
        if (schoolInfo != null) {
            text_school_name.setText(schoolInfo.getSchool_name());
            schoolInfos = model.loadAll();
            // The arrow and tap-to-switch listeners appear only with two or more stored schools.
            // With one or none they are hidden and cleared, which matters because initEvent reruns
            // after each scan or pick.
            if (schoolInfos.size() > 1) {
                image_arrows.setVisibility(View.VISIBLE);
                image_top_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSchoolList();
                    }
                });
                text_school_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSchoolList();
                    }
                });
            } else {
                image_arrows.setVisibility(View.GONE);
                image_top_article.setOnClickListener(null);
                text_school_name.setOnClickListener(null);
            }
        }
    }

    private void showSchoolList() {
        if (!isPopShow) {
            isPopShow = true;
            if (popupWindowList == null) {
                popupWindowList = new PopupWindowList<>(this);
            }
            // The popup is anchored to the school name and is three quarters of the screen width
            // by integer division, e.g. 1080 px gives 1080/4*3 = 810.
            popupWindowList.showList(this, text_school_name, schoolInfos, ScreenUtils.getScreenWidth(this) / 4 * 3, 4);
        } else {
            isPopShow = false;
        }
    }

    @OnClick(R.id.btn_login)
    public void onLogin() {
        // Both fields are trimmed, so leading or trailing spaces never reach the presenter.
        mPresenter.onLogin(text_view_user_name.getText().toString().trim(), text_view_password.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner refreshes the header; a cancelled scan leaves
        // it unchanged.
        if (requestCode == code && resultCode == Activity.RESULT_OK) {
            /**
             * 更新UI
             * */
            initEvent();
        }
    }

    @Override
    public void showLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        super.disMissLoadingDialog();
    }

    @Override
    public void loginOK() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so going back from MainActivity
        // does not return here.
        this.finish();
    }

    @Override
    public void loginError(String msg) {
        showToast(msg);
    }

    @Override
    public void setPresenter(QGLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemClick(int position, SchoolInfo schoolInfo) {
        // Dismisses the list, marks the chosen school as used in storage, makes it the
        // application's current school, and then rebuilds the header from it.
        popupWindowList.dismissPop();
        model.upSchoolInfoUsedState(schoolInfo);
        BaseApplication.getInstance().setSchoolInfo(schoolInfo);
        initEvent();
        // Reset here so that the next tap on the header opens the list again.
        isPopShow = false;
    }

    @Override
    public void onDismissCallback() {

    }

    @Override
    public void setItemContent(TextView textView, SchoolInfo schoolInfo) {
        // Each popup row shows only the school name.
        textView.setText(schoolInfo.getSchool_name());
    }

}
