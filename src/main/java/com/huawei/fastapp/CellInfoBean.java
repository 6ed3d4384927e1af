package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean whose JSON keys come from SerializedName, so renaming the fields keeps the keys.
 * Absent keys leave fields null.
 */
public class CellInfoBean {
    @SerializedName("currentCell")
    private CellInfo2 currentCell;

    @SerializedName("neighborCells")
    private List<CellInfo2> neighborCells;

    public CellInfo2 getCurrentCell() {
        return currentCell;
    }

    public List<CellInfo2> getNeighborCells() {
        return neighborCells;
    }

    public void setCurrentCell(CellInfo2 currentCell) {
        this.currentCell = currentCell;
    }

    public void setNeighborCells(List<CellInfo2> neighborCells) {
        this.neighborCells = neighborCells;
    }
}
