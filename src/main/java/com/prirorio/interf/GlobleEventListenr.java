/*
 * Callbacks for a main-role change and for a Souchang change's success flag and colledType.
 */
package com.prirorio.interf;

public interface GlobleEventListenr {
	public void OnMainRoleChanged();
	public void OnSouchangChangeListener(boolean isSuccess,int colledType);

}
