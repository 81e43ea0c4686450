/*
 * Delegates each call to the shared MemoDao, so screens get memo data that outlives configuration
 * changes. The list and by-id LiveData refresh when the table changes. Writes and the title lookup
 * block the calling thread, which MemoDatabase allows on the main thread.
 */
package com.yf.leji.view;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yf.leji.dao.MemoDao;
import com.yf.leji.dao.MemoDatabase;
import com.yf.leji.entity.Memo;

import java.util.List;

public class MemoViewModel extends AndroidViewModel {

    private final MemoDao memoDao;

    public MemoViewModel(@NonNull Application application) {
        super(application);
        memoDao = MemoDatabase.getInstance(application).memoDao();
    }

    public LiveData<List<Memo>> getAllMemos() {
        return memoDao.getAllMemos();
    }

    public LiveData<Memo> getMemoById(int id) {
        return memoDao.getMemoById(id);
    }

    // 立即查询，返回的LiveData已带有结果，observe时马上回调
    public LiveData<Memo> getMemoByTitle(String title) {
        // The value is fixed at call time and is null when no title matches; later table changes
        // never reach this LiveData.
        return new MutableLiveData<>(memoDao.getMemoByTitle(title));
    }

    public void insert(Memo memo) {
        memoDao.insert(memo);
    }

    public void update(Memo memo) {
        memoDao.update(memo);
    }

    public void delete(Memo memo) {
        memoDao.delete(memo);
    }
}
