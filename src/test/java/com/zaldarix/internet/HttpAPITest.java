/*
 * Checks that HttpAPI builds each endpoint as https, the saved help address, a /sdkmobile path and
 * version=2, reading the address from SDKPreference on every call.
 */
package com.zaldarix.internet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.SDKPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpAPITest {

    @Test
    public void buildsTheUrlsFromTheSavedHelpAddressOnEveryCall() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setHelpAddress("help.example.com");
        SDKPreference.saveUserInfo(context, user);
        assertEquals("https://help.example.com/sdkmobile/init/verify?version=2", HttpAPI.getInitTicketUserApi(context));
        assertEquals("https://help.example.com/sdkmobile/init/ImUser?version=2", HttpAPI.getInitIMUserApi(context));
        assertEquals("https://help.example.com/sdkmobile/kchat/upload?version=2", HttpAPI.getUploadAttachmentAPI(context));

        // Saving a new address, port included, changes the next URL with no other reset, so
        // nothing is kept between calls and the port passes through as given.
        user.setHelpAddress("localhost:8443");
        SDKPreference.saveUserInfo(context, user);
        assertEquals("https://localhost:8443/sdkmobile/kchat/upload?version=2", HttpAPI.getUploadAttachmentAPI(context));
    }
}
