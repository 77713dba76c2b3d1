/*
 * Covers the bonus overview, wallet records, cash-out and bank-card editing. Money comes from
 * customerBoughtVip, which seeds a direct customer with a paid yearly VIP order so the server
 * credits ME. The cash-out screen is opened for a result from the bonus screen, and the card
 * editor for a result from the cash-out screen. Each finished child's result is therefore handed
 * back with returnResult before the parent is checked. The store's wallet and bankCards are read
 * directly to confirm what the screens showed.
 */
package com.yb315.skb.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yb315.skb.R;
import com.yb315.skb.server.Store;
import com.yb315.skb.ui.activity.BankInfoEditActivity;
import com.yb315.skb.ui.activity.BonusActivity;
import com.yb315.skb.ui.activity.WalletCashActivity;
import com.yb315.skb.ui.activity.WalletRecordActivity;

import org.junit.Test;

/** J62 bonus overview, J63 wallet records, J64 cash out, J65 add or change and J66 delete the card. */
public class WalletTest extends BonusTestBase {

    /**
     * The card editor fills in the bank from these numbers: 中国工商银行 for ICBC_CARD and 中国农业银行 for
     * ABC_CARD.
     */
    static final String ICBC_CARD = "6222020200001234562";
    static final String ABC_CARD = "6228480000001234566";

    /** A direct customer of mine who bought the yearly VIP: 99.90 bonus for me. */
    private void customerBoughtVip(String mobile) {
        // The display name takes the mobile from index 9 on, i.e. its last two digits, so
        // 13900000002 becomes 客户02.
        paid(server.addUser(mobile, "客户" + mobile.substring(9), userId(ME)), "VIP", 2);
    }

