package com.huawei.fastapp.app.location.request.cell;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pairs the serving cell with its neighbours under the keys currentCell and neighborCells. Both
 * are null until set, and the list is stored as given.
 */
public class CellData {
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
