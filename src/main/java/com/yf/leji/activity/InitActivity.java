/*
 * Blocks entry to MainActivity until both a user agreement and a privacy policy are accepted. On
 * create, it restores two checkboxes from SharedPreferences and turns the bracketed part of each
 * label into a link that opens the matching HTML asset in a WebView dialog. If both boxes are
 * ticked it moves on at once; otherwise it shows a non-cancelable consent dialog. Agreeing there,
 * or pressing the enter button with both boxes ticked, stores both flags and replaces this screen
 * with MainActivity. The public static getters and setters read and write the same two flags for
 * any caller.
 */
package com.yf.leji.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.yf.leji.R;

public class InitActivity extends AppCompatActivity {

    /**
     * Preference file and keys shared by the four static accessors; a flag that was never written
     * reads as false.
     */
    private static final String PREFS_NAME = "PrivacyPolicyPrefs";
    private static final String KEY_ACCEPTED_USER_AGREEMENT = "user_agreement_accepted";
    private static final String KEY_ACCEPTED_PRIVACY_POLICY = "privacy_policy_accepted";
    private CheckBox userAgreementCheckbox;
    private CheckBox privacyPolicyCheckbox;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_init);
        // Must run before isAllAgreementsAccepted, because that method reads the checkbox fields
        // assigned here.
        initCheckBoxes();
        // 检查协议是否都已同意，如果都已同意则直接跳转
        if (isAllAgreementsAccepted()) {
            // proceedToMainActivity finishes this activity, but onCreate still goes on to wire the
            // enter button and insets below.
            proceedToMainActivity();
        } else {
            showInitialAgreementDialog();
        }
        setupEnterButton();
        setupWindowInsets();
    }
    


    /**
     * 初始化CheckBox并设置默认状态
     */
    private void initCheckBoxes() {
        // 初始化CheckBox
        userAgreementCheckbox = findViewById(R.id.user_agreement_checkbox);
        privacyPolicyCheckbox = findViewById(R.id.privacy_policy_checkbox);

        // 检查并初始化CheckBox状态
        userAgreementCheckbox.setChecked(isUserAgreementAccepted(this));
        // Checkbox state is restored before setupAgreementLinks replaces the label text with
        // spans, so ticking and links are set independently.
        privacyPolicyCheckbox.setChecked(isPrivacyPolicyAccepted(this));

        // 设置文字的点击事件
        setupAgreementLinks();
    }

    /**
     * 设置进入按钮的点击事件
     */
    private void setupEnterButton() {
        TextView enterButton = findViewById(R.id.into_memo);
        enterButton.setOnClickListener(v -> {
            if (isAllAgreementsAccepted()) {
                // 所有协议都已同意，记录后跳转到主页
                setUserAgreementAccepted(this, true);
                setPrivacyPolicyAccepted(this, true);
                proceedToMainActivity();
            } else {
                // 有未同意的协议，提示用户
                showUnacceptedAgreementsToast();
            }
        });
    }

    /**
     * 检查用户是否接受了用户协议和隐私条款
     *
     * @return 如果两个协议都已接受，返回true；否则返回false
     */
    private boolean isAllAgreementsAccepted() {
        // This reads the checkboxes, not the stored preferences; the enter button stores both when
        // it goes on with boxes ticked by hand.
        return userAgreementCheckbox.isChecked() && privacyPolicyCheckbox.isChecked();
    }

    /**
     * 显示未同意协议的提示信息
     */
    private void showUnacceptedAgreementsToast() {
        // Builds a prompt naming only the unticked items; with both unticked it reads
        // "请先同意《用户协议》和《隐私条款》".
        StringBuilder message = new StringBuilder("请先同意");
        if (!userAgreementCheckbox.isChecked()) {
            message.append("《用户协议》");
        }
        if (!privacyPolicyCheckbox.isChecked()) {
            // 如果两个都未同意，添加"和"字
            if (!userAgreementCheckbox.isChecked()) {
                message.append("和");
            }
            message.append("《隐私条款》");
        }
        Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转到主页
     */
    private void proceedToMainActivity() {
        // Finishing after startActivity removes this screen from the back stack, so Back from
        // MainActivity does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish(); // 关闭当前页
    }

    private void setupAgreementLinks() {
        // 为用户协议设置点击事件
        setupClickableSpan(userAgreementCheckbox, "用户协议", "user_agreement.html");

        // 为隐私条款设置点击事件
        setupClickableSpan(privacyPolicyCheckbox, "隐私条款", "privacy_policy.html");
    }

    private void setupClickableSpan(CheckBox checkBox, String title, String htmlFileName) {
        String text = checkBox.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // The link runs from the first 《 through the first 》 inclusive (the +1 takes in the
        // closing bracket). The label must contain 《 before 》; if 《 is missing, start is -1 and
        // setSpan throws.
        int start = text.indexOf("《");
        int end = text.indexOf("》") + 1;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showAgreementDialog(title, htmlFileName);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link with the app's primary color and removes the default underline.
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkBox.setText(spannableString);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAgreementDialog(String title, String htmlFileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the agreement page loaded into this WebView.
        webSettings.setJavaScriptEnabled(true);

        // 从assets加载HTML文件
        String htmlPath = "file:///android_asset/agreements/" + htmlFileName;
        webView.loadUrl(htmlPath);

        // Shows a toast when the WebView reports a load error, rather than leaving the dialog
        // blank without notice.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(InitActivity.this, "协议加载失败", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setView(webView)
                .setPositiveButton("关闭", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * 显示初始隐私政策对话框，在协议未全部同意时显示
     */
    private void showInitialAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container once setView is
        // called.
        View dialogView = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);

        // 设置协议文字的点击事件
        TextView tvAgreements = dialogView.findViewById(R.id.tvAgreements);
        String text = tvAgreements.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        // 用户协议的点击事件
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showAgreementDialog("用户协议", "user_agreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        // 隐私条款的点击事件
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showAgreementDialog("隐私条款", "privacy_policy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        // 设置点击范围
        int userAgreementStart = text.indexOf("《用户协议》");
        spannableString.setSpan(userAgreementClick, userAgreementStart, userAgreementStart + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyPolicyStart = text.indexOf("《隐私条款》");
        spannableString.setSpan(privacyPolicyClick, privacyPolicyStart, privacyPolicyStart + "《隐私条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreements.setText(spannableString);
        tvAgreements.setMovementMethod(LinkMovementMethod.getInstance());

        // 创建对话框
        AlertDialog dialog = builder.create();
        // Both flags are cleared so that only the two buttons can close the dialog; Back and
        // outside taps are ignored.
        dialog.setCancelable(false); // 禁止取消
        dialog.setCanceledOnTouchOutside(false); // 禁止点击外部取消

        // 不同意按钮点击事件
        dialogView.findViewById(R.id.btnExit).setOnClickListener(v -> {
            // 不同意，关闭当前页
            finish();
        });

        // 同意按钮点击事件
        dialogView.findViewById(R.id.btnAgree).setOnClickListener(v -> {
            // 记录两个协议已同意
            setUserAgreementAccepted(this, true);
            setPrivacyPolicyAccepted(this, true);
            // 更新CheckBox状态
            userAgreementCheckbox.setChecked(true);
            privacyPolicyCheckbox.setChecked(true);
            // 关闭对话框
            dialog.dismiss();
            // 继续跳转到主页
            proceedToMainActivity();
        });

        // 显示对话框
        dialog.show();
    }

    private void setupWindowInsets() {
        // EdgeToEdge lets content draw under the status and navigation bars, so the root view is
        // padded by their insets and the listener returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following isUserAgreementAccepted call already sees the new value.
     */
    public static void setUserAgreementAccepted(Context context, boolean accepted) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_ACCEPTED_USER_AGREEMENT, accepted);
        editor.apply();
    }

    public static void setPrivacyPolicyAccepted(Context context, boolean accepted) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_ACCEPTED_PRIVACY_POLICY, accepted);
        editor.apply();
    }

    /**
     * Returns false until a setter has stored true.
     */
    public static boolean isUserAgreementAccepted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_ACCEPTED_USER_AGREEMENT, false);
    }

    public static boolean isPrivacyPolicyAccepted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_ACCEPTED_PRIVACY_POLICY, false);
    }



}
