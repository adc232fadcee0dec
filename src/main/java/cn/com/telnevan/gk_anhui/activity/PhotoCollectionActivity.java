/*
 * Takes a photo with the system camera, saves it as a JPEG in the cache and uploads it, then
 * either continues or returns to the caller. Without an output file the camera returns only a
 * small bitmap in the result extras under "data", and that bitmap is what gets shown and uploaded.
 * On success the app-wide has-photo flag is set. A Parcelable "intent" extra, if present, is
 * started next; otherwise the activity returns RESULT_OK carrying all of its own extras back.
 */
package cn.com.telnevan.gk_anhui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.okhttp.ServerApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 照片采集：拍照并上传后，课件继续打开 intent，考试返回 RESULT_OK 和传入的参数
 */
public class PhotoCollectionActivity extends BaseActivity {
    private static final int CAMERA_CODE = 1;
    private ImageView img_photo;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_collection);
        setTitleAndBackspace("照片采集");
        img_photo = (ImageView) findViewById(R.id.img_photo);
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or a result without extras is ignored, leaving the screen ready for
        // another try.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                img_photo.setImageBitmap(photo);
                upload(photo);
            }
        }
    }

    private void upload(Bitmap photo) {
        // The same cache file is overwritten on every upload, and quality 90 trades size for
        // detail. If writing fails, nothing is uploaded.
        File file = new File(getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            showToast("照片保存失败");
            return;
        }
        showLoadingDialog();
        // pid is passed as given, and come_from is sent as text, "0" when the extra is missing.
        subscription = ServerApi.uploadImg(getIntent().getStringExtra("pid"),
                String.valueOf(getIntent().getIntExtra("come_from", 0)), Collections.singletonList(file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ok) {
                        disMissLoadingDialog();
                        BaseApplication.getInstance().setHasPhoto(true);
                        Intent next = getIntent().getParcelableExtra("intent");
                        if (next != null) {
                            startActivity(next);
                        } else {
                            // Copying the incoming extras lets the caller read back the parameters
                            // it passed in.
                            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
                        }
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disMissLoadingDialog();
                        showToast(TextUtils.isEmpty(throwable.getMessage()) ? "照片上传失败" : throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops the callbacks so they do not finish the screen or show a toast after
        // it is destroyed.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }
}
