/*
 * Empty holder class that declares no members.
 */
package com.prirorio.face.common;

public class IntentKeys {

}
