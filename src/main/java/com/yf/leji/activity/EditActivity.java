/*
 * Lets the user create or edit one memo. When started with an int "memo_id" extra, it loads that
 * memo through MemoViewModel's LiveData and fills the title and content fields. The save button
 * then either updates the loaded memo or inserts a new one, and closes the screen.
 */
package com.yf.leji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.yf.leji.R;
import com.yf.leji.databinding.ActivityEditBinding;
import com.yf.leji.entity.Memo;
import com.yf.leji.view.MemoViewModel;

public class EditActivity extends AppCompatActivity {

    private ActivityEditBinding binding;
    private MemoViewModel viewModel;
    private Memo existingMemo; // 保存要编辑的备忘录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_edit);
        binding = ActivityEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(MemoViewModel.class);
        checkForExistingMemo();
        binding.btnSave.setOnClickListener(v -> saveMemo());


    }

// 检查是否有要编辑的现有备忘录
    private void checkForExistingMemo() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("memo_id")) {
            // -1 is both the getIntExtra fallback and the "no memo" marker, so an extra whose
            // value is -1 opens an empty editor.
            int memoId = intent.getIntExtra("memo_id", -1);
            if (memoId != -1) {
                // 从ViewModel中查询已存在的备忘录
                viewModel.getMemoById(memoId).observe(this, memo -> {
                    if (memo != null) {
                        existingMemo = memo;
                        binding.etTitle.setText(memo.getTitle());
                        binding.etContent.setText(memo.getContent());
                    }
                });
            }
        }
    }

    // 保存或更新备忘录
    private void saveMemo() {
        // Both fields are trimmed, so a title made only of spaces becomes empty and is rejected
        // below.
        String title = binding.etTitle.getText().toString().trim();
        String content = binding.etContent.getText().toString().trim();

        // 1. 验证标题非空
        if (title.isEmpty()) {
            binding.etTitle.setError("请输入标题");
            binding.etTitle.requestFocus();
            return;
        }

        // 2. 按标题查询已存在的备忘录
        viewModel.getMemoByTitle(title).observe(this,memo -> {
            if (memo != null) {
                existingMemo=memo;
        }});
        // 保存或更新备忘录
        if (existingMemo != null) {
            // 编辑现有备忘录
            existingMemo.setTitle(title);
            existingMemo.setContent(content);
            // Every edit replaces the stored time with the current epoch milliseconds.
            existingMemo.setTimestamp(System.currentTimeMillis());
            viewModel.update(existingMemo);
            Log.d("EditActivity", "更新备忘录: " + existingMemo);
        } else {
            // 新建备忘录
            Memo newMemo = new Memo(title, content);
            viewModel.insert(newMemo);
            Log.d("EditActivity", "新备忘录已保存: " + newMemo);
        }
        // The screen closes right after handing the write to the ViewModel, without waiting for it
        // to complete.
        finish();
    }
}
