// Stand-in for the Easemob chat SDK's checked error (e.g. a message attribute that is not there).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
