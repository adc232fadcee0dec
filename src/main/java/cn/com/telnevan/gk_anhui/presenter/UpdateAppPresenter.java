/*
 * Asks the update model for the latest release and, when its version code is greater than the
 * installed one, shows a dialog listing the new features. Confirming the dialog starts
 * DownloadService with the release's update URL. start() checks silently, while start(true) also
 * shows a toast when the app is already current. A failed check does nothing. For a forced update
 * the cancel label is empty, and the negative action exits the process.
 */
package cn.com.telnevan.gk_anhui.presenter;

import android.content.Context;
import android.content.Intent;

import cn.com.telnevan.gk_anhui.bean.APPUpdateBean;
import cn.com.telnevan.gk_anhui.contract.UpdateAppContract;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.modle.UpdateModel;
import cn.com.telnevan.gk_anhui.service.DownloadService;
import cn.com.telnevan.gk_anhui.utils.AppUtils;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;

import com.rey.material.app.Dialog;

import okhttp3.Response;

public class UpdateAppPresenter implements UpdateAppContract.Presenter {
	
	/**
	 * Used for the toast, the dialog and starting the download service.
	 */
	private Context context;
	private UpdateModel updateModel;

	public UpdateAppPresenter(Context context) {
		updateModel = new UpdateModel();
		this.context = context;
	}
	

	@Override
	public void start() {
		// A silent check: no toast is shown when no newer version exists.
		start(false);
	}

	@Override
	public void start(boolean showold) {
		updateModel.checkUpdate(new LoadObjectListener<APPUpdateBean>() {
			@Override
			public void onSuccess(APPUpdateBean appUpdateBean, Object... args) {
				if (appUpdateBean != null) {
					// Only a strictly greater version code counts as new. For example, server 12
					// against installed 12 goes to the else branch, and a null bean is ignored.
					if (appUpdateBean.version > AppUtils.getVersionCode()) {
						showDialog(appUpdateBean);
					}else {
						if (showold) {
							ToastUtils.showToast(context,"恭喜您，已经是最新版本！");
						}
					}
				}
			}

			@Override
			public void onFail(Response response, Object... args) {

			}
		});
	}

	@Override
	public void onDestroy() {
		if (updateModel != null) {
			updateModel.onDestroy();
		}
	}

	public void showDialog(final APPUpdateBean appUpdateBean) {
		String title = "发现新版本：" + appUpdateBean.versionLabel;
		String content = "";
		// Each feature is put on its own line, with a trailing newline. An empty list leaves the
		// content empty.
		for (String feature : appUpdateBean.features) {
			content += feature + "\n";
		}
		String cancelText = appUpdateBean.force ? "" : "暂不更新";
		DialogUtils.showDialog(context, title, content, "立即更新", cancelText, new DialogUtils.OnDialogListener2() {

			@Override
			public void onPositiveActionClicked(Dialog dialog) {
				// The download URL is passed under the extra key "url".
				context.startService(new Intent(context, DownloadService.class)
						.putExtra("url", appUpdateBean.updateUrl));
				dialog.dismiss();
			}

			@Override
			public void onNegativeActionClicked(Dialog dialog) {
				if (appUpdateBean.force) {
					// System.exit does not return, so a forced update never reaches the dismiss
					// below.
					System.exit(0);
				}
				dialog.dismiss();
			}
		});
	}

}
