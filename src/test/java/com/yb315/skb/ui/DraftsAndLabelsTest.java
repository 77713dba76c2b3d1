/*
 * Covers the draft box and the label manager. It uses helpers inherited from ArticleScreensBase
 * and seeds the test server's store directly. Drafts open in the editor, leave the box once
 * published, and are soft-deleted from 管理 mode. Labels are added and deleted in the manager,
 * opened from an editor with the content manager still alive behind it. The tests then check that
 * the editor's label grid and the manager's tabs update, reading both the views and the server
 * store.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.ArticleDraftBoxActivity;
import com.yb315.skb.ui.activity.LabelManagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J27 draft box, J28 label manager. */
public class DraftsAndLabelsTest extends ArticleScreensBase {

    private ArticleDraftBoxActivity openDraftBox() {
        ArticleContentManagerActivity m = openContentManager();
        tap(m, R.id.tv_right);
        ArticleDraftBoxActivity box = follow(ArticleDraftBoxActivity.class);
        assertEquals("草稿箱", text(box, R.id.tv_title));
        return box;
    }

    /** J27: 草稿箱 lists the drafts; a draft opens in the editor, and once published it leaves the box. */
    @Test
    public void opensADraftInTheEditor() {
        main = signIn(PHONE);
        // The last argument marks the article as a draft, so the box must list only the first two
        // articles.
        int draft = server.addArticle(uid(), "草稿一", defaultLabel(), true);
        server.addArticle(uid(), "草稿二", defaultLabel(), true);
        server.addArticle(uid(), "已发布", defaultLabel(), false);
        ArticleDraftBoxActivity box = openDraftBox();
        RecyclerView drafts = box.findViewById(R.id.rv_ariticle_draft);
        // The newest draft comes first: 草稿二 was added last and is listed first.
        waitUntil(() -> titles(drafts).equals(Arrays.asList("草稿二", "草稿一")));
        assertEquals("默认", text(row(drafts, "草稿一"), R.id.tv_label_name));

        row(drafts, "草稿一").findViewById(R.id.ly_root_view).performClick();
        AddOrEditContentActivity editor = follow(AddOrEditContentActivity.class);
        // The editor receives the draft's id through EXTRA_ARTICLE_ID and loads the stored article
        // by that id.
        assertEquals(draft, editor.getIntent().getIntExtra("EXTRA_ARTICLE_ID", 0));
        waitUntil(() -> editor.findViewById(R.id.et_title) != null && text(editor, R.id.et_title).equals("草稿一"));
        assertEquals("摘要草稿一", text(editor, R.id.et_title_intro));

        tap(editor, R.id.bt_add);
        waitUntil(() -> titles(drafts).equals(Arrays.asList("草稿二")));
        assertEquals(3, server.store().articles.size());
        // Publishing updates the draft in place: the store still holds 3 articles, and only 草稿二 is
        // still a draft.
        for (Store.Article a : server.store().articles) assertEquals(!a.title.equals("草稿二"), !a.draft);
    }

    /** J27: delete icons only in 管理 mode; a draft goes after "确认要删除该草稿？". */
    @Test
    public void manageModeDeletesADraft() {
        main = signIn(PHONE);
        int gone = server.addArticle(uid(), "草稿一", defaultLabel(), true);
        server.addArticle(uid(), "草稿二", defaultLabel(), true);
        ArticleDraftBoxActivity box = openDraftBox();
        RecyclerView drafts = box.findViewById(R.id.rv_ariticle_draft);
        waitUntil(() -> titles(drafts).size() == 2);
        // The short idle lets the rows finish binding before the visibility of their delete icons
        // is read.
        idleFor(100);
        assertEquals("管理", text(box, R.id.tv_right));
        assertEquals(View.GONE, row(drafts, "草稿一").findViewById(R.id.rl_root_view_del).getVisibility());

        tap(box, R.id.tv_right);
        assertEquals("完成", text(box, R.id.tv_right));
        View delete = row(drafts, "草稿一").findViewById(R.id.rl_root_view_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("确认要删除该草稿？", text(popup(box), R.id.tv_content));
        popup(box).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> titles(drafts).equals(Arrays.asList("草稿二")));
        assertEquals("删除成功", lastToast());
        // Deletion only sets a flag: every article stays in the store, and only the removed one is
        // marked deleted.
        for (Store.Article a : server.store().articles) assertEquals(a.id == gone, a.deleted);

        tap(box, R.id.tv_right);
        // Leaving 管理 mode hides the delete icons again on the rows that remain.
        assertEquals(View.GONE, row(drafts, "草稿二").findViewById(R.id.rl_root_view_del).getVisibility());
    }

    /** The label manager reached from an editor, with 分享内容管理 open behind it. */
    private LabelManagerActivity openLabelManager(AddOrEditContentActivity editor) {
        tap(editor, R.id.tv_label_manager);
        LabelManagerActivity labels = follow(LabelManagerActivity.class);
        RecyclerView grid = labels.findViewById(R.id.rv_label);
        // A non-empty grid shows the labels have loaded; the idle then settles the layout so
        // children can be indexed.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        idleFor(100);
        return labels;
    }

