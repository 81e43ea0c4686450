/*
 * Binds Memo items to list rows for a RecyclerView. ListAdapter holds the submitted list and uses
 * DIFF_CALLBACK to update only the rows that changed, and each bind fills a cached MemoViewHolder.
 * A tap opens EditActivity for that memo's id. A long press only hands the memo to the
 * OnDeleteListener, which leaves confirmation and deletion to the caller.
 */
package com.yf.leji.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.yf.leji.R;
import com.yf.leji.activity.EditActivity;
import com.yf.leji.entity.Memo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MemoAdapter extends ListAdapter<Memo, MemoAdapter.MemoViewHolder> {

    public interface OnDeleteListener {
        void onDelete(Memo memo);
    }

    private static final DiffUtil.ItemCallback<Memo> DIFF_CALLBACK = new DiffUtil.ItemCallback<Memo>() {
        @Override
        public boolean areItemsTheSame(@NonNull Memo oldItem, @NonNull Memo newItem) {
            // Identity is the database id, so an edited memo is treated as the same row changing
            // rather than as a removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Memo oldItem, @NonNull Memo newItem) {
            // Title and content must be non-null here, since equals is called on the old values. A
            // new timestamp alone also counts as a change and rebinds the row.
            return oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getContent().equals(newItem.getContent())
                    && oldItem.getTimestamp() == newItem.getTimestamp();
        }
    };

    private final OnDeleteListener deleteListener;

    public MemoAdapter(OnDeleteListener deleteListener) {
        super(DIFF_CALLBACK);
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public MemoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memo, parent, false);
        return new MemoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemoViewHolder holder, int position) {
        Memo memo = getItem(position);
        holder.tvTitle.setText(memo.getTitle());
        holder.tvContent.setText(memo.getContent());
        // The epoch-millisecond timestamp is shown in the device's locale and time zone with
        // minute precision.
        holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(memo.getTimestamp())));
        // 点击进入编辑页
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), EditActivity.class);
            intent.putExtra("memo_id", memo.getId());
            v.getContext().startActivity(intent);
        });
        // 长按删除
        holder.itemView.setOnLongClickListener(v -> {
            deleteListener.onDelete(memo);
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });
    }

    /**
     * Looks up the three TextViews once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class MemoViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;
        final TextView tvTime;

        MemoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
