/*
 * Shows the personal page, whose withdraw button clears both agreement flags kept by InitActivity
 * and restarts the app at InitActivity so consent is asked for again.
 */
package com.yf.leji.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yf.leji.R;

public class MyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // 撤回两项协议的同意，回到协议页重新确认
        findViewById(R.id.btnWithdraw).setOnClickListener(v -> {
            InitActivity.setUserAgreementAccepted(this, false);
            InitActivity.setPrivacyPolicyAccepted(this, false);
            Intent intent = new Intent(this, InitActivity.class);
            // These flags empty the task first, so Back cannot return to the memo list or to this
            // page once consent is gone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
