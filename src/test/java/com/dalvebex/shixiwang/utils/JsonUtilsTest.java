/*
 * Checks how JsonUtils reads each part of the envelope: the code and message, single fields from
 * data, a data array turned into beans of a given class, and a data object turned into a
 * ResumeBean. Every method takes the raw response text. Each failure surfaces as JSONException,
 * which assertFails expects from every lambda it is given.
 */
package com.dalvebex.shixiwang.utils;

import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.domain.BaseBean;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** JsonUtils on the server's envelope {result_code, result_message, data}. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /** Code and message of the envelope; a data field as text whether the server sends it as number or string. */
    @Test
    public void envelopeCodeMessageAndDataString() throws Exception {
        String login = "{\"result_code\":1,\"result_message\":\"登录成功\","
                + "\"data\":{\"token\":\"ab12\",\"user_id\":7,\"has_resume\":0}}";
        assertEquals(1, JsonUtils.getResultCode(login));
        // A result_code sent as a string still reads as the int 2.
        assertEquals(2, JsonUtils.getResultCode("{\"result_code\":\"2\",\"result_message\":\"密码错误\"}"));
        assertEquals("登录成功", JsonUtils.getResultMsg(login));
        assertEquals("ab12", JsonUtils.getResultStr(login, "token"));
        // user_id 7 is a JSON number but comes back as the text "7".
        assertEquals("7", JsonUtils.getResultStr(login, "user_id"));
        assertEquals("0", JsonUtils.getResultStr(login, "has_resume"));
    }

    /** A list of data becomes beans of the given class in order; an object of data becomes the resume. */
    @Test
    public void envelopeListAndObject() throws Exception {
        List<BaseBean> list = JsonUtils.getResultData("{\"result_code\":1,\"result_message\":\"\",\"data\":["
                + "{\"job_id\":\"3\",\"jobs_name\":\"Java实习生\",\"salary\":\"3000\"},{\"job_id\":\"5\"}]}",
                PositionBean.class);
        // Fields missing from an element, like the second one's name and salary, do not stop it
        // from becoming a bean.
        assertEquals(2, list.size());
        PositionBean first = (PositionBean) list.get(0);
        assertEquals("3", first.getJob_id());
        assertEquals("Java实习生", first.getJobs_name());
        assertEquals("3000", first.getSalary());
        assertEquals("5", ((PositionBean) list.get(1)).getJob_id());

        ResumeBean resume = JsonUtils.getResultObject("{\"result_code\":1,\"result_message\":\"\",\"data\":"
                + "{\"fullname\":\"张三\",\"max_school\":\"北京大学\",\"educations\":[{\"id\":\"9\",\"school\":\"北京大学\"}]}}");
        assertEquals("张三", resume.getFullname());
        assertEquals("北京大学", resume.getMax_school());
        // Nested arrays such as educations are parsed into their own beans inside the resume.
        assertEquals("9", resume.getEducations().get(0).getId());
    }

    /** A refusal carries no data: asking for a data field, list or object is an error, as is a missing field. */
    @Test
    public void envelopeWithoutTheAskedDataIsAnError() {
        final String refused = "{\"result_code\":2,\"result_message\":\"验证码错误\",\"data\":{}}";
        // With no data key at all, reading a field fails.
        assertFails(() -> JsonUtils.getResultStr("{\"result_code\":2,\"result_message\":\"x\"}", "token"));
        // An empty data object fails for the missing field, the same as a missing data key.
        assertFails(() -> JsonUtils.getResultStr(refused, "has_resume"));
        // getResultData needs data to be an array, so an object fails.
        assertFails(() -> JsonUtils.getResultData(refused, PositionBean.class));
        // getResultObject needs data to be an object, so an array fails.
        assertFails(() -> JsonUtils.getResultObject("{\"result_code\":2,\"result_message\":\"x\",\"data\":[]}"));
        // Text that is not JSON, such as an HTML error page, fails as soon as the code is read.
        assertFails(() -> JsonUtils.getResultCode("<html>502</html>"));
    }

    /**
     * Like Runnable, but run may throw the checked JSONException, so the lambdas can call
     * JsonUtils directly.
     */
    private interface Parse {
        void run() throws JSONException;
    }

    private static void assertFails(Parse parse) {
        try {
            parse.run();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail("no JSONException");
        } catch (JSONException expected) {
            // the callers catch this and show nothing
        }
    }
}
