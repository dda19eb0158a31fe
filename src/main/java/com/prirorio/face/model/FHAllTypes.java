/*
 * Wraps a list of FHComponentType entries and finds one by id with a linear scan.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

public class FHAllTypes {
    ArrayList<FHComponentType> types;

    public ArrayList<FHComponentType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<FHComponentType> types) {
        this.types = types;
    }

    /**
     * Returns the first type whose getId equals nTypeId, or null if none match; when types is null
     * the exception is printed and null is returned.
     */
    public FHComponentType getComponentTypeById(int nTypeId) {
        FHComponentType nType = null;
        try {
            for (int i = 0; i <types.size() ; i++) {
                if (types.get(i).getId()==nTypeId)
                    return types.get(i);
            }
        }        catch (Exception e)            {
            e.printStackTrace();
        }
        return nType;
    }
}
