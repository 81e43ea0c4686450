/*
 * Shows every memo in a vertical list fed by MemoViewModel's LiveData, with a count label. Each
 * emission is submitted to MemoAdapter and scrolls the list to the top; the adapter's delete
 * callback goes through a confirmation dialog. A floating button opens EditActivity, and another
 * view opens MyActivity. On creation, it checks an "AGREE" flag in its own "file" preferences,
 * separate from InitActivity's, and if the flag is unset shows a non-cancelable dialog with the
 * text of assets/privacy.txt. The agree and disagree handlers use the public (View) signature that
 * an android:onClick attribute requires.
 */
package com.yf.leji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yf.leji.R;
import com.yf.leji.adapter.MemoAdapter;
import com.yf.leji.databinding.ActivityMainBinding;
import com.yf.leji.entity.Memo;
import com.yf.leji.view.MemoViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private MemoViewModel viewModel;
    private MemoAdapter adapter;

    /**
     * Holds the privacy dialog built in showPrivacy, which onClickAgree later dismisses.
     */
    Dialog dialog; // 定义一个dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(MemoViewModel.class);
        // 初始化适配器，监听删除事件
        adapter = new MemoAdapter(memo -> showDeleteDialog(memo));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setVerticalScrollBarEnabled(true);
        binding.recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // 添加数据变化监听器
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // 数据已变化，更新计数
                TextView tvCount = findViewById(R.id.tvCount);
                tvCount.setText("共 " + adapter.getItemCount() + " 条备忘录");
            }
        });
        // 监听LiveData数据变化，更新列表
        viewModel.getAllMemos().observe(this, memos -> {
            Log.d("MainActivity", "数据更新: " + memos.size() + "条");
            // 更新条数显示
            TextView tvCount = findViewById(R.id.tvCount);
            tvCount.setText("共 " + memos.size() + " 条备忘录");
            if (memos != null) {
                adapter.submitList(memos);  // 将新数据提交给适配器
                // 通知RecyclerView滚动到顶部
                binding.recyclerView.post(() -> {
                    binding.recyclerView.smoothScrollToPosition(0);
                });
            }
        });
        findViewById(R.id.into_my).setOnClickListener(v->{
            Intent intent = new Intent(MainActivity.this,MyActivity.class);
            startActivity(intent);
        });
        // 悬浮按钮跳转编辑页
        binding.fab.setOnClickListener(v -> {
            startActivity(new Intent(this, EditActivity.class));
        });
        // 未同意隐私政策时弹出授权提示
        privacyCheck();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 按下返回键，直接退出整个APP（清除所有任务栈）
        finishAffinity();
    }

    // 显示删除确认弹窗
    private void showDeleteDialog(Memo memo) {
        new AlertDialog.Builder(this)
                .setTitle("删除备忘录")
                .setMessage("确定要删除此项吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    viewModel.delete(memo); // 执行删除
                })
                .setNegativeButton("取消", null)
                .show();
    }



    // 隐私政策授权---------------------------------------------------
    //点击同意
    public void onClickAgree(View v){
        dialog.dismiss();
        //存入数据，下次不再显示该政策弹窗
        getSharedPreferences("file", MODE_PRIVATE)
                .edit()
                .putBoolean("AGREE",true)
                .apply();

    }

    //点击不同意
    public void onClickDisagree(View v){
        // Terminates the whole process without saving the flag, so the dialog returns on the next
        // launch.
        System.exit(0);
    }

    //显示政策内容弹窗，以及适当优化
    public void showPrivacy(String privacyFileName) {
        // 获取用户隐私政策文本内容
        String privacy = initAssets(privacyFileName);

        //加载弹窗布局，并设置标题和内容
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("隐私政策授权提示");
        ((TextView) view.findViewById(R.id.tv_content)).setText(privacy);

        // The dialog is shown before its window attributes are edited, and setCancelable(false)
        // then blocks the Back key.
        dialog = new AlertDialog.Builder(this).setView(view).show();
        // 获取屏幕的宽度和高度
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The multiplication comes before the integer division; on a 1080×2400 screen, this gives
        // a 864×1200 dialog.
        params.width = d.widthPixels * 4 / 5;
        params.height = d.heightPixels / 2;
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);

        //设置背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //提取asset文件夹下的政策条文字符串
    public String initAssets(String privacyFileName) {
        String privacy = null;
        AssetManager assetManager = getAssets();
        // try-with-resources closes the asset stream. On IOException the method returns null, and
        // TextView shows null as empty text.
        try (InputStream open = assetManager.open(privacyFileName)) {
            privacy = getString(open);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return privacy;
    }

    //按UTF-8将输入流逐行读取为字符串
    public static String getString(InputStream open) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(open, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = "";
        StringBuffer buffer = new StringBuffer();
        try {
            // readLine strips line terminators and each line is re-appended with "\n", so "a\r\nb"
            // becomes "a\nb\n".
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    //确认隐私政策授权，判断是否需要展示弹窗
    public void privacyCheck() {
        //获取是否有同意隐私政策key的值
        SharedPreferences sp = getSharedPreferences("file", MODE_PRIVATE);
        // A missing key reads as false, so the privacy dialog shows on first launch and on every
        // launch until onClickAgree stores true.
        boolean isAgree = sp.getBoolean("AGREE", false);
        if (isAgree) {
            return;
        }
        //调用显示弹窗方法，隐私条文文件放在assets文件夹下
        showPrivacy("privacy.txt");
    }



}
