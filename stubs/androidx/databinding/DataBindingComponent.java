// Stand-in for androidx.databinding.DataBindingComponent (androidx.databinding runtime, normally generated): the
// component binding adapters can be looked up on.
package androidx.databinding;

public interface DataBindingComponent {
}
