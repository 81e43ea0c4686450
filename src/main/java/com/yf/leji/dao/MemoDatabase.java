/*
 * Room database over the Memo entity at schema version 1, exposed as one lazily built instance per
 * process whose memoDao supplies the DAO.
 */
package com.yf.leji.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.yf.leji.entity.Memo;

@Database(entities = {Memo.class}, version = 1, exportSchema = false)
public abstract class MemoDatabase extends RoomDatabase {

    private static MemoDatabase instance;

    public abstract MemoDao memoDao();

    // Synchronized so concurrent first calls cannot build two databases; the application context
    // keeps the singleton from holding on to an Activity.
    public static synchronized MemoDatabase getInstance(Context context) {
        if (instance == null) {
            // 允许主线程查询：按标题查找须立即得到结果
            instance = Room.databaseBuilder(context.getApplicationContext(), MemoDatabase.class, "memo_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
