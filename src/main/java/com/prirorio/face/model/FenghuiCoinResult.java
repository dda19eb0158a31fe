/*
 * Holds the course wallet answer: lessonFhCoin is the user's course-coin balance and
 * lessonFhCoinRecord is one page of FenghuiCoinRecoderItem entries. Unknown keys in the answer are
 * skipped when Jackson binds it.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The course wallet: the user's course coins and one page of their records.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiCoinResult extends FenghuiResultBase {

    private int lessonFhCoin;
    /**
     * Has no initializer, so it stays null when the answer lacks this key.
     */
    private ArrayList<FenghuiCoinRecoderItem> lessonFhCoinRecord;

    public int getLessonFhCoin() { return lessonFhCoin; }

    public void setLessonFhCoin(int lessonFhCoin) { this.lessonFhCoin = lessonFhCoin; }

    public ArrayList<FenghuiCoinRecoderItem> getLessonFhCoinRecord() { return lessonFhCoinRecord; }

    public void setLessonFhCoinRecord(ArrayList<FenghuiCoinRecoderItem> lessonFhCoinRecord) {
        this.lessonFhCoinRecord = lessonFhCoinRecord;
    }
}
