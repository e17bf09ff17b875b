/*
 * Maps small integer codes from callers to analytics event ids and hands each match to
 * StatisticsManager.statistics with a count of 1 and an empty final argument. Six methods take a
 * code plus the application object. All but infoS3Note make at most one report, and infoS3Note can
 * make two. getType only converts a code and reports nothing. The methods keep no state and need
 * no call order. A code with no case is ignored, except in infoS3Note, which always reports. Most
 * events use group id 30100; infoWalkInfo uses 40500.
 */
package com.milaRio.utils;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.statistics.StatisticsManager;

/**
 * Stateless holder of static lookup methods. Each switch is the only table linking a code to its
 * event id, so a new code needs a case in every method that should report it.
 */
public class StatUtils {

    /**
     * Reports the event tied to code blank under group 30100 for the 20 listed codes; any other
     * code does nothing. mApp is passed on without a check, so a null reaches StatisticsManager
     * when a listed code is given. For every code, the id here is one less than the id infoS3No
     * sends: 7 gives 30135 here and 30136 there.
     */
    public static void infoS3Yes(int blank, ElneriaApplication mApp){
        // Event ids do not rise with the codes: 16 maps to 30133, below the 30135 of 7. Read each
        // case on its own rather than inferring a formula.
        switch (blank){
            case  7 :
                StatisticsManager.statistics(mApp, 30100, 30135, 1, "");
                break;
            case  15 :
                StatisticsManager.statistics(mApp, 30100, 30137, 1, "");
                break;
            case  16 :
                StatisticsManager.statistics(mApp, 30100, 30133, 1, "");
                break;
            case  23 :
                StatisticsManager.statistics(mApp, 30100, 30139, 1, "");
                break;
            case  29 :
                StatisticsManager.statistics(mApp, 30100, 30151, 1, "");
                break;
            case  30 :
                StatisticsManager.statistics(mApp, 30100, 30155, 1, "");
                break;
            case  31 :
                StatisticsManager.statistics(mApp, 30100, 30165, 1, "");
                break;
            case  32 :
                StatisticsManager.statistics(mApp, 30100, 30169, 1, "");
                break;
            case  33 :
                StatisticsManager.statistics(mApp, 30100, 30177, 1, "");
                break;
            case  34 :
                StatisticsManager.statistics(mApp, 30100, 30181, 1, "");
                break;
            case  35 :
                StatisticsManager.statistics(mApp, 30100, 30158, 1, "");
                break;
            case  36 :
                StatisticsManager.statistics(mApp, 30100, 30161, 1, "");
                break;
            case  37 :
                StatisticsManager.statistics(mApp, 30100, 30173, 1, "");
                break;
            case  41 :
                StatisticsManager.statistics(mApp, 30100, 30198, 1, "");
                break;
            case  43 :
                StatisticsManager.statistics(mApp, 30100, 30203, 1, "");
                break;
            case  44 :
                StatisticsManager.statistics(mApp, 30100, 30207, 1, "");
                break;
            case  45 :
                StatisticsManager.statistics(mApp, 30100, 30211, 1, "");
                break;
            case  46 :
                StatisticsManager.statistics(mApp, 30100, 30215, 1, "");
                break;
            case  47 :
                StatisticsManager.statistics(mApp, 30100, 30219, 1, "");
                break;
            case  48 :
                StatisticsManager.statistics(mApp, 30100, 30223, 1, "");
                break;
        }
    }

