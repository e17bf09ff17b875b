package com.milaRio.model.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contrast analysis that the record details read from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class ContrastAnalyzeEntityTest {

    private static JSONObject comment() throws Exception {
        JSONObject dp = new JSONObject();
        for (String key : new String[] {"comment", "dietReasonImgUrl", "dietReasonTitle", "dietReasonContent",
                "exerciseReasonImgUrl", "exerciseReasonTitle", "exerciseReasonContent", "dietAdviseImgUrl",
                "dietAdviseTitle", "dietAdviseContent", "exerciseAdviseImgUrl", "exerciseAdviseTitle",
                "exerciseAdviseContent"}) {
            dp.put(key, key + "-text");
        }
        return dp;
    }

    @Test
    public void readsTheChangeBoxesAndTheSeparateComment() throws Exception {
        JSONObject object = new JSONObject("{pinbaoImgUrl:'p',doctorImgUrl:'d',contrastChange:'c',doctorGuide:'g',"
                + "showBodyNewState:'1',contrastChangeBody:{message:'Down 1.2 kg',"
                + "leftBox:{dialog:'Weight',unit:'kg',value:'-1.2',mark:'2'},rightBox:{dialog:'Fat',value:'-0.8'}}}");
        ContrastAnalyzeEntity entity = new ContrastAnalyzeEntity(object, 31, comment());
        assertEquals("Down 1.2 kg", entity.changeInfo);
        assertEquals("Weight", entity.weightTitle);
        assertEquals("kg", entity.weightUnit);
        assertEquals("-1.2", entity.weightValue);
        assertEquals("2", entity.weightType);
        assertEquals("Fat", entity.fatTitle);
        assertNull(entity.fatUnit);
        assertEquals(31, entity.bodyAge);
        assertEquals("exerciseAdviseContent-text", entity.doctorComment.exerciseAdviseContent);
    }

    @Test
    public void stopsAtTheFirstMissingRequiredKey() throws Exception {
        JSONObject object = new JSONObject("{pinbaoImgUrl:'p',doctorImgUrl:'d',contrastChange:'c',bodyAge:30}");
        ContrastAnalyzeEntity entity = new ContrastAnalyzeEntity(object);
        assertEquals("c", entity.contrastChange);
        assertNull(entity.doctorGuide);
        assertEquals(0, entity.bodyAge);
        assertNull(entity.doctorComment);
    }
}
