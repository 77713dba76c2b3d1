/*
 * Drives the company-introduction flow end to end against the in-process test server. It signs in,
 * opens the card tab, goes through the chooser into the block editor, adds blocks through the
 * editor's footer buttons, and then checks what the server's store holds. openChooser sets main
 * and openEditor sets editor, so block and add may only be called after openEditor. Blocks are
 * reached through the RecyclerView's view holders, so the helpers idle first to let the list lay
 * out its rows. intro() reads the first stored user, the one openChooser signs in.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chinalwb.are.AREditText;
import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.AddOrEditLinkActivity;
import com.yb315.skb.ui.activity.BusinessCardContentSelectActivity;
import com.yb315.skb.ui.activity.CommonAWebActivity;
import com.yb315.skb.ui.activity.EditTxtActivity;
import com.yb315.skb.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;

/** J52: the company introduction, edited in the block editor from the card tab. */
public class CompanyIntroTest extends CardTestBase {

    private MainActivity main;
    private AddOrEditContentActivity editor;

    /** 名片 → the make-intro button: the chooser of how to make the introduction. */
    private BusinessCardContentSelectActivity openChooser() {
        // Kept in a field because the first test returns to the card tab after the editor closes.
        main = signIn("13800000001");
        click(main, R.id.rb_business_card);
        // The card tab's request is answered before the edit button is tapped.
        waitForReply();
        click(main, R.id.bt_edit);
        return follow(BusinessCardContentSelectActivity.class);
    }

    /** The chooser's 图文 entry opens the introduction editor. */
    private void openEditor() {
        click(openChooser(), R.id.ly_txt_img_share);
        editor = follow(AddOrEditContentActivity.class);
        waitForReply();
        // Idling lets the list lay out its rows, so findViewHolderForAdapterPosition can find them
        // in block().
        idleFor(100);
    }

    /** The block row at {@code index} of the editor list (after its header). */
    private View block(int index) {
        RecyclerView list = editor.findViewById(R.id.rv_add_article);
        idleFor(100);
        // Adapter position 0 is the header, so block 0 is position 1. The holder is null for a row
        // that is not laid out, and the call then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(1 + index).itemView;
    }

    /** Scrolls to the editor's footer (as the user would) and taps one of its add buttons. */
    private void add(int button) {
        RecyclerView list = editor.findViewById(R.id.rv_add_article);
        // The add buttons sit in the footer, the last adapter item. Scrolling there first gets
        // that row laid out, so click can find the button.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
        click(editor, button);
    }

    private List<Store.Block> intro() {
        // Reads the server's state, so the assertions check what was actually saved rather than
        // what the screen shows.
        return server.store().users.get(0).intro;
    }

    @Test
    public void writesTheIntroductionWithATitleAPictureAndALink() throws Exception {
        picture("shop.png", 120, 80);
        openEditor();
        assertEquals("公司图文介绍", text(editor, R.id.tv_title));

        add(R.id.bt_add_title);
        block(0).findViewById(R.id.tv_main_body_title).performClick();
        // The text editor is started for a result; returnResult below hands its result back to
        // editor.
        EditTxtActivity txt = followForResult(editor, EditTxtActivity.class);
        ((AREditText) txt.findViewById(R.id.arEditText)).setText("关于我们");
        click(txt, R.id.tv_right);
        returnResult(editor, txt);

        add(R.id.bt_add_pic);
        block(1).findViewById(R.id.rl_main_body_content_pic).performClick();
        pickFirst(editor);
        waitForReply();

        add(R.id.bt_add_link);
        block(2).findViewById(R.id.rl_main_body_content_link).performClick();
        AddOrEditLinkActivity link = followForResult(editor, AddOrEditLinkActivity.class);
        assertEquals("公司链接介绍", text(link, R.id.tv_title));
        // The link screen checks the cover before the content. The two toasts check each check in
        // that order.
        assertEquals("请上传封面！", clickForToast(link, R.id.bt_add));
        click(link, R.id.rl_link_pic);
        pickFirst(link);
        waitForReply();
        assertEquals("请先填入内容再保存公司图文介绍！", clickForToast(link, R.id.bt_add));
        type(link, R.id.et_link, "https://example.org");
        // Lets the typed text be processed before save is tapped.
        idleFor(0);
        click(link, R.id.bt_add);
        assertTrue(link.isFinishing());
        returnResult(editor, link);

        assertEquals("保存成功", clickForToast(editor, R.id.bt_add));
        assertTrue(editor.isFinishing());
        // Three blocks, in the order they were added: title, picture, link.
        assertEquals(3, intro().size());
        // The title comes from the rich editor as HTML, so it is parsed back to plain text and
        // trimmed before the comparison.
        assertEquals("关于我们", Html.fromHtml(intro().get(0).content).toString().trim());
        assertEquals(3, intro().get(1).type);
        assertEquals("https://example.org", intro().get(2).content);
        // The link's cover is a path the server gave to the upload picked above.
        assertTrue(intro().get(2).pic.startsWith("upload/"));

        // the card tab shows the introduction (and the edit icon instead of the button)
        waitUntil(() -> main.findViewById(R.id.card_view_edit).getVisibility() == View.VISIBLE);
        ((RecyclerView) main.findViewById(R.id.rv_business_card)).scrollToPosition(1); // down to the intro
        idleFor(100);
        RecyclerView blocks = main.findViewById(R.id.rv_business_card_buttom);
        assertEquals(4, blocks.getAdapter().getItemCount()); // the "about" row, then the three blocks
    }

    @Test
    public void chooserHelpLinkOpensItsPage() {
        BusinessCardContentSelectActivity chooser = openChooser();
        // tapped again until the help data has arrived
        waitUntil(() -> {
            // Each poll taps again and idles 10 ms. peekNextStartedActivity does not consume the
            // intent, so follow below still finds the started page.
            click(chooser, R.id.tv_pic_txt_help);
            idleFor(10);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        CommonAWebActivity page = follow(CommonAWebActivity.class);
        assertEquals("如何编辑公司介绍", text(page, R.id.tv_title));
        assertEquals(server.baseUrl() + "h5/help/2/1", page.getIntent().getStringExtra("EXTRA_URL"));
    }

    @Test
    public void emptyIntroductionIsNotSaved() {
        openEditor();
        add(R.id.bt_add_txt);
        // A text block with no content is refused with a toast, and nothing reaches the store.
        assertEquals("请先填入内容再保存公司图文介绍！", clickForToast(editor, R.id.bt_add));
        assertTrue(intro().isEmpty());
    }

    @Test
    public void backClosesWithoutSaving() {
        openEditor();
        add(R.id.bt_add_title);
        // iv_left closes the editor. The title block added above is not saved.
        click(editor, R.id.iv_left);
        assertTrue(editor.isFinishing());
        assertTrue(intro().isEmpty());
    }
}
