// Stand-in for the Weibo SDK's error: why a sign-in failed.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
