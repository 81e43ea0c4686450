/*
 * Robolectric tests of the memo list and editor. Rows are seeded straight through the DAO,
 * MainActivity or EditActivity is started and driven through its views, and results are checked
 * both in the database and in the list. Room delivers LiveData off the main thread, so list checks
 * wait with idleUntil on the count label or the first row's text instead of asserting at once.
 */
package com.yf.leji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.yf.leji.activity.EditActivity;
import com.yf.leji.activity.MainActivity;
import com.yf.leji.dao.MemoDao;
import com.yf.leji.dao.MemoDatabase;
import com.yf.leji.entity.Memo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MemoTest extends AppTest {

    private MemoDao dao() {
        return MemoDatabase.getInstance(context).memoDao();
    }

    /**
     * Returns only once the count label reads, for count 2, "共 2 条备忘录", which shows the observed
     * list has arrived from Room.
     */
    private Activity mainWith(int count) throws Exception {
        Activity main = start(new Intent(context, MainActivity.class));
        idleUntil(() -> ("共 " + count + " 条备忘录").equals(text(main, R.id.tvCount)));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A field of the list's first row, or null before the list has laid it out. */
    private static String rowText(Activity main, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the first row to be bound, then returns its view so tests can click or long-press
     * it.
     */
    private static View firstRow(Activity main) throws InterruptedException {
        idleUntil(() -> rowText(main, R.id.tvTitle) != null);
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static void type(Activity edit, String title, String content) {
        ((EditText) edit.findViewById(R.id.etTitle)).setText(title);
        ((EditText) edit.findViewById(R.id.etContent)).setText(content);
        edit.findViewById(R.id.btnSave).performClick();
    }

    /**
     * The timestamp is overwritten after construction, so each test fixes the list order itself.
     */
    private void store(String title, long timestamp) {
        Memo memo = new Memo(title, title + "的内容");
        memo.setTimestamp(timestamp);
        dao().insert(memo);
    }

    @Test
    public void listShowsEveryMemoNewestFirst() throws Exception {
        store("旧", 1000);
        store("新", 2000);
        Activity main = mainWith(2);
        // "新" was stored at 2000 and "旧" at 1000, so the newest-first list must put "新" in row 0.
        idleUntil(() -> "新".equals(rowText(main, R.id.tvTitle)));
    }

    @Test
    public void privacyPromptShowsUntilAgreed() throws Exception {
        Activity main = start(new Intent(context, MainActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策授权提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("欢迎使用乐记"));
        // The buttons are reached by position: the third child of the title's parent is the button
        // row, and its second child is the one that stores agreement.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.tv_title).getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        // The choice persists as AGREE in the "file" preferences, mode 0 being MODE_PRIVATE, so
        // the next start shows no prompt.
        assertTrue(context.getSharedPreferences("file", 0).getBoolean("AGREE", false));
        ShadowDialog.reset();
        main.finish();
        start(new Intent(context, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newMemoIsStoredAndListed() throws Exception {
        Activity main = mainWith(0);
        main.findViewById(R.id.fab).performClick();
        Activity edit = follow(main);
        assertTrue(edit instanceof EditActivity);
        type(edit, "买菜", "西红柿");
        assertTrue(edit.isFinishing());
        // A positive timestamp shows the constructor stamped the creation time; the title lookup
        // is synchronous, so no waiting is needed.
        assertTrue(dao().getMemoByTitle("买菜").getTimestamp() > 0);
        idleUntil(() -> "共 1 条备忘录".equals(text(main, R.id.tvCount)) && "西红柿".equals(rowText(main, R.id.tvContent)));
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        Activity edit = start(new Intent(context, EditActivity.class));
        // A title of one space counts as empty: the field shows an error, the editor stays open
        // and no row with an empty title is stored.
        type(edit, " ", "内容");
        assertEquals("请输入标题", ((EditText) edit.findViewById(R.id.etTitle)).getError().toString());
        assertFalse(edit.isFinishing());
        assertNull(dao().getMemoByTitle(""));
    }

    @Test
    public void tappingARowEditsThatMemo() throws Exception {
        store("会议", 1000);
        Activity main = mainWith(1);
        firstRow(main).performClick();
        Activity edit = follow(main);
        // The editor loads the memo by id through LiveData, so its title field fills only after
        // Room answers.
        idleUntil(() -> "会议".equals(text(edit, R.id.etTitle)));
        type(edit, "会议", "改到三点");
        // The count staying at 1 shows that saving an opened memo updates its row rather than
        // adding one.
        idleUntil(() -> "共 1 条备忘录".equals(text(main, R.id.tvCount))
                && "改到三点".equals(rowText(main, R.id.tvContent)));
    }

    @Test
    public void aNewMemoWithAStoredTitleUpdatesIt() throws Exception {
        store("会议", 1000);
        // An editor opened without a memo id still updates the stored row with the same title, so
        // the list count stays at 1.
        type(start(new Intent(context, EditActivity.class)), "会议", "改到四点");
        mainWith(1);
        assertEquals("改到四点", dao().getMemoByTitle("会议").getContent());
    }

    @Test
    public void longPressAsksBeforeDeleting() throws Exception {
        store("会议", 1000);
        Activity main = mainWith(1);
        firstRow(main).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除备忘录", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Cancelling keeps the memo; the second long press then confirms, and the count drops to
        // 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("会议", dao().getMemoByTitle("会议").getTitle());
        firstRow(main).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "共 0 条备忘录".equals(text(main, R.id.tvCount)));
    }

    @Test
    public void backOnTheListClosesTheApp() throws Exception {
        Activity main = start(new Intent(context, MainActivity.class));
        // Back must finish MainActivity itself.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
