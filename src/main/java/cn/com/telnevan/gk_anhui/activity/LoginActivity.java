/*
 * Lets a student sign in with a user name, a password and a college picked from a list fetched
 * from the server. The college list loads once when the screen is created and fills the adapter;
 * tapping a row stores the chosen college and shows its name. Login requires a chosen college and
 * sends the trimmed credentials with the college id. On success it stores the user name, password
 * and returned token in shared preferences before opening the main screen. Every request is held
 * in one composite subscription that is cleared in onDestroy.
 */
package cn.com.telnevan.gk_anhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.SelectCollegesAdapter;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.bean.CollegesBean;
import cn.com.telnevan.gk_anhui.listener.OnItemClickListener;
import cn.com.telnevan.gk_anhui.okhttp.ServerApi;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 登录：用户名、密码和所在学院
 */
public class LoginActivity extends BaseActivity {
    private EditText text_view_user_name;
    private EditText text_view_password;
    private TextView text_college;
    private SelectCollegesAdapter adapter;
    private CollegesBean college;
    /**
     * Holds the college request and every login request so onDestroy can cancel them together;
     * once unsubscribed, RxJava's CompositeSubscription unsubscribes anything added later at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleAndBackspace("学生登录");
        text_view_user_name = (EditText) findViewById(R.id.text_view_user_name);
        text_view_password = (EditText) findViewById(R.id.text_view_password);
        text_college = (TextView) findViewById(R.id.text_college);
        RecyclerView list_colleges = (RecyclerView) findViewById(R.id.list_colleges);
        list_colleges.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectCollegesAdapter(this, R.layout.item_college);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                // The chosen college is kept as the whole bean: its ID is what login sends, and
                // its NAME is only shown.
                college = adapter.getItemData(position);
                text_college.setText(college.NAME);
            }
        });
        list_colleges.setAdapter(adapter);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        // Results are moved to the main thread before touching the adapter; a failure only shows
        // the error message, and this screen offers no retry.
        subscriptions.add(ServerApi.getColleges().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CollegesBean>>() {
                    @Override
                    public void call(List<CollegesBean> colleges) {
                        adapter.setDatas(colleges);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                }));
    }

    private void onLogin() {
        // Only the college is checked before sending; the field's hint text doubles as the prompt.
        if (college == null) {
            showToast(text_college.getHint());
            return;
        }
        final String userName = text_view_user_name.getText().toString().trim();
        final String passWord = text_view_password.getText().toString().trim();
        showLoadingDialog();
        // Each call adds its own subscription to the composite, and both callbacks close the
        // dialog shown above.
        Subscription subscription = ServerApi.login(userName, passWord, college.ID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        disMissLoadingDialog();
                        EduSharedPreferences.saveValue("user_name", userName);
                        EduSharedPreferences.saveValue("pass_word", passWord);
                        EduSharedPreferences.saveValue("token", token);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen so Back from the main screen does not
                        // lead back to it.
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disMissLoadingDialog();
                        showToast(TextUtils.isEmpty(throwable.getMessage()) ? "登录失败,请检查" : throwable.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
