package com.prirorio.face.common;

/**
 * Why a head is made: the user's first own head, a companion's head, or editing the profile head.
 */
public enum CREATE_HEAD_TYPE {
    FIRST_CREATE, CREATE_OTHERS, EDIT_PROFILE
}
