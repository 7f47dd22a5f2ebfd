// Stand-in for the Qiniu upload SDK's answer status: the HTTP status and, on failure, why.
package com.qiniu.android.http;

public class ResponseInfo {
	/** The HTTP status, or -1 when no answer came. */
	public final int statusCode;
	/** Null on success. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