    /**
     * Takes the same 20 codes as infoS3Yes, each mapped to that method's id plus one; unlisted
     * codes do nothing.
     */
    public static void infoS3No(int blank, ElneriaApplication mApp){
        // A null application returns before the switch, so no event is reported.
        if(mApp == null){
            return;
        }
        switch (blank){
            case  7 :
                StatisticsManager.statistics(mApp, 30100, 30136, 1, "");
                break;
            case  15 :
                StatisticsManager.statistics(mApp, 30100, 30138, 1, "");
                break;
            case  16 :
                StatisticsManager.statistics(mApp, 30100, 30134, 1, "");
                break;
            case  23 :
                StatisticsManager.statistics(mApp, 30100, 30140, 1, "");
                break;
            case  29 :
                StatisticsManager.statistics(mApp, 30100, 30152, 1, "");
                break;
            case  30 :
                StatisticsManager.statistics(mApp, 30100, 30156, 1, "");
                break;
            case  31 :
                StatisticsManager.statistics(mApp, 30100, 30166, 1, "");
                break;
            case  32 :
                StatisticsManager.statistics(mApp, 30100, 30170, 1, "");
                break;
            case  33 :
                StatisticsManager.statistics(mApp, 30100, 30178, 1, "");
                break;
            case  34 :
                StatisticsManager.statistics(mApp, 30100, 30182, 1, "");
                break;
            case  35 :
                StatisticsManager.statistics(mApp, 30100, 30159, 1, "");
                break;
            case  36 :
                StatisticsManager.statistics(mApp, 30100, 30162, 1, "");
                break;
            case  37 :
                StatisticsManager.statistics(mApp, 30100, 30174, 1, "");
                break;
            case  41 :
                StatisticsManager.statistics(mApp, 30100, 30199, 1, "");
                break;
            case  43 :
                StatisticsManager.statistics(mApp, 30100, 30204, 1, "");
                break;
            case  44 :
                StatisticsManager.statistics(mApp, 30100, 30208, 1, "");
                break;
            case  45 :
                StatisticsManager.statistics(mApp, 30100, 30212, 1, "");
                break;
            case  46 :
                StatisticsManager.statistics(mApp, 30100, 30216, 1, "");
                break;
            case  47 :
                StatisticsManager.statistics(mApp, 30100, 30220, 1, "");
                break;
            case  48 :
                StatisticsManager.statistics(mApp, 30100, 30224, 1, "");
                break;
        }
    }
    /**
     * Always reports once at the end with eventId, which starts at 30149 and is replaced only for
     * codes 16, 23, 29, 31, 32, 33, 34, 36 and 37. Codes 43 to 48 leave eventId alone but report
     * their own id inside the switch, so they produce two events. Traces: blank 31 sends 30167
     * once; blank 45 sends 30213 then 30149; blank 7 or any unlisted code sends 30149 once. mApp
     * is not checked for null here.
     */
    public static void infoS3Note(int blank, ElneriaApplication mApp){
        // Default event for every code that sets no other id, including 43 to 48.
        int eventId = 30149;
        switch (blank){
            case  16:
                eventId = 30150;
                break;
            case  23:
                eventId = 30192;
                break;
            case  29 :
                eventId = 30153;
                break;
            case  31 :
                eventId = 30167;
                break;
            case  32 :
                eventId = 30171;
                break;
            case  33 :
                eventId = 30179;
                break;
            case  34 :
                eventId = 30183;
                break;
            case  36 :
                eventId = 30163;
                break;
            case  37 :
                eventId = 30175;
                break;
            case  43 :
                // Reported at once. The break leaves eventId at its default, so the call after the
                // switch sends 30149 as a second event.
                StatisticsManager.statistics(mApp, 30100, 30205, 1,"");
                break;
            case  44 :
                StatisticsManager.statistics(mApp, 30100, 30209, 1,"");
                break;
            case  45 :
                StatisticsManager.statistics(mApp, 30100, 30213, 1,"");
                break;
            case  46 :
                StatisticsManager.statistics(mApp, 30100, 30217, 1,"");
                break;
            case  47 :
                StatisticsManager.statistics(mApp, 30100, 30221, 1,"");
                break;
            case  48 :
                StatisticsManager.statistics(mApp, 30100, 30225, 1,"");
                break;
        }
        // Runs after the switch for every code, so this method never ends without a report.
        StatisticsManager.statistics(mApp, 30100, eventId, 1, "");
    }

    /**
     * Converts a type code to a blank code: 6 gives 29, 7 gives 30, and 0, 1, 2 and every other
     * value give -1. The infoS3 methods and handlerStatistiscsDelete have cases for 29 and 30. No
     * method here has a case for -1, so passing -1 on reports nothing, except infoS3Note's default
     * 30149.
     */
    public static int getType(int type){
        switch (type) {
            case 0:
            case 1:
            case 2:
                return -1;
            case 6:
                return 29;
            case 7:
                return 30;
        }
        return -1;
    }

