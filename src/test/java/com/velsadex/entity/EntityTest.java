/*
 * Logs in the seeded user and runs real JApi requests, blocking on each Answer until its callback
 * arrives. Each returned entity is rebuilt from the JSON it writes, and the rebuilt copy is
 * compared with the first. The entities checked are every gift card of a profile, the search
 * recommendations, and a device token whose location carries decimal coordinates.
 */
package com.velsadex.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velsadex.AppTest;
import com.velsadex.net.JApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Entities written with getData read back the same with parseData, as the caches rely on. */
public class EntityTest extends AppTest {

    @Test
    public void everyCardOfAResumeWritesBackWhatItRead() throws Exception {
        MyUserInfoEntity me = login(SEED_MOBILE);
        Answer<UserInfoEntity> answer = new Answer<UserInfoEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication())
                .UserInfoRequest("test", String.valueOf(me.getInfo().getUser_id()), answer);
        // Only cards holding a non-null gift are reparsed; the card type is the assertion message,
        // so a failure names the card.
        for (GiftEntity card : answer.await().data.getGiftEntities()) {
            JSONObject written = card.getData();
            if (card.getGift() != null) {
                GiftEntity again = new GiftEntity();
                again.parseData(written);
                assertEquals(card.getType(), card.getGift().getData().toString(), again.getGift().getData().toString());
            }
        }

        // A hand-written guide card whose data object holds only a type; getData must give "skill"
        // back under "type".
        GiftEntity guide = new GiftEntity();
        guide.parseData(new JSONObject("{\"gift_id\":0,\"type\":\"guide\",\"display_order\":0,\"is_hide\":0,"
                + "\"create_time\":0,\"update_time\":0,\"data\":{\"type\":\"skill\"}}"));
        assertEquals("skill", guide.getData().getString("type"));
    }

    @Test
    public void searchRecommendationsWriteBackTheirPeople() {
        login(SEED_MOBILE);
        Answer<SearchRecommendationsEntity> answer = new Answer<SearchRecommendationsEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).SearchRecommendationsRequest("test", answer);
        SearchRecommendationsEntity read = answer.await().data;
        assertFalse(read.getPersonsHasVideos().isEmpty());
        SearchRecommendationsEntity again = new SearchRecommendationsEntity();
        // The copy is built only from read's JSON, so the nickname and hotwords match only if
        // getData wrote them.
        again.parseData(read.getData());
        assertEquals(read.getPersonsHasVideos().get(0).getNickname(), again.getPersonsHasVideos().get(0).getNickname());
        assertArrayEquals(read.getHotwords(), again.getHotwords());
    }

    @Test
    public void aLocationKeepsItsFraction() throws Exception {
        DeviceTokenEntity device = new DeviceTokenEntity();
        device.parseData(new JSONObject("{\"uuid\":\"u\",\"user_id\":1,\"type\":2,\"device_token\":\"t\",\"location\":"
                + "[{\"location_id\":3,\"longitude\":116.39,\"latitude\":39.91,\"country\":\"中国\","
                + "\"province\":\"北京\",\"city\":\"北京\",\"landmark\":\"\"}]}"));
        JSONObject location = device.getData().getJSONArray("location").getJSONObject(0);
        // A delta of 0 means any rounding or integer conversion of 116.39 or 39.91 on the write
        // path fails.
        assertEquals(116.39, location.getDouble("longitude"), 0);
        assertEquals(39.91, location.getDouble("latitude"), 0);
    }
}
