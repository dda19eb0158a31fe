package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The users a user follows (getAttentions), as the user list answer carries them. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGetAttentionResult extends FenghuiFansResult {
}
