package cn.com.telnevan.gk_anhui.base;

/**
 * 首页底部标签下的主页面
 */
public class BaseMainFragment extends BaseFragment {
}