    /**
     * For index 0 to 3, reports under group 40500 with id 40502 plus the index, so index 2 sends
     * 40504. Other indexes, including negatives, report nothing.
     */
    public static void infoWalkInfo(int index, ElneriaApplication mApp){
        switch (index){
            case 0:
                StatisticsManager.statistics(mApp, 40500, 40502, 1, "");
                break;
            case 1:
                StatisticsManager.statistics(mApp, 40500, 40503, 1, "");
                break;
            case 2:
                StatisticsManager.statistics(mApp, 40500, 40504, 1, "");
                break;
            case 3:
                StatisticsManager.statistics(mApp, 40500, 40505, 1, "");
                break;
        }
    }
    /**
     * Returns early on a null application, then reports one group-30100 event for each listed
     * code; 21 and 56 share 30111. Codes 7, 15, 16, 23, 29 to 37, 41, 43 to 49 and 61 have no case
     * here and report nothing. Any report for them has to come from another method.
     */
    public static void handlerStatistiscsClick(int blank, ElneriaApplication mApp){
        if(mApp == null){
            return;
        }
        switch (blank){
            case  0:
                StatisticsManager.statistics(mApp, 30100, 30109, 1, "");
                break;
            case  5:
                StatisticsManager.statistics(mApp, 30100, 30108, 1, "");
                break;
            case  8:
                StatisticsManager.statistics(mApp, 30100, 30115, 1, "");
                break;
            case  9:
                StatisticsManager.statistics(mApp, 30100, 30116, 1, "");
                break;
            case  10:
                StatisticsManager.statistics(mApp, 30100, 30114, 1, "");
                break;
            case  17:
                StatisticsManager.statistics(mApp, 30100, 30113, 1, "");
                break;
            case  18:
                StatisticsManager.statistics(mApp, 30100, 30112, 1, "");
                break;
            case  20:
                StatisticsManager.statistics(mApp, 30100, 30110, 1, "");
                break;
            // Fall-through: code 21 and code 56 both produce event 30111.
            case  21:
            case  56:
                StatisticsManager.statistics(mApp, 30100, 30111, 1, "");
                break;
            case  22:
                StatisticsManager.statistics(mApp, 30100, 30117, 1, "");
                break;
            case  26:
                StatisticsManager.statistics(mApp, 30100, 30142, 1, "");
                break;
            case  27:
                StatisticsManager.statistics(mApp, 30100, 30144, 1, "");
                break;
            case  28:
                StatisticsManager.statistics(mApp, 30100, 30146, 1, "");
                break;


            // Case order does not change the result because the switch matches on value; 59 and 60
            // come before 51 to 58 only in layout.
            case  59:
                StatisticsManager.statistics(mApp, 30100, 30253, 1, "");
                break;
            case  60:
                StatisticsManager.statistics(mApp, 30100, 30259, 1, "");
                break;
            case  51:
                StatisticsManager.statistics(mApp, 30100, 30236, 1, "");
                break;
            case  52:
                StatisticsManager.statistics(mApp, 30100, 30239, 1, "");
                break;
            case  53:
                StatisticsManager.statistics(mApp, 30100, 30242, 1, "");
                break;
            case  54:
                StatisticsManager.statistics(mApp, 30100, 30247, 1, "");
                break;
            case  55:
                StatisticsManager.statistics(mApp, 30100, 30249, 1, "");
                break;
            case  57:
                StatisticsManager.statistics(mApp, 30100, 30255, 1, "");
                break;
            case  58:
                StatisticsManager.statistics(mApp, 30100, 30251, 1, "");
                break;
            case  38:
                StatisticsManager.statistics(mApp, 30100, 30190, 1, "");
                break;
            case  39:
                StatisticsManager.statistics(mApp, 30100, 30193, 1, "");
                break;
            case  40:
                StatisticsManager.statistics(mApp, 30100, 30195, 1, "");
                break;

            case  42:
                StatisticsManager.statistics(mApp, 30100, 30201, 1, "");
                break;

        }
    }

