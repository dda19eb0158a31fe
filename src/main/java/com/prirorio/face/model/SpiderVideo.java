/*
 * Jackson fills one episode entry of the player list and skips unknown keys; the class is
 * Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An episode in the player's list: id, number, name, sub-name, the next episode's id and whether it plays now (playStatue 1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpiderVideo implements Serializable {

    private String id;
    /**
     * num is kept as a String, so sorting by it gives text order unless it is parsed; for example,
     * "10" sorts before "9".
     */
    private String num;
    private String name;
    private String subname;
    /**
     * nextId is null when the answer has none.
     */
    private String nextId;
    /**
     * When it is absent from the answer, playStatue reads 0, the not-playing value.
     */
    private int playStatue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public int getPlayStatue() {
        return playStatue;
    }

    public void setPlayStatue(int playStatue) {
        this.playStatue = playStatue;
    }
}
