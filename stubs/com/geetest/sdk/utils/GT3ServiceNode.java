/*
 * Stand-in for the Geetest captcha SDK's GT3ServiceNode (see GT3GeetestUtils).
 */
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA, NODE_IPV6
}
