/*
 * Tests the phone-contacts invitation screen against a content provider, registered by the test,
 * that answers the phone-numbers URI with a fixed cursor. The test checks that a contact without a
 * number is left out and that the rest are sorted by pinyin. It checks that clicking rows toggles
 * whether they are picked and updates the count label. It also checks that touching the letter bar
 * selects the first contact under that letter and shows the letter in a popup.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.ShoujiYaoQingActivity;
import com.prirorio.face.model.PhoneContract;
import com.prirorio.face.view.PhoneContactRightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ShoujiYaoQingActivityTest {

    @Test
    public void contactsAreSortedByPinyinPickedAndCounted() {
        // These are the column names of ContactsContract's phone rows: display_name, data1 (the
        // number), photo_id and contact_id.
        MatrixCursor phones = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
        phones.addRow(new Object[]{"张三", "13800000001", 0, 1});
        phones.addRow(new Object[]{"李四", "13800000002", 0, 2});
        phones.addRow(new Object[]{"Ann", "13800000003", 0, 3});
        phones.addRow(new Object[]{"王五", "13800000004", 0, 4});
        // This row's number is empty, so of five rows only four are expected in the list.
        phones.addRow(new Object[]{"无号码", "", 0, 5});
        // The static cursor must be set before the provider is created and the activity queries
        // it.
        Contacts.phones = phones;
        // Registering under ContactsContract.AUTHORITY sends the activity's contact queries to
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        ShoujiYaoQingActivity activity = Robolectric.buildActivity(ShoujiYaoQingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView_list);
        assertEquals(4, list.getAdapter().getCount());
        // "Ann" is expected first, then the three Chinese names in their pinyin order.
        String[] names = {"Ann", "李四", "王五", "张三"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((PhoneContract) list.getAdapter().getItem(i)).getName());
        }

        // Picking two rows, and one of them again, counts what stays picked.
        click(list, 1);
        click(list, 3);
        click(list, 2);
        click(list, 3);
        assertEquals("邀请(2)", ((TextView) activity.findViewById(R.id.tv_showcount)).getText().toString());

        // The letter bar jumps to the tapped letter's first contact and shows that letter.
        PhoneContactRightView bar = (PhoneContactRightView) activity.findViewById(R.id.phone_yaoqing_characterView);
        // The bar's height is taken as 27 equal cells; a touch at 23.5 cells falls in the middle
        // of the cell at index 23, which is expected to show "W".
        float cell = bar.getHeight() / 27f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, cell * 23.5f, 0));
        // The first contact under that letter is expected at position 2.
        assertEquals(2, list.getSelectedItemPosition());
        // Running the main looper lets posted updates reach the popup before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView popup = (TextView) activity.findViewById(R.id.tv_showChar);
        assertEquals("W", popup.getText().toString());
        assertEquals(View.VISIBLE, popup.getVisibility());
    }

    /**
     * The phone's contacts: the phone numbers' rows.
     */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * The field is static so the test can fill it before Robolectric creates the provider; it
         * stays set for later tests in the same JVM.
         */
        static MatrixCursor phones;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the phone-numbers URI gets the cursor; every other URI gets null, and every
            // query returns the same cursor object.
            return uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? phones : null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The row is built from the adapter rather than taken from the list's children, so no
        // layout is needed; the id passed is the position.
        list.performItemClick(row, position, position);
    }
}
