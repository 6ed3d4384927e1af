/*
 * Gson-mapped bean holding the current cell and a list of neighbor cells under the JSON keys
 * currentCell and neighborCells, with plain getters and setters.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CellInfoBean {
    @SerializedName("currentCell")
    private CellTowerInfo currentCell;

    @SerializedName("neighborCells")
    private List<CellTowerInfo> neighborCells;

    public CellTowerInfo getCurrentCell() {
        return currentCell;
    }

    public List<CellTowerInfo> getNeighborCells() {
        return neighborCells;
    }

    public void setCurrentCell(CellTowerInfo currentCell) {
        this.currentCell = currentCell;
    }

    public void setNeighborCells(List<CellTowerInfo> neighborCells) {
        this.neighborCells = neighborCells;
    }
}
