/*
 * Holds the figures a user has made as FenghuiAddFaceResult.Figure items. The list starts empty,
 * so it is non-null unless setFigures is given null.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/** The figures a user has made. */
public class FenghuiGetFiguresResult extends FenghuiResultBase {
    private ArrayList<FenghuiAddFaceResult.Figure> figures = new ArrayList<FenghuiAddFaceResult.Figure>();
    public ArrayList<FenghuiAddFaceResult.Figure> getFigures() { return figures; }
    public void setFigures(ArrayList<FenghuiAddFaceResult.Figure> figures) { this.figures = figures; }
}
