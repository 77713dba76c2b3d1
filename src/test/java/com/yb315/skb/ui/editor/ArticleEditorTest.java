/*
 * Walks the picture-text article editor end to end. It covers opening the editor from the main
 * screen, the title, intro and cover header, labels, drafts and the Back dialog, rich-text,
 * picture and video blocks, reordering and preview. Inherited helpers open the editor, fill the
 * header, reach rows by adapter index and answer the media picker. What the editor sends is
 * checked in the server store through articles() and uploads, and published pages through fetch.
 * The text editor is started for a result, so giveBack hands its result to the editor before
 * checks. videoCompressedBeforeUpload runs an ffmpeg executable from the path to make its input.
 */
package com.yb315.skb.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinalwb.are.AREditText;
import com.luck.picture.lib.entity.LocalMedia;
import com.yb315.skb.R;
import com.yb315.skb.compress.VideoCompressor;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.AddOrEditContentActivity;
import com.yb315.skb.ui.activity.ArticleContentManagerActivity;
import com.yb315.skb.ui.activity.ArticleContentSelectActivity;
import com.yb315.skb.ui.activity.ArticleLookActivity;
import com.yb315.skb.ui.activity.EditTxtActivity;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.PreviewContentActivity;
import com.yb315.skb.ui.activity.VideoPlayActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J17-J23, N8, N9: the picture-text editor. */
public class ArticleEditorTest extends EditorTestBase {

    /** J17: from the main screen a member writes and publishes an article; it opens. */
    @Test
    public void publishPictureTextArticle() throws Exception {
        MainActivity main = member();
        // The editor is reached as a user reaches it, through the content manager and the type
        // picker.
        click(main, R.id.ly_share_content);
        ArticleContentManagerActivity manager = follow(ArticleContentManagerActivity.class);
        click(manager, R.id.bt_add_share);
        ArticleContentSelectActivity select = follow(ArticleContentSelectActivity.class);
        click(select, R.id.ly_txt_img_share);
        AddOrEditContentActivity editor = loaded(follow(AddOrEditContentActivity.class));
        assertEquals("发布文章", text(editor, R.id.bt_add));
        fillHeader(editor);
        // Only the author and chat switches are touched, so those two flags come out 1 and the
        // promote and card flags come out 0.
        touch(row(editor, -1, R.id.cb_show_author));
        touch(row(editor, -1, R.id.cb_show_chat));
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        assertEquals("创建文章成功", lastToast());
        ArticleLookActivity look = follow(ArticleLookActivity.class);
        assertEquals("春季新品", text(look, R.id.tv_title));
        Store.Article a = articles().get(0);
        assertEquals(1, a.atype);
        assertFalse(a.draft);
        assertEquals("新品摘要", a.intro);
        assertEquals(defaultLabel(), a.labelId);
        // The cover upload's key is stored as pic. No body block was added, so blocks is empty.
        assertTrue(server.store().uploads.containsKey(a.pic));
        assertTrue(a.blocks.isEmpty());
        assertEquals(Arrays.asList(0, 1, 0, 1), Arrays.asList(a.showPromote, a.showAuthor, a.showCard, a.showChat));
    }

    private void addLabel(AddOrEditContentActivity editor, String name) {
        tap(editor, -2, R.id.tv_label_add);
        type(editor, R.id.et_label, name);
        click(editor, R.id.bt_sure);
        // Nothing on screen is waited on here, so half a second gives the label request time to
        // finish.
        idleFor(500);
    }

