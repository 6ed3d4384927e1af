// Stand-in for the point bean of the dralenor PPG algorithm SDK (not served by any registry).
// Only carried in PPGTypeRstBean arrays; no caller reads its members.
package com.dralenor.bean;

public class PointClone {
    public PointClone() {
    }
}
