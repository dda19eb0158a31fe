package com.prirorio.face.view;

/**
 *  可以 控制 是否 接收 触摸事件 的 接口
 */
public interface DisableTouchInterface{
	
	void setIfCanTouch(boolean iftouch);
}
