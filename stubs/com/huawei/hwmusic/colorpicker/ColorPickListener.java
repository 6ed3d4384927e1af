// Stand-in for com.huawei.hwmusic.colorpicker.ColorPickListener of the EMUI colour picker SDK (not served by any
// registry): only the member ImageModule calls.
package com.huawei.hwmusic.colorpicker;

public interface ColorPickListener {
    void onColorPicked(HwColorPicker.PickedColors pickedColors);
}
