/*
 * Robolectric tests for the address book screens, run as a logged-in user through
 * LoggedInTestBase. Addresses are seeded with direct API calls and counted from the server's list.
 * The tests then drive three screens: the manager (add, edit, delete, an eight-address limit), the
 * editor (text rules, leaving with unsaved text) and the picker, which reports the chosen or typed
 * address in an addressShowTag broadcast.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends LoggedInTestBase {

	private void saved(int n) throws Exception {
		// Inserts n addresses named 汉口北市场A区1号 up to 汉口北市场A区n号, in that order.
		for (int i = 1; i <= n; i++)
			call("shipper/user/addr/insert", "address", "汉口北市场A区" + i + "号");
	}

	private int onServer() throws Exception {
		// Counts the server's rows, so the UI's result can be checked against what was really
		// stored.
		return call("shipper/user/addr/list").getJSONArray("data").length();
	}

	/** Opens the started AddressEditActivity, types the address and saves it. */
	private static void edit(String address, String toast) {
		Activity e = open(AddressEditActivity.class, started(AddressEditActivity.class));
		type(e, R.id.edittext, address);
		click(e, R.id.right);
		assertTrue(TestSupport.waitForToast(toast));
		assertTrue(e.isFinishing());
	}

	@Test
	public void addressManagerAddsEditsAndDeletes() throws Exception {
		saved(1);
		Activity m = Robolectric.setupActivity(AddressManagerActivity.class);
		ListView lv = m.findViewById(R.id.listview);
		// The manager list shows one more row than there are saved addresses: 1 saved gives 2
		// rows, and 8 saved gives 9.
		assertTrue(rows(lv, 2));
		click(m, R.id.right);
		edit("武昌中北路88号", "添加成功");
		// The new address appears at position 1, ahead of the address saved earlier.
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3 && "武昌中北路88号".equals(row(lv, 1, R.id.tv))));
		lv.performItemClick(null, 1, 0);
		// Tapping a row starts the editor with that row's text in the "address" extra.
		assertEquals("武昌中北路88号", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("address"));
		edit("武昌中北路99号", "修改成功");
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3 && "武昌中北路99号".equals(row(lv, 1, R.id.tv))));
		// A long press on the older row, followed by menu item 1 and a confirmation, deletes it;
		// the list and the server each keep one address.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer("您要删除该条地址吗", DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("删除成功"));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("武昌中北路99号", row(lv, 1, R.id.tv));
		assertEquals(1, onServer());
		// The reload broadcast then arrives while the network is down.
		offline();
		broadcast(Utils.addressTag);
		told(lv);
	}

	@Test
	public void addressManagerHoldsAtMostEight() throws Exception {
		saved(8);
		Activity m = Robolectric.setupActivity(AddressManagerActivity.class);
		assertTrue(rows(m.findViewById(R.id.listview), 9));
		click(m, R.id.right);
		// With eight saved, adding a ninth only shows this dialog and starts no editor.
		answer("最多可管理8条地址记录", DialogInterface.BUTTON_POSITIVE);
		assertNull(TestSupport.nextStartedActivity());
	}

	@Test
	public void addressEditChecksTheTextAndAsksBeforeLeavingUnsaved() throws Exception {
		Activity e = Robolectric.setupActivity(AddressEditActivity.class);
		// Three characters is below the 4 to 50 range; "abcdef" then fails because it is letters
		// only.
		type(e, R.id.edittext, "abc");
		click(e, R.id.right);
		assertEquals("地址填写不正确，4-50个字", ShadowToast.getTextOfLatestToast());
		type(e, R.id.edittext, "abcdef");
		click(e, R.id.right);
		assertEquals("地址填写不正确，不能是纯数字或字母", ShadowToast.getTextOfLatestToast());
		click(e, R.id.left);
		assertFalse(e.isFinishing());
		// Leaving with unsaved text asks first; the negative button closes the screen without
		// saving.
		answer("地址尚未保存", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(e.isFinishing());
		assertEquals(0, onServer());
	}

	@Test
	public void addressPickerChecksTypedTextManagesAndReloads() throws Exception {
		saved(1);
		// The typed address is prefilled from the "address" extra, and "end" is sent back later as
		// the type.
		Activity p = open(AddressContentActivity.class, new Intent().putExtra("type", "end").putExtra("address", "12345"));
		assertEquals("12345", text(p, R.id.edittext));
		ListView lv = p.findViewById(R.id.listview);
		assertTrue(TestSupport.waitFor(() -> lv.getChildCount() == 1 && text(p, R.id.tv1).equals("1")));
		lv.getChildAt(0).findViewById(0).performClick();
		// After a row is checked, tapping the text field brings the typed text back into play, so
		// the all-digit "12345" is what gets validated.
		click(p, R.id.edittext);
		click(p, R.id.right);
		assertEquals("地址填写不正确，不能是纯数字或字母", ShadowToast.getTextOfLatestToast());
		type(p, R.id.edittext, "B座");
		click(p, R.id.right);
		assertEquals("地址填写不正确，4-50个字", ShadowToast.getTextOfLatestToast());
		// No address is broadcast while the typed text is refused.
		assertNull(sent(Utils.addressShowTag));
		click(p, R.id.tv2);
		started(AddressManagerActivity.class);
		saved(1);
		// An address saved from the manager shows up in the picker only after the addressTag
		// broadcast reloads it, which raises the count to 2.
		broadcast(Utils.addressTag);
		assertTrue(shows(p, R.id.tv1, "2"));
		lv.getChildAt(1).findViewById(1).performClick();
		click(p, R.id.right);
		assertTrue(p.isFinishing());
		Intent a = sent(Utils.addressShowTag);
		// Both seeded addresses carry the same text, so row 1 yields 汉口北市场A区1号, combined with the
		// type "end" from the opening intent.
		assertEquals("end 汉口北市场A区1号", a.getStringExtra("type") + " " + a.getStringExtra("address"));
	}

	@Test
	public void addressPickerKeepsOneCheckWhileItsRowsAreReused() throws Exception {
		saved(2);
		Activity p = open(AddressContentActivity.class, new Intent().putExtra("type", "end"));
		ListView lv = p.findViewById(R.id.listview);
		assertTrue(TestSupport.waitFor(() -> lv.getChildCount() == 2));
		View v = lv.getChildAt(1);
		v.findViewById(1).performClick();
		// The same row view is rebound to another position and back, as a ListView does when it
		// reuses rows.
		lv.getAdapter().getView(0, v, lv);
		lv.getAdapter().getView(1, v, lv);
		// The check follows the position, not the reused view: rebinding the view to position 1
		// shows it checked again.
		assertTrue(((RadioButton) v.findViewById(1)).isChecked());
		lv.getAdapter().getView(0, v, lv);
		v.findViewById(0).performClick();
		// The radio clicked while the view is bound to position 0 decides the result, which here
		// is A区2号.
		click(p, R.id.right);
		assertEquals("汉口北市场A区2号", sent(Utils.addressShowTag).getStringExtra("address"));
	}
}
