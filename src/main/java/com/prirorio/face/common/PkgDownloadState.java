/*
 * Lists the states a package can be in during download, such as waiting, downloading, unpacking
 * and removed.
 */
package com.prirorio.face.common;

/**
 * 包的下载状态
 */
public enum PkgDownloadState {

	STATE_DOWNLOAD, STATE_WAITING, STATE_UNPACKING, STATE_DOWNLOADING, STATE_REMOVE, STATE_UNKNOWN
}
