package com.milaRio.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The age rules the screens choose by: the age and baby mode. */
@RunWith(RobolectricTestRunner.class)
public class RoleEntityTest {

    /** A yyyyMMdd birthday the given years ago, moved by days. */
    private static String born(int yearsAgo, int days) {
        // Counted back from today, so the ages below hold whenever the test runs. A positive days
        // value puts the birthday that many days after the same date, so it has not come round
        // yet.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    private static RoleEntity role(int virtual, String birthday) {
        RoleEntity role = new RoleEntity();
        role.setVirtual(virtual);
        role.setBirthday(birthday);
        role.setRealBirthday(birthday);
        return role;
    }

    @Test
    public void ageCountsWholeYearsFromTheBirthday() {
        assertEquals(30, role(0, born(30, 0)).getAge());
        // One day short of the thirtieth birthday, so whole years round down to 29.
        assertEquals(29, role(0, born(30, 1)).getAge());
        // a baby's age comes from its real birthday, the shown one may differ
        RoleEntity baby = role(2, born(2, 0));
        // Only the shown birthday moves; the real one stays at two years ago.
        baby.setBirthday(born(20, 0));
        assertEquals(2, baby.getRealAge());
        assertEquals(20, baby.getAge());
    }

    @Test
    public void babyIsABabyRoleUnderThreeByItsRealBirthday() {
        // Virtual 2 at exactly two is a baby; at exactly three it is not, so the bound is strictly
        // under three.
        assertTrue(role(2, born(2, 0)).isBaby());
        assertFalse(role(2, born(3, 0)).isBaby());
        // Roles with virtual 0 or 1 are never babies here, even at one year.
        assertFalse(role(0, born(1, 0)).isBaby());
        assertFalse(role(1, born(1, 0)).isBaby());
        RoleEntity baby = role(2, born(1, 0));
        // The shown age of 40 does not count; the real birthday still makes it under three.
        baby.setBirthday(born(40, 0));
        assertTrue(baby.isBaby());
    }
}
