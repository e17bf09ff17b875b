/*
 * Groups four Serializable payload classes as static nested types. Each carries a role id and a
 * camp id, plus one or two request-specific fields such as a train id, an order id with an
 * optional type, or a week index. All fields are public and have no validation.
 */
package com.milaRio.commonlibrary.entity;

import java.io.Serializable;

public class VideoElneriaEntity {
    public static class GetTrainDetailEntity implements Serializable {
        public long roleId;
        public String campId;
        public int trainId;
    }

    public static class GetSportEntity implements Serializable {
        public long roleId;
        public String campId;
        public String orderId;
    }

    public static class JumpTestEntity implements Serializable {
        public long roleId;
        public String campId;
        public String orderId;
        public int type;
    }

    public static class JumpWeekTrainEntity implements Serializable {
        public long roleId;
        public String campId;
        public int weekIndex;
    }
}
