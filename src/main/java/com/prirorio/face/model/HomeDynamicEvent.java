package com.prirorio.face.model;

/**
 * Posted when the count of followed users' new works changed; the home tab shows it again.
 */
public class HomeDynamicEvent {
}
