/*
 * Drives the app's screens under Robolectric against the test server's store to check three routes
 * into the article editors: reusing a stored article, filling the editor from a category template,
 * and the link-article editor with its paste, checks and preview. Each test first signs in through
 * member() from the base class, which sets userId. It then seeds or reads Store records, clicks
 * through the screens with the base class helpers, and asserts both on the editor's fields and on
 * the articles the server saved. first and block are small helpers: a view search by type and a
 * builder for body blocks.
 */
package com.yb315.skb.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.AddOrEditLinkActivity;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.ArticleContentSelectActivity;
import com.yb315.skb.ui.activity.ArticleLookActivity;
import com.yb315.skb.ui.activity.AriticleSelectModelActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.PreviewLinkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J14 reuse, J24 template, J25-J26 link article: the other ways into the editors. */
public class ArticleSourcesTest extends EditorTestBase {

    /**
     * Searches depth-first in pre-order, testing root itself before its children, so the outermost
     * and earliest match wins; returns null when nothing under root is an instance of cls.
     */
    static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * sort is the block's position among the body blocks. In the reuse test, type 1 carries HTML
     * text, shown stripped of tags in the title row, and type 3 carries an image path, shown as a
     * picture row.
     */
    static Store.Block block(int type, int sort, String content) {
        Store.Block b = new Store.Block();
        b.type = type; b.sort = sort; b.content = content;
        return b;
    }

    /** J14: an article of the list is opened and reused; the editor is filled; publishing makes a new one. */
    @Test
    public void reuseArticleAsNewOne() {
        // member() must run before the article is built, because it sets userId, which makes the
        // seeded article belong to the signed-in user.
        MainActivity main = member();
        Store.Article a = new Store.Article();
        // defaultLabel() gives the user's label that cannot be deleted, so the seeded article sits
        // in a label the list shows.
        a.id = 900; a.userId = userId; a.atype = 1; a.labelId = defaultLabel(); a.title = "旧文章"; a.intro = "旧摘要";
        a.pic = "upload/tpl.png"; a.showCard = 1; a.showPromote = 0; a.showAuthor = 1; a.showChat = 0;
        a.ctime = a.utime = System.currentTimeMillis();
        a.blocks.add(block(1, 0, "<b>旧标题</b>"));
        a.blocks.add(block(3, 1, "upload/tpl.png"));
        server.store().articles.add(a);
        // Opens the content manager from the main screen; its list is filled from the server
        // asynchronously, hence the wait that follows.
        click(main, R.id.ly_share_content);
        ArticleContentManagerActivity manager = follow(ArticleContentManagerActivity.class);
        waitUntil(() -> withText(manager.getWindow().getDecorView(), "旧文章") != null);
        View title = withText(manager.getWindow().getDecorView(), "旧文章");
        while (!(title.getParent() instanceof RecyclerView)) title = (View) title.getParent();
        // Climbs from the title text to the direct child of the RecyclerView, which is the
        // clickable row, and clicks that row.
        title.performClick();
        ArticleLookActivity look = follow(ArticleLookActivity.class);
        click(look, R.id.bt_reuse);
        // Reusing closes the look screen and hands the article over to a newly started editor.
        assertTrue(look.isFinishing());
        AddOrEditContentActivity editor = loaded(follow(AddOrEditContentActivity.class));
        assertEquals("旧文章", text(editor, R.id.et_title));
        assertEquals("旧摘要", text(editor, R.id.et_title_intro));
        // The reused cover already counts as a cover, so the add-cover placeholder stays hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.ly_title_pic_add).getVisibility());
        // Body index 0 is adapter position 1, because the header takes position 0; the block's
        // bold tag does not appear in the shown text.
        assertEquals("旧标题", ((TextView) row(editor, 0, R.id.tv_main_body_title)).getText().toString());
        assertEquals(View.VISIBLE, row(editor, 1, R.id.iv_main_body_content_pic).getVisibility());
        // Index -1 is the footer with the switches; showCard 1 shows as checked and showPromote 0
        // as unchecked.
        assertTrue(((SwitchButton) row(editor, -1, R.id.cb_show_card)).isChecked());
        assertTrue(!((SwitchButton) row(editor, -1, R.id.cb_show_promote)).isChecked());
        // Scrolls the header back into sight (index -2 maps to position 0) so et_title exists
        // before typing; the returned view is not needed.
        row(editor, -2, R.id.et_title);
        type(editor, R.id.et_title, "新文章");
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        assertEquals("创建文章成功", lastToast());
        // Publishing opens the look screen of the new article, and follow consumes that start.
        follow(ArticleLookActivity.class);
        // The store now holds the untouched original and a copy with a new id, the new title, both
        // blocks and the same card setting.
        assertEquals(2, articles().size());
        Store.Article b = articles().get(1);
        assertNotEquals(a.id, b.id);
        assertEquals("新文章", b.title);
        assertEquals("旧文章", a.title);
        assertEquals(2, b.blocks.size());
        assertEquals(1, b.showCard);
    }

    /** J14: an article that may no longer be reused is refused with the server's message. */
    @Test
    public void reuseRefused() {
        // Only signs in; the article belongs to another user (userId + 1000) and has allowReuse 0.
        member();
        Store.Article a = new Store.Article();
        a.id = 901; a.userId = userId + 1000; a.atype = 1; a.title = "别人的"; a.intro = "x"; a.pic = "upload/tpl.png";
        a.allowReuse = 0;
        server.store().articles.add(a);
        // Starts the look screen directly with the extras the list would pass, with the reuse flag
        // set to true, so the button is usable and the server is the one that refuses.
        ArticleLookActivity look = start(ArticleLookActivity.class, new Intent(app, ArticleLookActivity.class)
                .putExtra("EXTRA_AID", a.id).putExtra("EXTRA_URL", "").putExtra("EXTRA_IS_ALLOW_REUSE", true));
        click(look, R.id.bt_reuse);
        AddOrEditContentActivity editor = follow(AddOrEditContentActivity.class);
        // The editor opens first and then shows the server's refusal as a toast.
        waitUntil(() -> "该文章不允许再编辑".equals(lastToast()));
        // The block list never becomes visible, which is why loaded() is not used on this editor.
        assertEquals(View.GONE, editor.findViewById(R.id.rv_add_article).getVisibility());
    }

