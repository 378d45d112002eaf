/*
 * Stand-in for Geetest OneLogin's AbstractOneLoginListener (see OneLoginHelper): gets the result
 * of a token request as JSON (status 200 with process_id, token, authcode on success).
 */
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);
}
