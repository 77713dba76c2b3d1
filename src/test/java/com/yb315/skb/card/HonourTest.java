/*
 * Tests honour-title certification: the personal data form opens the honour screen, applyFor fills
 * its edit mode and submits, and server.auditHonour then approves or rejects the pending audit.
 * openForm sets userId and doc and is called first by every test; doc is replaced whenever a test
 * restarts the form to load fresh data. Assertions read server.store(), so they check what the
 * server kept, while the screen checks cover labels, the audit row and button states.
 */
package com.yb315.skb.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BusinessCardHonourInfoActivity;
import com.yb315.skb.ui.activity.BusinessCardPersonalDocActivity;

import org.junit.Test;

/** J50: honour-title certification, from the personal data form. */
public class HonourTest extends CardTestBase {

    private int userId;
    private BusinessCardPersonalDocActivity doc;

    private void openForm() {
        signIn("13800000001");
        // Kept for server.auditHonour, which takes the user's id.
        userId = server.store().users.get(0).id;
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
    }

    private BusinessCardHonourInfoActivity openHonours() {
        click(doc, R.id.ly_honorary_title_p);
        BusinessCardHonourInfoActivity honour = follow(BusinessCardHonourInfoActivity.class);
        waitForReply();
        return honour;
    }

    /** The audit result, at the end of the read-mode list (scrolled to, as the user would). */
    private String auditResult(BusinessCardHonourInfoActivity honour) {
        RecyclerView list = honour.findViewById(R.id.rv_honour_info);
        // The audit row is the item before the last one. Scrolling gets it laid out so text() can
        // find tv_validation_tips.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        idleFor(100);
        return text(honour, R.id.tv_validation_tips);
    }

    /** Fills the edit mode: name, ID number and photo, one honour with one photo; submits. */
    private void applyFor(BusinessCardHonourInfoActivity honour, String title) throws Exception {
        picture("photo.png", 80, 60);
        type(honour, R.id.et_name, "张三");
        type(honour, R.id.et_identity_card_code, "11010519491231002x");
        click(honour, R.id.bt_open_id_card_img);
        pickFirst(honour);
        waitForReply();
        click(honour, R.id.ly_add);
        idleFor(100);
        type(honour, R.id.et_honour_name, title);
        RecyclerView pics = honour.findViewById(R.id.rv_honour_pic);
        // The add tile lives inside the honour's picture list, which exists once the honour row
        // added above has been laid out.
        pics.findViewById(R.id.iv_add).performClick();
        pickFirst(honour);
        waitForReply();
        assertEquals("提交成功，请等待审核", clickForToast(honour, R.id.bt_sure_edit));
        // A successful submit closes the honour screen.
        assertTrue(honour.isFinishing());
    }

    @Test
    public void appliesAndShowsTheApprovedHonourOnTheCard() throws Exception {
        openForm();
        BusinessCardHonourInfoActivity honour = openHonours();
        assertEquals("提交认证", text(honour, R.id.bt_sure_edit));
        applyFor(honour, "优秀员工");
        Store.HonorAudit audit = server.store().audits.get(0);
        // The number was typed with a lower-case final letter but is stored upper-cased.
        assertEquals("11010519491231002X", audit.idCard);
        assertEquals(1, audit.honors.get(0).pics.size());
        // Approves the pending audit for this user; the call reports true when it succeeds.
        assertTrue(server.auditHonour(userId, true, null));

        // Started again so the form loads the approved honour.
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        assertEquals("优秀员工", text(doc, R.id.tv_honour));
        click(doc, R.id.ly_honorary_title_show);
        withText(doc, "优秀员工").performClick();
        withText(doc, "确认").performClick();
        assertEquals("保存成功", clickForToast(doc, R.id.bt_add));
        assertEquals("优秀员工", server.store().honors.get(0).title);
        // Saving after the pick links the card to the honour record that approval created.
        assertEquals(server.store().honors.get(0).id, server.store().users.get(0).card.honorId);
    }

    @Test
    public void pendingAuditCannotBeEdited() throws Exception {
        openForm();
        applyFor(openHonours(), "优秀员工");
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        BusinessCardHonourInfoActivity honour = openHonours();
        assertEquals("审核中", auditResult(honour));
        assertEquals("编辑荣誉资料", text(honour, R.id.bt_sure_edit));
        // While an audit is pending, the screen shows its status and the edit button is disabled.
        assertFalse(honour.findViewById(R.id.bt_sure_edit).isEnabled());
    }

    @Test
    public void rejectedAuditShowsTheReasonAndCanBeEditedAgain() throws Exception {
        openForm();
        applyFor(openHonours(), "优秀员工");
        server.auditHonour(userId, false, "照片不清晰");
        doc = start(BusinessCardPersonalDocActivity.class);
        waitForReply();
        BusinessCardHonourInfoActivity honour = openHonours();
        // A rejection shows the status and the reason on two lines.
        assertEquals("未通过\n照片不清晰", auditResult(honour));
        assertEquals("优秀员工", text(honour, R.id.tv_honour_name));
        // Tapping the button switches back to edit mode: the label returns to submit and the name
        // field is shown.
        click(honour, R.id.bt_sure_edit);
        idleFor(100);
        assertEquals("提交认证", text(honour, R.id.bt_sure_edit));
        assertEquals(View.VISIBLE, honour.findViewById(R.id.et_honour_name).getVisibility());
    }

    @Test
    public void serverRefusesAWrongIdNumber() throws Exception {
        openForm();
        BusinessCardHonourInfoActivity honour = openHonours();
        type(honour, R.id.et_name, "张三");
        type(honour, R.id.et_identity_card_code, "110105194912310021");
        // The server refuses this number; the toast carries its message and the screen stays open.
        assertEquals("身份证号码不正确", clickForToast(honour, R.id.bt_sure_edit));
        assertFalse(honour.isFinishing());
    }
}
