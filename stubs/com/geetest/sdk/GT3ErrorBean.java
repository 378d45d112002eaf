/*
 * Stand-in for the Geetest captcha SDK's GT3ErrorBean (see GT3GeetestUtils).
 */
package com.geetest.sdk;

public class GT3ErrorBean {
    public String errorDesc;
}
