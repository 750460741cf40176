// Replacement for the data binding runtime (androidx.databinding:databinding-runtime, not served
// here): the component that generated bindings are handed; this app declares no adapters for it.
package androidx.databinding;

public interface DataBindingComponent {
}
