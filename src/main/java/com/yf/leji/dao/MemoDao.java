/*
 * Room access to the memos table: entity-based insert, update and delete, plus LiveData queries
 * for all memos and for one by id that Room reruns when the table changes. It also has a blocking
 * title lookup that returns the first match or null.
 */
package com.yf.leji.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.yf.leji.entity.Memo;

import java.util.List;

@Dao
public interface MemoDao {

    @Insert
    void insert(Memo memo);

    @Update
    void update(Memo memo);

    @Delete
    void delete(Memo memo);

    // 最新的备忘录排在最前
    @Query("SELECT * FROM memos ORDER BY timestamp DESC")
    LiveData<List<Memo>> getAllMemos();

    @Query("SELECT * FROM memos WHERE id = :id")
    LiveData<Memo> getMemoById(int id);

    @Query("SELECT * FROM memos WHERE title = :title LIMIT 1")
    Memo getMemoByTitle(String title);
}
