package cn.com.telnevan.gk_anhui.activity.qg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.modle.SchoolInfoModel;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        setTitleAndBackspace("扫一扫");
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // An anonymous subclass replaces the default overlay with CustomViewFinderView.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        // Only QR codes are scanned
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(formats);
        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is attached again on every resume, before the camera starts.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();          // Start camera
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera
    }

    @Override
    public void handleResult(Result rawResult) {
        // After a result the library halts the preview, and it is restarted only through
        // errorToast, so every failure path goes there.
        if (TextUtils.isEmpty(rawResult.getText())) {
            errorToast();
        } else {
            try {
                // replace removes every occurrence of the prefix, not just a leading one; text
                // without the prefix is decoded as it is.
                String encoded = rawResult.getText().replace("edu://", "");
                // A Base64 or JSON failure throws and lands in the catch, taking the same error
                // path as empty text.
                String json = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
                SchoolInfo schoolInfo = JSON.parseObject(json, SchoolInfo.class);
                SchoolInfoModel model = new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());
                // The school is stored and marked as used before it becomes current, and RESULT_OK
                // is set only after that, so the caller refreshes from data that is already
                // updated.
                model.addSchoolInfo(schoolInfo);
                model.upSchoolInfoUsedState(schoolInfo);
                BaseApplication.getInstance().setSchoolInfo(schoolInfo);
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                errorToast();
            }
        }
    }

    private void errorToast() {
        Toast.makeText(ScannerActivity.this, "内容获取失败,请从新扫描", Toast.LENGTH_SHORT).show();
        // The Handler uses the calling thread's looper; after 2000 ms it resumes the preview with
        // this activity as the handler again.
        Handler handler = new Handler();
        long delayMillis = 2000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScannerActivity.this);
            }
        }, delayMillis);
    }

    private static class CustomViewFinderView extends ViewFinderView {
        /**
         * Read once, when the class is initialised, from the application's resources, so
         * BaseApplication must already be available.
         */
        public final static String TRADE_MARK_TEXT = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.scanner_note);
        public final static int TRADE_MARK_TEXT_SIZE_DP = 18;
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // 18 dp converted to pixels for the current display, e.g. 54 px at a density of 3.0.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    TRADE_MARK_TEXT_SIZE_DP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
            setSquareViewFinder(true);
            setLaserColor(getContext().getResources().getColor(R.color.colorPrimary));
            setBorderColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawTradeMark(canvas);
        }

        private void drawTradeMark(Canvas canvas) {
            Rect framingRect = getFramingRect();
            float tradeMarkTop;
            float tradeMarkLeft;
            if (framingRect != null) {
                // The baseline sits one text height plus 20 px below the frame.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 20;
                Rect rect = new Rect();
                PAINT.getTextBounds(TRADE_MARK_TEXT, 0, TRADE_MARK_TEXT.length(), rect);
                int w = rect.width();
                // Centred by integer division, e.g. a view width of 1080 and a text width of 301
                // give (1080-301)/2 = 389.
                tradeMarkLeft = (getWidth() - w) / 2;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
