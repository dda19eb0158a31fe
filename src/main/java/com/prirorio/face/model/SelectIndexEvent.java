package com.prirorio.face.model;

/**
 * Posted to send the home pager back to its middle (hot) page.
 */
public class SelectIndexEvent {
}
