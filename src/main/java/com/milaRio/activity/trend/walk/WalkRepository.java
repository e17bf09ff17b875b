/*
 * Turns the database's best-day records for one role into display rows. getWalkInfoEntitys queries
 * OperationDB_Sport for the days with the most steps, calories and distance, in that order. Each
 * builder fills in the icon, value text, title, unit, type code and a date formatted with the w_yy
 * pattern. A zero value marks a row as having no data, which the presenter and screen turn into
 * placeholders.
 */
package com.milaRio.activity.trend.walk;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.trend.WalkInfoEntity;
import com.milaRio.utils.NumUtils;

import java.util.ArrayList;

public class WalkRepository {
    private final long role_id;
    private final String w_yy;
    private Context context;

    public WalkRepository(Context context, long role_id) {
        this.context = context;
        this.role_id = role_id;
        // The date pattern string is resolved once here and reused by every builder.
        w_yy = context.getString(R.string.w_yy);
    }

    /**
     * Runs on the presenter's worker thread and makes three database queries; the list always
     * holds three entries ordered steps, calories, distance, which fixes the order on screen.
     */
    public ArrayList<WalkInfoEntity> getWalkInfoEntitys() {
        ArrayList<WalkInfoEntity> walkInfoEntities = new ArrayList<WalkInfoEntity>();
        WalkInfoEntity moststep = getMostStep();
        WalkInfoEntity mostcal = getMostCal();
        WalkInfoEntity mostmile = getMostMile();

        walkInfoEntities.add(moststep);
        walkInfoEntities.add(mostcal);
        walkInfoEntities.add(mostmile);

        return walkInfoEntities;
    }

    private WalkInfoEntity getMostMile() {
        PedometerDataEntity pedometerDayEntity = OperationDB_Sport.getMostMile(context, role_id);
        WalkInfoEntity walkInfoEntity = new WalkInfoEntity();
        walkInfoEntity.entity = pedometerDayEntity;
        walkInfoEntity.icon = R.drawable.w_mile;
        float total_mileage = pedometerDayEntity.getTotal_mileage();
        // The rounded value is used both for display and for the zero test below.
        total_mileage = NumUtils.round(total_mileage, 1, 4);
        walkInfoEntity.step = total_mileage + "";
        isNodata(walkInfoEntity, total_mileage);
        walkInfoEntity.title = context.getString(R.string.w_mostmile);
        int local_date = pedometerDayEntity.getLocal_date();
        walkInfoEntity.time = DateUtils.getWalkDate(context, local_date, w_yy);
        walkInfoEntity.unit = context.getString(R.string.w_mile);
        walkInfoEntity.type = 3;
        return walkInfoEntity;
    }

    private WalkInfoEntity getMostCal() {
        PedometerDataEntity pedometerDayEntity = OperationDB_Sport.getMostCal(context, role_id);
        WalkInfoEntity walkInfoEntity = new WalkInfoEntity();
        walkInfoEntity.entity = pedometerDayEntity;
        walkInfoEntity.icon = R.drawable.w_cal;
        // The cast truncates toward zero, so 152.9 shows as "152" and anything under 1 calorie
        // counts as no data.
        int total_calorie = (int) pedometerDayEntity.getTotal_calorie();
        walkInfoEntity.step = total_calorie + "";
        isNodata(walkInfoEntity, total_calorie);
        walkInfoEntity.title = context.getString(R.string.w_mostcal);
        int local_date = pedometerDayEntity.getLocal_date();
        walkInfoEntity.time = DateUtils.getWalkDate(context, local_date, w_yy);
        walkInfoEntity.unit = context.getString(R.string.w_cal);
        walkInfoEntity.type = 2;
        return walkInfoEntity;
    }

    private WalkInfoEntity getMostStep() {
        PedometerDataEntity pedometerDayEntity = OperationDB_Sport.getMostStep(context, role_id);
        WalkInfoEntity walkInfoEntity = new WalkInfoEntity();
        walkInfoEntity.entity = pedometerDayEntity;
        walkInfoEntity.icon = R.drawable.w_step;
        int total_step = pedometerDayEntity.getTotal_step();
        walkInfoEntity.step = total_step + "";
        isNodata(walkInfoEntity, total_step);
        walkInfoEntity.title = context.getString(R.string.w_moststep);
        int local_date = pedometerDayEntity.getLocal_date();
        walkInfoEntity.time = DateUtils.getWalkDate(context, local_date, w_yy);
        walkInfoEntity.unit = context.getString(R.string.w_bu);
        walkInfoEntity.type = 0;
        return walkInfoEntity;
    }

    /**
     * Builds a burn-time record in minutes with type 1, in the same shape as the other builders.
     */
    private WalkInfoEntity getMostBurnTime() {
        PedometerDataEntity pedometerDayEntity = OperationDB_Sport.getMostBurnTime(context, role_id);
        WalkInfoEntity walkInfoEntity = new WalkInfoEntity();
        walkInfoEntity.entity = pedometerDayEntity;
        walkInfoEntity.icon = R.drawable.w_burn_time;
        int burn_time = pedometerDayEntity.burn_time;
        walkInfoEntity.step = burn_time + "";
        isNodata(walkInfoEntity, burn_time);
        walkInfoEntity.title = context.getString(R.string.w_mostburntime);
        int local_date = pedometerDayEntity.getLocal_date();
        walkInfoEntity.time = DateUtils.getWalkDate(context, local_date, w_yy);
        walkInfoEntity.unit = context.getString(R.string.w_min);
        walkInfoEntity.type = 1;
        return walkInfoEntity;
    }

    /**
     * Used for steps, calories and burn time; it only ever sets nodata to true, and leaves the
     * flag as it was for a nonzero value.
     */
    private void isNodata(WalkInfoEntity walkInfoEntity, int burn_time) {
        if (burn_time == 0) {
            walkInfoEntity.nodata = true;
        }
    }

    /**
     * Used for distance: an exact comparison with 0 on the value the caller has already rounded.
     */
    private void isNodata(WalkInfoEntity walkInfoEntity, float total_mileage) {
        if (total_mileage == 0) {
            walkInfoEntity.nodata = true;
        }
    }
}