    /** J62 → 提现, loaded. */
    private WalletCashActivity openCash(BonusActivity bonus) {
        click(bonus, R.id.tv_cash_out);
        WalletCashActivity cash = followForResult(bonus, WalletCashActivity.class);
        // The tests take root_view turning visible as the sign that the cash screen has loaded.
        waitUntil(() -> cash.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        return cash;
    }

    /** Types a card number and leaves the field, as the user moves on to the name. */
    private static void enterCardNumber(BankInfoEditActivity edit, String number) {
        edit.findViewById(R.id.et_card_code).requestFocus();
        type(edit, R.id.et_card_code, number);
        // Moving focus on blurs the number field. The tests wait for tv_bank_code only after this
        // focus change.
        edit.findViewById(R.id.et_name).requestFocus();
    }

    /** J64 → add card → number and holder → 确定, back in J64. */
    private void bindCard(WalletCashActivity cash, String number, String holder) {
        click(cash, R.id.ly_add_bank);
        BankInfoEditActivity edit = followForResult(cash, BankInfoEditActivity.class);
        enterCardNumber(edit, number);
        waitUntil(() -> text(edit, R.id.tv_bank_code).length() > 0);
        type(edit, R.id.et_name, holder);
        click(edit, R.id.bt_sure);
        waitUntil(edit::isFinishing);
        // The editor was started for a result, so its result is handed back by hand before the
        // cash screen is used again.
        returnResult(cash, edit);
    }

    private static void typeKeys(EditText field, String keys) {
        // Appends one character at a time, like separate keystrokes, so the field's rules act on
        // each one.
        for (char c : keys.toCharArray()) field.append(String.valueOf(c));
    }

    @Test
    public void bonusOverviewShowsBalanceBonusAndAuthorisations() {
        signInMe();
        customerBoughtVip("13900000001");
        paid(userId(ME), "AUTH", 1);
        BonusActivity bonus = openBonus();
        // One yearly VIP bought by a direct customer credits 99.90 to both the balance and the
        // total bonus. The paid AUTH package gives 10 activations.
        assertEquals("99.90", text(bonus, R.id.tv_wallet_money));
        assertEquals("累计分红99.90元", text(bonus, R.id.tv_all_bonus));
        assertEquals("10个激活授权", text(bonus, R.id.tv_my_auth));
    }

    @Test
    public void walletRecordsAreFilteredByType() {
        signInMe();
        customerBoughtVip("13900000001");
        customerBoughtVip("13900000002");
        BonusActivity bonus = openBonus();
        click(bonus, R.id.ly_bonus_flow);
        WalletRecordActivity records = follow(WalletRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_wallet_record);
        // Two customers' yearly VIPs give 2 × 99.90 = 199.80.
        waitUntil(() -> withText(records, "余额：199.80元") != null);
        TextView amount = (TextView) top(records, R.id.tv_op_money);
        assertEquals("+99.90元", amount.getText().toString());
        assertEquals(records.getResources().getColor(R.color.color_FC0303), amount.getCurrentTextColor());
        // Row 1 is the second customer's bonus, so its description names 客户02.
        assertEquals("推广分红", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("客户02开通年度会员", text(list.getChildAt(1), R.id.tv_desc));
        click(records, R.id.rb_pay_cash);
        // No cash-out exists yet, so the rb_pay_cash tab shows the empty view and no amount rows.
        waitUntil(() -> top(records, R.id.ly_part_empty).isShown());
        assertNull(top(records, R.id.tv_op_money));
        click(records, R.id.rb_income);
        waitUntil(() -> withText(records, "余额：99.90元") != null);
        assertFalse(top(records, R.id.ly_part_empty).isShown());
    }

    @Test
    public void cashOutToTheBoundCardShowsTheNewBalance() {
        signInMe();
        customerBoughtVip("13900000001");
        BonusActivity bonus = openBonus();
        WalletCashActivity cash = openCash(bonus);
        assertEquals("￥99.90元", text(cash, R.id.tv_res_money));
        assertEquals("￥99.90元", text(cash, R.id.tv_max_money));
        bindCard(cash, ICBC_CARD, "张三");
        type(cash, R.id.et_money, "50");
        click(cash, R.id.bt_sure);
        waitUntil(() -> "提现成功".equals(lastToast()));
        // 99.90 minus 50 leaves 49.90. The remaining balance shows at once, but the maximum
        // updates later and is waited for.
        assertEquals("￥49.90元", text(cash, R.id.tv_res_money));
        waitUntil(() -> "￥49.90元".equals(text(cash, R.id.tv_max_money)));
        // Index 0 is the bonus row written when the customer's VIP was settled, so the cash-out is
        // at index 1. It is type 2, stores 50 yuan as 5000 cents, and its text ends with the
        // card's last four digits, 4562.
        Store.WalletLog row = server.store().wallet.get(1);
        assertEquals(2, row.type);
        assertEquals(5000, row.cents);
        assertEquals("提现至中国工商银行(尾号4562)", row.desc);
        click(cash, R.id.iv_left);
        returnResult(bonus, cash);
        // Once the result is returned, the bonus screen shows 49.90 as well.
        assertEquals("49.90", text(bonus, R.id.tv_wallet_money));
    }

    @Test
    public void cashOutButtonNeedsAnAmountUpToTheMaximum() {
        signInMe();
        customerBoughtVip("13900000001");
        WalletCashActivity cash = openCash(openBonus());
        EditText money = cash.findViewById(R.id.et_money);
        View sure = cash.findViewById(R.id.bt_sure);
        // The maximum is 99.90. An empty field and 0 keep the button off, 99.91 exceeds the
        // maximum, and 99.9 equals it.
        assertFalse(sure.isEnabled());
        type(cash, R.id.et_money, "0");
        assertFalse(sure.isEnabled());
        type(cash, R.id.et_money, "99.91");
        assertFalse(sure.isEnabled());
        type(cash, R.id.et_money, "99.9");
        assertTrue(sure.isEnabled());
        money.setText("");
        typeKeys(money, "12..345");
        // A second dot is refused and only two decimals are kept: 12..345 becomes 12.34.
        assertEquals("12.34", money.getText().toString());
    }

    @Test
    public void cashOutWithoutACardGivesTheServersMessage() {
        signInMe();
        customerBoughtVip("13900000001");
        WalletCashActivity cash = openCash(openBonus());
        assertEquals(View.VISIBLE, cash.findViewById(R.id.ly_add_bank).getVisibility());
        type(cash, R.id.et_money, "10");
        click(cash, R.id.bt_sure);
        waitUntil(() -> "请先绑定银行卡".equals(lastToast()));
        // The wallet holds only the bonus row, so no cash-out was recorded.
        assertEquals(1, server.store().wallet.size());
    }

    @Test
    public void addCardFillsTheBankInFromTheNumber() {
        signInMe();
        WalletCashActivity cash = openCash(openBonus());
        click(cash, R.id.ly_add_bank);
        BankInfoEditActivity edit = followForResult(cash, BankInfoEditActivity.class);
        enterCardNumber(edit, ICBC_CARD);
        waitUntil(() -> text(edit, R.id.tv_bank_code).equals("中国工商银行"));
        type(edit, R.id.et_name, "张三");
        click(edit, R.id.bt_sure);
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", lastToast());
        returnResult(cash, edit);
        // With a card bound, the cash screen shows the modify row instead of the add row.
        assertEquals(View.VISIBLE, cash.findViewById(R.id.ly_modify_bank).getVisibility());
        assertEquals("中国工商银行", text(cash, R.id.tv_bank_name));
        // The 19-digit number shows in groups of four, and the last group holds three digits.
        assertEquals("6222 0202 0000 1234 562", text(cash, R.id.tv_bank_code));
        // The store keeps cards keyed by user id.
        Store.BankCard card = server.store().bankCards.get(userId(ME));
        assertEquals("ICBC", card.bankCode);
        assertEquals("张三", card.name);
        assertEquals(ICBC_CARD, card.cardCode);
    }

    @Test
    public void changeCardWithTheBankPicker() {
        signInMe();
        WalletCashActivity cash = openCash(openBonus());
        bindCard(cash, ICBC_CARD, "张三");
        click(cash, R.id.ly_modify_bank);
        BankInfoEditActivity edit = followForResult(cash, BankInfoEditActivity.class);
        // The editor opens with the bound card's holder already filled in.
        assertEquals("张三", text(edit, R.id.et_name));
        enterCardNumber(edit, ABC_CARD);
        waitUntil(() -> text(edit, R.id.tv_bank_code).equals("中国农业银行"));
        click(edit, R.id.ly_bank_code);
        waitUntil(() -> withText(edit, "银行选择") != null);
        withText(edit, "招商银行").performClick();
        withText(edit, "确认").performClick();
        // A bank picked by hand replaces the one filled in from the number: the saved code is CMB,
        // not the 中国农业银行 lookup.
        assertEquals("招商银行", text(edit, R.id.tv_bank_code));
        click(edit, R.id.bt_sure);
        waitUntil(edit::isFinishing);
        returnResult(cash, edit);
        assertEquals("招商银行", text(cash, R.id.tv_bank_name));
        assertEquals("CMB", server.store().bankCards.get(userId(ME)).bankCode);
    }

    @Test
    public void cardWithoutAHolderGivesTheServersMessage() {
        signInMe();
        WalletCashActivity cash = openCash(openBonus());
        click(cash, R.id.ly_add_bank);
        BankInfoEditActivity edit = followForResult(cash, BankInfoEditActivity.class);
        enterCardNumber(edit, ICBC_CARD);
        waitUntil(() -> text(edit, R.id.tv_bank_code).length() > 0);
        click(edit, R.id.bt_sure);
        waitUntil(() -> "请输入持卡人姓名".equals(lastToast()));
        // Without a holder name the server refuses, the editor stays open and no card is stored.
        assertFalse(edit.isFinishing());
        assertTrue(server.store().bankCards.isEmpty());
    }

    @Test
    public void deleteTheCardAfterConfirming() {
        signInMe();
        WalletCashActivity cash = openCash(openBonus());
        bindCard(cash, ICBC_CARD, "张三");
        click(cash, R.id.ly_modify_bank);
        BankInfoEditActivity edit = followForResult(cash, BankInfoEditActivity.class);
        click(edit, R.id.iv_right);
        assertEquals("确认要删除该银行卡？", text(edit, R.id.tv_content));
        // top selects the confirm dialog's button, which lies above the editor's own bt_sure.
        top(edit, R.id.bt_sure).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("删除成功", lastToast());
        returnResult(cash, edit);
        assertEquals(View.VISIBLE, cash.findViewById(R.id.ly_add_bank).getVisibility());
        assertEquals(View.GONE, cash.findViewById(R.id.ly_modify_bank).getVisibility());
        assertTrue(server.store().bankCards.isEmpty());
    }
}
