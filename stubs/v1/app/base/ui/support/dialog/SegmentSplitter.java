// Stands in for the maker's module-binding framework (v1 core): v1.app.base.ui.support.dialog.SegmentSplitter, with only the members this project calls.
package v1.app.base.ui.support.dialog;

public class SegmentSplitter {
    public void onCloseDlg() {
    }
}
