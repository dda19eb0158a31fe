/*
 * Callbacks reporting a request's success, failure, finish or cancellation.
 */
package com.prirorio.interf;

public interface RequestResultListener {
	public  void onSuccess();
	public  void onFailure();
	public  void onFinish();
	public  void onCancel();
}