    private AddOrEditContentActivity openEditor() {
        // The editor is started directly, on top of the screens already open, so its grid can be
        // watched as labels change.
        AddOrEditContentActivity editor = start(AddOrEditContentActivity.class, new Intent().putExtra("EXTRA_JOIN_TYPE", 1));
        waitUntil(() -> editor.findViewById(R.id.tv_label_manager) != null);
        return editor;
    }

    private void addLabel(LabelManagerActivity labels, String name) {
        tap(labels, R.id.tv_label_add);
        ((TextView) popup(labels).findViewById(R.id.et_label)).setText(name);
        popup(labels).findViewById(R.id.bt_sure).performClick();
        idleFor(100);
    }

    /** Label names a grid shows (the editor's grid ends with "+新增标签"). */
    private static List<String> names(RecyclerView grid) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.tv_label);
            // Cells without tv_label are skipped, so the editor's "+新增标签" cell does not appear in
            // the names.
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    /** J28: add a label, delete it after "确认要删除该标签？"; the editor's grid and the article tabs follow. */
    @Test
    public void labelsAreAddedAndDeletedAndEditorsAndTabsFollow() {
        ArticleContentManagerActivity m = openContentManager();
        AddOrEditContentActivity editor = openEditor();
        RecyclerView editorGrid = editor.findViewById(R.id.rv_label);
        LabelManagerActivity labels = openLabelManager(editor);
        RecyclerView grid = labels.findViewById(R.id.rv_label);
        assertEquals(Arrays.asList("默认"), names(grid));
        // The default label has no delete icon, so it cannot be removed.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_label_del).getVisibility());

        // The padded name shows up as "活动", so blanks around a name are trimmed.
        addLabel(labels, " 活动 ");
        waitUntil(() -> names(grid).equals(Arrays.asList("默认", "活动")));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_label_del).getVisibility());
        assertEquals(Arrays.asList("默认", "活动"), names(editorGrid));
        // The manager's tabs are 全部文章 followed by each label in order.
        assertEquals(Arrays.asList("全部文章", "默认", "活动"), tabs(m));

        grid.getChildAt(1).findViewById(R.id.iv_label_del).performClick();
        assertEquals("确认要删除该标签？", text(popup(labels), R.id.tv_content));
        popup(labels).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> names(grid).equals(Arrays.asList("默认")));
        // The idle gives the editor and the manager behind it time to refresh after the deletion.
        idleFor(100);
        assertEquals(Arrays.asList("默认"), names(editorGrid));
        assertEquals(Arrays.asList("全部文章", "默认"), tabs(m));
        assertEquals(1, server.store().labels.size());
    }

    /** J28: after a label is deleted the tabs behind it still show their own articles. */
    @Test
    public void aTabAfterADeletedLabelKeepsItsArticles() {
        ArticleContentManagerActivity m = openContentManager();
        LabelManagerActivity labels = openLabelManager(openEditor());
        RecyclerView grid = labels.findViewById(R.id.rv_label);
        addLabel(labels, "甲");
        waitUntil(() -> names(grid).size() == 2);
        addLabel(labels, "乙");
        waitUntil(() -> names(grid).size() == 3);
        // Labels are now 默认, 甲, 乙, so index 2 is 乙; with 全部文章 first, 乙's tab is pager item 3.
        server.addArticle(uid(), "乙的文章", server.store().labels.get(2).id, false);
        pager(m).setCurrentItem(3);
        waitUntil(() -> titles(shownList(m)).equals(Arrays.asList("乙的文章")));

        // Removing 甲 (grid child 1) moves 乙 from tab 3 to tab 2, and tab 2 must then load 乙's
        // articles rather than the list it had for 甲.
        grid.getChildAt(1).findViewById(R.id.iv_label_del).performClick();
        popup(labels).findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> names(grid).size() == 2);
        assertEquals(Arrays.asList("全部文章", "默认", "乙"), tabs(m));
        pager(m).setCurrentItem(2);
        waitUntil(() -> titles(shownList(m)).equals(Arrays.asList("乙的文章")));
    }

    /** J28: an empty (or blank) name sends nothing. */
    @Test
    public void aBlankLabelNameSendsNothing() {
        main = signIn(PHONE);
        LabelManagerActivity labels = openLabelManager(openEditor());
        addLabel(labels, "   ");
        idleFor(500);
        assertEquals(1, server.store().labels.size());
        // After the blank name, the label input dialog is no longer the top popup and no label was
        // stored.
        assertNull(popup(labels).findViewById(R.id.et_label));
    }

    /** J28: a name the user already has is refused with the server's message; the grid stays. */
    @Test
    public void anExistingLabelNameIsRefused() {
        main = signIn(PHONE);
        LabelManagerActivity labels = openLabelManager(openEditor());
        addLabel(labels, "默认");
        // The toast shows the server's refusal text as received.
        waitUntil(() -> "标签已存在".equals(lastToast()));
        assertEquals(Arrays.asList("默认"), names(labels.findViewById(R.id.rv_label)));
        assertEquals(1, server.store().labels.size());
    }
}
