/*
 * Pairs one current cell record with a list of neighbour records, which Gson maps to the JSON keys
 * currentCell and neighborCells; both stay null until set.
 */
package com.huawei.fastapp.app.location.request.cell;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CellData {
    @SerializedName("currentCell")
    private CellRecord currentCell;
    @SerializedName("neighborCells")
    private List<CellRecord> neighborCells;

    public CellRecord getCurrentCell() {
        return currentCell;
    }

    public List<CellRecord> getNeighborCells() {
        return neighborCells;
    }

    public void setCurrentCell(CellRecord currentCell) {
        this.currentCell = currentCell;
    }

    public void setNeighborCells(List<CellRecord> neighborCells) {
        this.neighborCells = neighborCells;
    }

}
