/*
 * Carries the result of a timeline download to its consumer: the downloaded TimeLineEntity list,
 * an error flag and a message, plus a position and a baby-divider flag set by callers.
 */
package com.milaRio.model.dynamic;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;

import java.util.ArrayList;

public class DynListDataEntity {
    /**
     * Starts as an empty list rather than null, so callers can test for emptiness without a null
     * check; setList can still replace it with null.
     */
    private ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();//list有数据，说明拉取成功。
    private String msg;
    private boolean isField; // false：成功，true：异常

    private int position;
    public DynListDataEntity() {
        msg = "";
        // The message defaults to the download_error string when the application context exists,
        // and to an empty string otherwise.
        if (ElneriaApplication.getContext() != null) {//Context可能为null
            msg = ElneriaApplication.getContext().getString(R.string.download_error);
        }
        isField = false;
    }

    public boolean isField() {
        return isField;
    }

    public void setField(boolean field) {
        isField = field;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    private boolean haveBabyDivide = false;
    public boolean isHaveBabyDivide() {
        return haveBabyDivide;
    }

    public void setHaveBabyDivide(boolean haveBabyDivide) {
        this.haveBabyDivide = haveBabyDivide;
    }
    public ArrayList<TimeLineEntity> getList() {
        return list;
    }

    public void setList(ArrayList<TimeLineEntity> list) {
        this.list = list;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
