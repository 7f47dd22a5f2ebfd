/*
 * Tests JApi callbacks and JStringRequest parameter encoding. A request for an unknown user must
 * bring null data, the server's code and its message. The identities list must arrive as entities
 * in the same order as the identities.json resource. Form parameters must go into a UTF-8
 * form-urlencoded body, while GET parameters must be percent-encoded into the URL.
 */
package com.velsadex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JStringRequest;
import com.velsadex.AppTest;
import com.velsadex.R;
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
        // Logs in a second account rather than the seeded one; user 987654 does not exist.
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
        // The "\A" delimiter makes Scanner return the whole stream as one token.
        JSONArray catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        assertEquals(catalogue.length(), answer.data.size());
        for (int i = 0; i < catalogue.length(); i++) {
            assertEquals(catalogue.getJSONObject(i).getString("title"), answer.data.get(i).getTitle());
        }
    }

    @Test
    public void formParamsAreTheBodyAndQueryParamsAreEncoded() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        JStringRequest post = new JStringRequest(Request.Method.POST, url, null, null)
                .putParams("name", "小明");
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", post.getBodyContentType());
        // Prefixing "?" lets Uri parse the form body as a query, so decoding "name" must give the
        // Chinese text back.
        assertEquals("小明", Uri.parse("?" + new String(post.getBody(), "UTF-8")).getQueryParameter("name"));

        JStringRequest get = new JStringRequest(Request.Method.GET, url, null, null)
                .putParams("keyword", "a b&c=d 中");
        // The space, &, = and non-ASCII character would each split or corrupt the parameter if
        // left raw, so the value round-trips only when all are encoded.
        assertEquals("a b&c=d 中", Uri.parse(get.getUrl()).getQueryParameter("keyword"));
    }
}