    /** J24: a template of a category tab opens the editor filled; publishing sends its id. */
    @Test
    public void createFromTemplate() throws Exception {
        member();
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        // ly_model opens the template chooser.
        click(select, R.id.ly_model);
        AriticleSelectModelActivity models = follow(AriticleSelectModelActivity.class);
        View root = models.getWindow().getDecorView();
        waitUntil(() -> withText(root, "产品") != null);
        // Tapping the category tab moves the ViewPager to page 1, where the category's template
        // cards load.
        withText(root, "产品").performClick();
        waitUntil(() -> withText(root, "新品介绍") != null);
        assertEquals(1, ((ViewPager) models.findViewById(R.id.view_pager)).getCurrentItem());
        View card = withText(root, "新品介绍");
        while (card.getId() != R.id.ly_root_view) card = (View) card.getParent();
        // Clicks the card root (ly_root_view), reached by climbing from the template title.
        card.performClick();
        AddOrEditContentActivity editor = loaded(follow(AddOrEditContentActivity.class));
        assertEquals("新品介绍", text(editor, R.id.et_title));
        assertEquals("新品上市", ((TextView) row(editor, 0, R.id.tv_main_body_title)).getText().toString());
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        // The user is fresh, so the published article is the only one it has.
        Store.Article a = articles().get(0);
        assertEquals("新品介绍", a.title);
        // The article carries the template's three body blocks.
        assertEquals(3, a.blocks.size());
        Store.Template t = null;
        // Finds the seeded template by title; the last match wins, and no match leaves t null, so
        // the next line would fail.
        for (Store.Template x : server.store().templates) if (x.title.equals("新品介绍")) t = x;
        // The template's id travels as tplAid, and the article goes into the default label.
        assertEquals(t.id, a.tplAid);
        assertEquals(defaultLabel(), a.labelId);
    }

    /**
     * Signs in, opens the link editor from the content chooser, and waits until root_view is
     * shown, i.e. the screen has finished loading.
     */
    private AddOrEditLinkActivity openLinkEditor() {
        member();
        ArticleContentSelectActivity select = start(ArticleContentSelectActivity.class);
        click(select, R.id.ly_link_share);
        AddOrEditLinkActivity editor = follow(AddOrEditLinkActivity.class);
        waitUntil(() -> editor.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** J25: a link article with a pasted link is published and opens, with no reuse button. */
    @Test
    public void publishLinkArticle() throws Exception {
        AddOrEditLinkActivity editor = openLinkEditor();
        // The header reads as a new article, not as an edit.
        assertEquals("新增文章", text(editor, R.id.tv_title));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://example.org/page"));
        // The paste button copies the clipboard text into et_link; the short idle lets that change
        // settle.
        click(editor, R.id.tv_input_copy);
        idleFor(100);
        assertEquals("https://example.org/page", text(editor, R.id.et_link));
        type(editor, R.id.et_title, "好文推荐");
        type(editor, R.id.et_title_intro, "一篇好文");
        // The cover goes through the picker; the dialog shown while uploading must close before
        // publishing.
        click(editor, R.id.rl_title_pic);
        answerPicker(editor, images(image("lc.jpg", 80, 80)));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        assertEquals("创建文章成功", lastToast());
        // The look screen of a link article hides the reuse button.
        assertEquals(View.GONE, follow(ArticleLookActivity.class).findViewById(R.id.bt_reuse).getVisibility());
        Store.Article a = articles().get(0);
        // atype 2 marks a link article (the picture-text articles above use 1); showAuthor is
        // stored as 0.
        assertEquals(2, a.atype);
        assertEquals(0, a.showAuthor);
        assertEquals(defaultLabel(), a.labelId);
        assertEquals(1, a.blocks.size());
        // The link is saved as a single body block of type 5 whose content is the URL.
        assertEquals(5, a.blocks.get(0).type);
        assertEquals("https://example.org/page", a.blocks.get(0).content);
    }

    /** J25: title, intro and cover are asked for in order; the link may stay empty. */
    @Test
    public void linkArticleChecks() throws Exception {
        AddOrEditLinkActivity editor = openLinkEditor();
        // On return, title and intro are already typed by the helper, so only the cover is
        // missing.
        assertAsksForTitleIntroAndCover(editor);
        idleFor(100);
        click(editor, R.id.rl_title_pic);
        answerPicker(editor, images(image("lc2.jpg", 80, 80)));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        // With the link left empty, the article is saved with no body blocks at all.
        assertTrue(articles().get(0).blocks.isEmpty());
    }

    /** J26: the link editor's preview opens the typed link in a web view. */
    @Test
    public void previewLink() {
        AddOrEditLinkActivity editor = openLinkEditor();
        // The spaces around the link check that the preview trims it: the web view receives the
        // URL without them.
        type(editor, R.id.et_link, " https://example.org/a ");
        // tv_right is the preview action in the link editor's title bar.
        click(editor, R.id.tv_right);
        PreviewLinkActivity preview = follow(PreviewLinkActivity.class);
        // The preview screen's first WebView in view order is the one whose last loaded URL is
        // checked.
        WebView web = first(preview.getWindow().getDecorView(), WebView.class);
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
    }
}