    /**
     * Reports the delete event for a code under group 30100 after a null check on mApp. It covers
     * more codes than handlerStatistiscsClick, including 7, 15, 16, 23, 29 to 37, 41, 43 to 49 and
     * 61. For some codes the id is one above the click id, but not for all: 26 gives 30142 on
     * click and 30143 here, while 0 gives 30109 on click and 30119 here.
     */
    public static void handlerStatistiscsDelete(int blank, ElneriaApplication mApp){
        if(mApp == null){
            return;
        }
        switch (blank){
            case  5:
                StatisticsManager.statistics(mApp, 30100, 30118, 1, "");
                break;
            case  0:
                StatisticsManager.statistics(mApp, 30100, 30119, 1, "");
                break;
            case  7:
                StatisticsManager.statistics(mApp, 30100, 30128, 1, "");
                break;
            case  8:
                StatisticsManager.statistics(mApp, 30100, 30125, 1, "");
                break;
            case  9:
                StatisticsManager.statistics(mApp, 30100, 30126, 1, "");
                break;
            case  10:
                StatisticsManager.statistics(mApp, 30100, 30124, 1, "");
                break;
            case  15:
                StatisticsManager.statistics(mApp, 30100, 30130, 1, "");
                break;
            case  16:
                StatisticsManager.statistics(mApp, 30100, 30129, 1, "");
                break;
            case  17:
                StatisticsManager.statistics(mApp, 30100, 30123, 1, "");
                break;
            case  18:
                StatisticsManager.statistics(mApp, 30100, 30122, 1, "");
                break;
            case  22:
                StatisticsManager.statistics(mApp, 30100, 30127, 1, "");
                break;
            case  23:
                StatisticsManager.statistics(mApp, 30100, 30131, 1, "");
                break;
            case  26:
                StatisticsManager.statistics(mApp, 30100, 30143, 1, "");
                break;
            case  27:
                StatisticsManager.statistics(mApp, 30100, 30145, 1, "");
                break;
            case  28:
                StatisticsManager.statistics(mApp, 30100, 30147, 1, "");
                break;
            case  29:
                StatisticsManager.statistics(mApp, 30100, 30154, 1, "");
                break;
            case  30:
                StatisticsManager.statistics(mApp, 30100, 30157, 1, "");
                break;
            case  31:
                StatisticsManager.statistics(mApp, 30100, 30168, 1, "");
                break;
            case  32:
                StatisticsManager.statistics(mApp, 30100, 30172, 1, "");
                break;
            case  33:
                StatisticsManager.statistics(mApp, 30100, 30180, 1, "");
                break;
            case  34:
                StatisticsManager.statistics(mApp, 30100, 30184, 1, "");
                break;
            case  35:
                StatisticsManager.statistics(mApp, 30100, 30160, 1, "");
                break;
            case  36:
                StatisticsManager.statistics(mApp, 30100, 30164, 1, "");
                break;
            case  37:
                StatisticsManager.statistics(mApp, 30100, 30176, 1, "");
                break;
            case  38:
                StatisticsManager.statistics(mApp, 30100, 30191, 1, "");
                break;
            case  39:
                StatisticsManager.statistics(mApp, 30100, 30194, 1, "");
                break;
            case  40:
                StatisticsManager.statistics(mApp, 30100, 30196, 1, "");
                break;
            case  41:
                StatisticsManager.statistics(mApp, 30100, 30200, 1,"");
                break;
            case  42:
                StatisticsManager.statistics(mApp, 30100, 30202, 1, "");
                break;
            case  20:
                StatisticsManager.statistics(mApp, 30100, 30120, 1, "");
                break;
            // Same fall-through as in handlerStatistiscsClick: 21 and 56 both send 30121.
            case 21:
            case 56:
                StatisticsManager.statistics(mApp, 30100, 30121, 1, "");
                break;
            case 43:
                StatisticsManager.statistics(mApp, 30100, 30206, 1, "");
                break;
            case 44:
                StatisticsManager.statistics(mApp, 30100, 30210, 1, "");
                break;
            case 45:
                StatisticsManager.statistics(mApp, 30100, 30214, 1, "");
                break;
            case 46:
                StatisticsManager.statistics(mApp, 30100, 30218, 1, "");
                break;
            case 47:
                StatisticsManager.statistics(mApp, 30100, 30222, 1, "");
                break;
            case 48:
                StatisticsManager.statistics(mApp, 30100, 30226, 1, "");
                break;
            // Code 49 has a case in no other method of this class.
            case 49:
                StatisticsManager.statistics(mApp, 30100, 30228, 1, "");
                break;
            case  51:
                StatisticsManager.statistics(mApp, 30100, 30237, 1, "");
                break;
            case  52:
                StatisticsManager.statistics(mApp, 30100, 30240, 1, "");
                break;
            case  53:
                StatisticsManager.statistics(mApp, 30100, 30243, 1, "");
                break;
            case  54:
                StatisticsManager.statistics(mApp, 30100, 30248, 1, "");
                break;
            case  55:
                StatisticsManager.statistics(mApp, 30100, 30250, 1, "");
                break;
            case  57:
                StatisticsManager.statistics(mApp, 30100, 30256, 1, "");
                break;
            case  58:
                StatisticsManager.statistics(mApp, 30100, 30252, 1, "");
                break;
            case  59:
                StatisticsManager.statistics(mApp, 30100, 30254, 1, "");
                break;
            case  60:
                StatisticsManager.statistics(mApp, 30100, 30260, 1, "");
                break;
            // 61 sends 30258, which is below the 30260 of 60, so ids do not follow the order of
            // codes.
            case  61:
                StatisticsManager.statistics(mApp, 30100, 30258, 1, "");
                break;


        }
    }
}
