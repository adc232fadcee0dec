/*
 * School verification prompt. The button opens ScannerActivity with request code 1000, and on
 * RESULT_OK this screen opens QGLoginActivity and finishes, so going back does not return to the
 * prompt.
 */
package cn.com.telnevan.gk_anhui.activity.qg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;

import com.rey.material.widget.Button;

public class ScannerNoteActivity extends BaseActivity {

    /**
     * Checked in onActivityResult; any other code, or a cancelled scan, leaves the user on this
     * screen.
     */
    private static final int code = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_note);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button button_scanner = (Button) findViewById(R.id.button_scanner);
        button_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickScanner(v);
            }
        });
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("学校验证");
    }

    private void onClickScanner(View v) {
        startActivityForResult(new Intent(ScannerNoteActivity.this, ScannerActivity.class), code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == code && resultCode == Activity.RESULT_OK) {
            // A successful scan has already stored and selected the school, so the login screen
            // starts with it shown.
            startActivity(new Intent(ScannerNoteActivity.this, QGLoginActivity.class));
            finish();
        }

    }
}