    /** J17: a label added from the editor's grid can be chosen for the article; a taken name is refused. */
    @Test
    public void newLabelFromEditor() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        addLabel(editor, "活动");
        waitUntil(() -> withText(row(editor, -2, R.id.rv_label), "活动") != null);
        // Adding the same name a second time is refused with a toast.
        addLabel(editor, "活动");
        waitUntil(() -> "标签已存在".equals(lastToast()));
        withText(row(editor, -2, R.id.rv_label), "活动").performClick();
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        Store.Label label = null;
        // The label is found by owner and name, and the article must carry its id.
        for (Store.Label l : server.store().labels) if (l.userId == userId && l.name.equals("活动")) label = l;
        assertEquals(label.id, articles().get(0).labelId);
    }

    /** J17: title, intro and cover are asked for in that order; nothing is sent before. */
    @Test
    public void publishAsksForTitleIntroAndCover() {
        AddOrEditContentActivity editor = openEditor();
        assertAsksForTitleIntroAndCover(editor);
        assertTrue(articles().isEmpty());
    }

    /** J18: the draft button saves a draft and stays; later saves update it; publishing too. */
    @Test
    public void draftButtonSavesAndUpdatesOneArticle() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        click(editor, R.id.bt_save_draft);
        // The draft is saved without closing the editor. The idle gives a late finish the chance
        // to show up.
        waitUntil(() -> "保存到草稿箱成功".equals(lastToast()));
        idleFor(100);
        assertFalse(editor.isFinishing());
        assertTrue(articles().get(0).draft);
        type(editor, R.id.et_title, "改过的标题");
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        // Publishing after a draft save updates that same article instead of creating a second
        // one.
        assertEquals(1, articles().size());
        assertEquals("改过的标题", articles().get(0).title);
        assertFalse(articles().get(0).draft);
    }

    /** J18: Back asks to save to the draft box; yes saves and closes. */
    @Test
    public void backDialogSavesDraftAndCloses() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        editor.onBackPressed();
        idleFor(100);
        // With a filled header, Back opens a confirm dialog instead of closing.
        assertEquals("确认要保存到草稿箱？", text(editor, R.id.tv_content));
        click(editor, R.id.bt_sure);
        waitUntil(editor::isFinishing);
        assertEquals("保存到草稿箱成功", lastToast());
        assertTrue(articles().get(0).draft);
    }

    /** J18: declining the Back dialog closes the editor without saving. */
    @Test
    public void backDialogDeclinedDiscards() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        editor.onBackPressed();
        idleFor(100);
        click(editor, R.id.bt_cancel);
        idleFor(100);
        // Cancel still closes the editor, and nothing reached the server.
        assertTrue(editor.isFinishing());
        assertTrue(articles().isEmpty());
    }

    /** J19, N8: a title block is written in the rich-text editor, styled, and comes back as HTML. */
    @Test
    public void richTextBlock() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        // The title block is appended to an empty body, so it is block 0.
        tap(editor, -1, R.id.bt_add_title);
        tap(editor, 0, R.id.tv_main_body_title);
        EditTxtActivity txt = followForResult(editor, EditTxtActivity.class);
        assertEquals("编辑文本", text(txt, R.id.tv_title));
        AREditText field = txt.findViewById(R.id.arEditText);
        field.setText("新品上市");
        // Selecting the whole text makes every style below apply to all four characters.
        field.setSelection(0, field.length());
        ViewGroup styles = ((ViewGroup) txt.findViewById(R.id.ly_style)).findViewById(R.id.ly_container);
        // The first three style buttons; the saved HTML must then contain <b>, <i> and <u>.
        styles.getChildAt(0).performClick();
        styles.getChildAt(1).performClick();
        styles.getChildAt(2).performClick();
        click(txt, R.id.rl_font_size);
        // The enlarged font shows in the HTML as font-size:20px.
        click(txt, R.id.iv_font_size_big);
        click(txt, R.id.rl_alignment);
        ViewGroup aligns = ((ViewGroup) txt.findViewById(R.id.ly_alignment)).findViewById(R.id.ly_container);
        // Alignment button 1; the HTML must then contain center.
        aligns.getChildAt(1).performClick();
        click(txt, R.id.tv_right);
        assertTrue(txt.isFinishing());
        // The text screen has finished, and its result is handed to the editor by hand.
        giveBack(editor, txt);
        assertEquals("新品上市", ((TextView) row(editor, 0, R.id.tv_main_body_title)).getText().toString());
        tap(editor, 0, R.id.tv_main_body_title);
        AREditText again = followForResult(editor, EditTxtActivity.class).findViewById(R.id.arEditText);
        // Reopening the block shows the underline still covering characters 0 to 4, the whole
        // text.
        assertEquals(1, again.getText().getSpans(0, 4, UnderlineSpan.class).length);
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        Store.Block b = articles().get(0).blocks.get(0);
        // Block type 1 holds the title's HTML, which is checked tag by tag below.
        assertEquals(1, b.type);
        for (String tag : Arrays.asList("<b>", "<i>", "<u>", "font-size:20px", "center")) assertTrue(b.content, b.content.contains(tag));
    }

    /** J20: pictures are uploaded one after another; the first fills the tapped block, the rest follow in pick order. */
    @Test
    public void picturesUploadedInTurn() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        tap(editor, -1, R.id.bt_add_pic);
        // Picking three pictures for block 0 fills that block and appends the other two.
        tap(editor, 0, R.id.rl_main_body_content_pic);
        // The cover from fillHeader is already stored, so uploads are counted from this point.
        int before = server.store().uploads.size();
        answerPicker(editor, images(image("a.jpg", 40, 30), image("b.jpg", 50, 30), image("c.jpg", 60, 30)));
        RecyclerView rv = editor.findViewById(R.id.rv_add_article);
        // Five adapter items: three picture blocks plus the two rows that blocks() also leaves
        // out.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(before + 3, server.store().uploads.size());
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        List<Store.Block> blocks = articles().get(0).blocks;
        assertEquals(3, blocks.size());
        // its web page: the title, the intro, then the pictures
        String page = fetch(follow(ArticleLookActivity.class).getIntent().getStringExtra("EXTRA_URL"));
        // The page puts the header before the blocks, and each block's stored key is prefixed with
        // the server's base URL.
        assertTrue(page, page.contains("<h1>春季新品</h1><p>新品摘要</p><img src=\"" + server.baseUrl() + blocks.get(0).content + "\"><img src=\""));
        for (int i = 0; i < 3; i++) {
            assertEquals(3, blocks.get(i).type);
            assertEquals(30, server.store().uploads.get(blocks.get(i).content).height);
            // Widths 40, 50, 60 follow the pick order a, b, c and every picture is 30 high, so the
            // uploads kept both their size and their order.
            assertEquals(40 + 10 * i, server.store().uploads.get(blocks.get(i).content).width);
        }
    }

    /** J20: a picked file that is gone, or one the picker did not compress, is refused; the spinner closes. */
    @Test
    public void pictureMissingOrNotCompressed() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        tap(editor, -1, R.id.bt_add_pic);
        tap(editor, 0, R.id.rl_main_body_content_pic);
        // The second file is never written. The refusal must also close the progress dialog.
        answerPicker(editor, images(image("ok.jpg", 40, 30), new File(app.getCacheDir(), "gone.jpg")));
        waitUntil(() -> "图片不存在，请重新选择".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(editor, 0, R.id.rl_main_body_content_pic);
        List<LocalMedia> raw = images(image("ok2.jpg", 40, 30), image("raw.jpg", 40, 30));
        // Marks the second picture as not compressed by the picker.
        raw.get(1).setCompressed(false);
        answerPicker(editor, raw);
        waitUntil(() -> "图片裁剪压缩失败，请重试".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Publishes a picture-text article whose one block is this video, picked in a 视频 block. */
    private Store.Block publishVideo(File video) throws Exception {
        AddOrEditContentActivity editor = openEditor();
        fillHeader(editor);
        tap(editor, -1, R.id.bt_add_video);
        tap(editor, 0, R.id.rl_main_body_content_video);
        LocalMedia m = new LocalMedia();
        m.setPath(video.getPath());
        m.setAndroidQToPath(video.getPath());
        answerPicker(editor, Collections.singletonList(m));
        // Publishing waits until the cover view has replaced the add placeholder for the picked
        // video.
        waitUntil(() -> row(editor, 0, R.id.rl_main_body_content_video_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(editor, 0, R.id.ly_main_body_content_video_add).getVisibility());
        click(editor, R.id.bt_add);
        waitUntil(editor::isFinishing);
        return articles().get(0).blocks.get(0);
    }

    /** J21: a picked video is compressed by FFmpeg first; the smaller MP4 is uploaded and published. */
    @Test
    public void videoCompressedBeforeUpload() throws Exception {
        File video = new File(app.getCacheDir(), "VID_3.mp4");
        // Generates a 2-second 1280x720 test pattern at 25 frames per second and discards ffmpeg's
        // output. An exit code of 0 is required.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=1280x720:rate=25",
                "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());
        byte[] picked = Files.readAllBytes(video.toPath());
        Store.Block b = publishVideo(video);
        byte[] stored = server.store().uploads.get(b.content).bytes;
        // Bytes 4 to 8 of an MP4 hold the ftyp box type. ISO-8859-1 maps each byte to one char.
        assertEquals("ftyp", new String(stored, 4, 4, StandardCharsets.ISO_8859_1));
        // The upload is smaller than the picked file, so the compressed version was sent.
        assertTrue(stored.length < picked.length);
        // its web page draws the video with its cover
        String page = fetch(follow(ArticleLookActivity.class).getIntent().getStringExtra("EXTRA_URL"));
        // Both the video's source and its poster, the upload's cover, sit behind the base URL.
        assertTrue(page, page.contains("<video controls src=\"" + server.baseUrl() + b.content + "\" poster=\""
                + server.baseUrl() + server.store().uploads.get(b.content).cover + "\"></video>"));
    }

    /** The compression bar: thousandths of the duration FFmpeg prints first, at most 1000; 10000.0 without a time. */
    @Test
    public void compressionProgress() {
        VideoCompressor c = new VideoCompressor(app);
        // The same compressor is fed the lines in the order FFmpeg prints them. A time line before
        // any Duration line gives 10000.0.
        assertEquals(10000.0, c.parseProgress("frame=1 fps=0.0 q=0.0 size=0kB time=00:00:01.00 bitrate=N/A"), 0);
        // The Duration line sets 4 seconds and still reports 10000.0 itself.
        assertEquals(10000.0, c.parseProgress("  Duration: 00:00:04.00, start: 0.000000, bitrate: 1205 kb/s"), 0);
        assertEquals(10000.0, c.parseProgress("  Stream #0:0(und): Video: h264 (High), yuv420p, 1280x720, 25 fps"), 0);
        // 1 s of 4 s is 250 thousandths.
        assertEquals(250.0, c.parseProgress("frame=25 fps=0.0 q=28.0 size=0kB time=00:00:01.00 bitrate=0.4kbits/s"), 1e-9);
        // 4.04 s of 4 s would be 1010, so it is capped at 1000.
        assertEquals(1000.0, c.parseProgress("frame=101 fps=50 q=-1.0 Lsize=90kB time=00:00:04.04 bitrate=182.5kbits/s"), 0);
    }

    /** J21, N9: FFmpeg refuses a file that is no video, so the original is uploaded; its cover shows. */
    @Test
    public void videoUploadedUncompressed() throws Exception {
        File video = new File(app.getCacheDir(), "VID_1.mp4");
        // Sixteen bytes shaped like an MP4 header with no media in them.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};
        Files.write(video.toPath(), bytes);
        Store.Block b = publishVideo(video);
        // The compression dialog was shown, so compression was tried before the original was used.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> withText(d.getWindow().getDecorView(), "视频压缩中...") != null));
        assertEquals(4, b.type);
        // The stored upload equals the picked file byte for byte.
        assertTrue(Arrays.equals(bytes, server.store().uploads.get(b.content).bytes));
    }

    /** J21: a picked video that is gone is refused. */
    @Test
    public void videoMissing() {
        AddOrEditContentActivity editor = openEditor();
        tap(editor, -1, R.id.bt_add_video);
        tap(editor, 0, R.id.rl_main_body_content_video);
        LocalMedia m = new LocalMedia();
        m.setPath(new File(app.getCacheDir(), "gone.mp4").getPath());
        m.setAndroidQToPath(m.getPath());
        answerPicker(editor, Collections.singletonList(m));
        // The refusal is checked with no wait, right after the picker answers.
        assertEquals("视频不存在，请重新选择", lastToast());
    }

    /** The body block types as the editor holds them, read through the sort-mode labels. */
    private static String blocks(AddOrEditContentActivity editor) {
        RecyclerView rv = editor.findViewById(R.id.rv_add_article);
        StringBuilder b = new StringBuilder();
        // Two adapter items are not blocks and are left out. tv_sort_title is read from each block
        // row while sort mode is on.
        for (int i = 0; i < rv.getAdapter().getItemCount() - 2; i++) {
            View v = row(editor, i, R.id.tv_sort_title);
            b.append(((TextView) v).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /** J22: blocks are added above the tapped one or at the end, deleted, and reordered by dragging. */
    @Test
    public void insertDeleteAndSortBlocks() {
        AddOrEditContentActivity editor = openEditor();
        // With no blocks yet, the sort switch is hidden.
        assertEquals(View.GONE, row(editor, -2, R.id.iv_sort_switch).getVisibility());
        tap(editor, -1, R.id.bt_add_title);
        tap(editor, -1, R.id.bt_add_txt);
        tap(editor, -1, R.id.bt_add_pic);
        tap(editor, 2, R.id.rl_common_add_video);
        // Trace: title, text and picture are appended, then add-video on block 2 inserts a video
        // above the picture, giving title, text, video, picture. Deleting block 0 leaves text,
        // video, picture.
        tap(editor, 0, R.id.rl_common_del);
        tap(editor, -2, R.id.iv_sort_switch);
        idleFor(100);
        assertEquals("新增文章排序", text(editor, R.id.tv_title));
        // Sort mode retitles the screen and hides the bottom buttons.
        assertEquals(View.GONE, editor.findViewById(R.id.ly_buttom).getVisibility());
        assertEquals("文本 视频 图片", blocks(editor));
        // Dragging block 2 to the top gives picture, text, video.
        dragUp(editor, 2, 0);
        assertEquals("图片 文本 视频", blocks(editor));
        click(editor, R.id.tv_right);
        idleFor(100);
        assertEquals("新增文章", text(editor, R.id.tv_title));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ly_buttom).getVisibility());
        tap(editor, -2, R.id.iv_sort_switch);
        // Leaving through tv_right kept the order, as re-entering sort mode shows.
        assertEquals("图片 文本 视频", blocks(editor));
    }

    /** J22: Back in sort mode asks whether to keep the order; no restores it. */
    @Test
    public void sortUndoneFromBackPrompt() {
        AddOrEditContentActivity editor = openEditor();
        tap(editor, -1, R.id.bt_add_title);
        tap(editor, -1, R.id.bt_add_txt);
        tap(editor, -2, R.id.iv_sort_switch);
        idleFor(100);
        dragUp(editor, 1, 0);
        assertEquals("文本 标题", blocks(editor));
        editor.onBackPressed();
        idleFor(100);
        // In sort mode, Back asks about the order instead of closing the editor.
        assertEquals("是否保存当前排序？", text(editor, R.id.tv_content));
        click(editor, R.id.bt_cancel);
        idleFor(100);
        assertFalse(editor.isFinishing());
        assertEquals("新增文章", text(editor, R.id.tv_title));
        tap(editor, -2, R.id.iv_sort_switch);
        // Cancel left sort mode and put the title back before the text.
        assertEquals("标题 文本", blocks(editor));
    }

    /** J23: the preview shows only blocks with content; a video block opens the player. */
    @Test
    public void previewShowsFilledBlocks() throws Exception {
        AddOrEditContentActivity editor = openEditor();
        tap(editor, -1, R.id.bt_add_title);
        tap(editor, -1, R.id.bt_add_txt);
        tap(editor, -1, R.id.bt_add_video);
        // The blocks are title, text and video; only the title and the video get filled.
        tap(editor, 0, R.id.tv_main_body_title);
        EditTxtActivity txt = followForResult(editor, EditTxtActivity.class);
        ((AREditText) txt.findViewById(R.id.arEditText)).setText("预览标题");
        click(txt, R.id.tv_right);
        giveBack(editor, txt);
        tap(editor, 2, R.id.rl_main_body_content_video);
        File video = new File(app.getCacheDir(), "VID_2.mp4");
        // A small MP4-like file, enough for the picker to hand over.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        LocalMedia m = new LocalMedia();
        m.setPath(video.getPath());
        m.setAndroidQToPath(video.getPath());
        answerPicker(editor, Collections.singletonList(m));
        waitUntil(() -> row(editor, 2, R.id.rl_main_body_content_video_pic).getVisibility() == View.VISIBLE);
        // Outside sort mode, tv_right opens the preview.
        click(editor, R.id.tv_right);
        PreviewContentActivity preview = follow(PreviewContentActivity.class);
        RecyclerView rv = preview.findViewById(R.id.rv_preview_content);
        idleFor(100);
        // The empty text block is left out, so the two items are the title and the video.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("预览标题", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_video_pic).performClick();
        VideoPlayActivity player = follow(VideoPlayActivity.class);
        // The player is given a URL that ends in .mp4.
        assertTrue(player.getIntent().getStringExtra("EXTRA_PLAY_VIDEO_URL").endsWith(".mp4"));
    }
}
