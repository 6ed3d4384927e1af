// Stands in for the maker's module-binding framework (v1 core): v1.app.base.ui.support.dialog.DialogClickListener, with only the members this project calls.
// AUTOSKEL
package v1.app.base.ui.support.dialog;

public class DialogClickListener {
}
