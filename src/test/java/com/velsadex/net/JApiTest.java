package com.velsadex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velsadex.AppTest;
import com.velsadex.entity.IdentityEntity;
import com.velsadex.entity.UserInfoEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class JApiTest extends AppTest {

    @Test
    public void failureReachesResponseFailWithCodeHandlersMessage() {
        login("13900000002");
        Answer<UserInfoEntity> answer = new Answer<UserInfoEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).UserInfoRequest("test", "987654", answer);
        answer.await();
        assertNull(answer.data);
        assertEquals("201001", answer.code);
        assertEquals("用户不存在", answer.msg);
    }

    @Test
    public void listAnswerArrivesAsEntitiesInOrder() throws Exception {
        Answer<ArrayList<IdentityEntity>> answer = new Answer<ArrayList<IdentityEntity>>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).IdentitiesRequest("test", answer);
        answer.await();
        InputStream in = getClass().getClassLoader().getResourceAsStream("identities.json");
        JSONArray catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        assertEquals(catalogue.length(), answer.data.size());
        for (int i = 0; i < catalogue.length(); i++) {
            assertEquals(catalogue.getJSONObject(i).getString("title"), answer.data.get(i).getTitle());
        }
    }
}
