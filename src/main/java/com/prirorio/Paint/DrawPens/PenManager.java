package com.prirorio.Paint.DrawPens;

import com.prirorio.Paint.DrawModel.DrawModel;

import java.util.EnumMap;
import java.util.Map;

/**
 * The drawing view's pens, one of each type, made when first asked for.
 */
public class PenManager {

    private final Map<DrawModel.DrawLine.PenType, Pen> pens = new EnumMap<>(DrawModel.DrawLine.PenType.class);

    public Pen getPen(DrawModel.DrawLine.PenType type) {
        if (type == null || type == DrawModel.DrawLine.PenType.UNRECOGNIZED) {
            type = DrawModel.DrawLine.PenType.Pencil;
        }
        Pen pen = pens.get(type);
        if (pen == null) {
            pen = new Pen(type);
            pens.put(type, pen);
        }
        return pen;
    }
}
