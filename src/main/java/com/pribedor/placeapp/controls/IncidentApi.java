package com.pribedor.placeapp.controls;

import android.content.Context;

import com.pribedor.placeapp.controls.http.HttpApi;
import com.pribedor.placeapp.controls.http.JsonHttpApi;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Represents incident API
 *
 */
public class IncidentApi extends BaseApi {

    /**
     * Endpoint paths are appended to the domain by getFullUrl.
     */
    public static final String LOGIN = "/PortailConnect";
    public static final String REGISTER = "/PortailRegistration";
    public static final String FORGOT_PASSWORD = "/PortailPasswordLost";

    private static final Logger LOG = Logger.getLogger(IncidentApi.class.getCanonicalName());

    private HttpApi mHttpApi;

    public IncidentApi(Context context, String domain) {
        super(context, domain);
        mHttpApi = new JsonHttpApi(context);
    }

    public String getFullUrl(String endUrl) {
        return mDomain + endUrl;
    }

    /**
     * Portal registration request
     *
     * @param firstName String
     * @param lastName  String
     * @param email     String
     * @param password  String
     * @return int registration success code
     * @throws Exception as API may throw an exception while accessing an API
     */
    public int register(String firstName, String lastName, String email, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        // Parameter names are sent to the server exactly as written, including "firtname".
        params.put("firtname", firstName);
        params.put("lastname", lastName);
        params.put("email", email);
        params.put("password", password);
        // Casts to JSONObject, which assumes JsonHttpApi returns a JSONObject for this endpoint.
        JSONObject response = (JSONObject) mHttpApi.doHttpPost(getFullUrl(IncidentApi.REGISTER), null, params);
        return response.getInt("ok");
    }

    /**
     * portal login
     *
     * @param email    String
     * @param password String
     * @throws Exception as API may throw an exception while accessing an API
     * @return long User ID
     */
    public long login(String email, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        SessionManager session = new SessionManager(mContext);
        String appCode = session.getAppCode();
        params.put("appcode", appCode);
        params.put("email", email);
        params.put("password", password);
        JSONObject response = (JSONObject) mHttpApi.doHttpPost(getFullUrl(IncidentApi.LOGIN), null, params);
        // Read with getInt, so ids beyond the int range would not fit; 0 means the login failed.
        long userId = response.getInt("PortailUserid");
        if (userId != 0) {
            String f_name = response.getString("PortailFirstName");
            String l_name = response.getString("PortailLastName");
            // Store user information
            IncidentConfig.getInstance(mContext).saveUserInfor(userId, f_name, l_name);

        } else {
            String message = response.getString("message");
            // The server's message becomes the exception message the listener receives.
            throw new ApiException(message);
        }
        return userId;
    }

    /**
     * To recover a password
     *
     * @param id String
     * @throws Exception as API may throw an exception while accessing an API
     * @return int a registration success code
     */
    public int forgotPassword(String id) throws Exception {
        Map<String, String> params = new HashMap<>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("email", id);
        JSONObject response = (JSONObject) mHttpApi.doHttpPost(getFullUrl(IncidentApi.FORGOT_PASSWORD), null, params);
        int result = response.getInt("ok");
        // Any value other than 1 is treated as failure, and the server's message is thrown.
        if (result != 1) {
            String message = response.getString("message");
            throw new ApiException(message);
        }
        return result;
    }
}
