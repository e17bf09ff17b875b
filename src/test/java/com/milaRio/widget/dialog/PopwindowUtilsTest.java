package com.milaRio.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.settings.Ui;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopwindowUtilsTest {
	private PopwindowUtils pop;
	private final List<String> picked = new ArrayList<>();

	@Before
	public void open() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		pop = new PopwindowUtils(act);
		// Every confirmed value is appended, and confirm takes the last one.
		pop.setOnSelectHeitListener(new PopwindowUtils.DefaultListener() {
			@Override
			public void selectDate(String date) {
				picked.add(date);
			}

			@Override
			public void selectHeight(String height) {
				picked.add(height);
			}
		});
	}

	/** The (cyclic) day wheel follows the month and leap years (2000 is one, though a century). */
	@Test
	public void dayWheelFollowsMonthAndLeapYear() throws Exception {
		View win = date(PopwindowUtils.ROLE_IS_NOT_BABY, "19990228");
		// 1999 to 2000 on the year wheel; the day can then go from 28 to 29, since 2000 is a leap
		// year.
		Ui.turn(win.findViewById(R.id.nian), 1);
		Ui.turn(win.findViewById(R.id.ri), 1);
		assertEquals("2000年2月29日", confirm(win));

		win = date(PopwindowUtils.ROLE_IS_NOT_BABY, "20000229");
		// February plus 2 is April. Day 29 plus 2 passes 30 and wraps to 1, because April has 30
		// days.
		Ui.turn(win.findViewById(R.id.yue), 2);
		Ui.turn(win.findViewById(R.id.ri), 2);
		assertEquals("2000年4月1日", confirm(win));

		// the 31st, then a shorter month: the day is held at that month's last day
		win = date(PopwindowUtils.ROLE_IS_NOT_BABY, "19990131");
		Ui.turn(win.findViewById(R.id.yue), 1);
		assertEquals("1999年2月28日", confirm(win));
	}

	/** In the earliest year the date is pushed after today's month and day; in the latest it is held at today. */
	@Test
	public void firstAndLastYearsAreClamped() throws Exception {
		LocalDate today = LocalDate.now();
		// The wheel reaches back 80 years: the year is started one after the earliest, then turned
		// back one.
		View win = date(PopwindowUtils.ROLE_IS_BABY_KEY, (today.getYear() - 79) + "0101");
		Ui.turn(win.findViewById(R.id.nian), -1);
		LocalDate first = LocalDate.of(today.getYear() - 80, today.getMonthValue(), today.getDayOfMonth()).plusDays(1);
		assertEquals(first.getYear() + "年" + first.getMonthValue() + "月" + first.getDayOfMonth() + "日", confirm(win));

		win = date(PopwindowUtils.ROLE_IS_BABY_KEY, (today.getYear() - 1) + "1231");
		// December 31 of last year, turned one year on, is held at today's date.
		Ui.turn(win.findViewById(R.id.nian), 1);
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日", confirm(win));
	}

	/** The height wheel starts at the height given (170 or 160 cm by sex when unset) and stops at 50 and 220 cm. */
	@Test
	public void heightWheelStartsAtTheHeightAndStaysInRange() throws Exception {
		assertEquals("160", height(0, 0, 0));
		assertEquals("170", height(1, 0, 0));
		// 175.6 cm shows as 175: the fraction is cut, not rounded.
		assertEquals("175", height(1, 175.6f, 0));
		assertEquals("180", height(0, 175f, 5));
		// 210 + 40 is held at 220, and 60 - 40 at 50.
		assertEquals("220", height(0, 210f, 40));
		assertEquals("50", height(0, 60f, -40));
	}

	private View date(int role, String birthday) throws Exception {
		pop.getDatePopupWindow(role, birthday);
		return Ui.popup();
	}

	private String height(int sex, float height, int turn) throws Exception {
		pop.getPopupWindowHeight(1, sex, null, null, height);
		View win = Ui.popup();
		Ui.turn(win.findViewById(R.id.acount_sex), turn);
		return confirm(win);
	}

	private String confirm(View win) throws Exception {
		Drive.tap(win.findViewById(R.id.button_true_mydialog));
		// Fails with an IndexOutOfBoundsException if confirming gave the listener no value.
		return picked.remove(picked.size() - 1);
	}
}
