package androidx.databinding;

/**
 * Stand-in for androidx data binding's runtime (not served on Maven Central): the components a
 * binding may be given; this app's bindings use none.
 */
public interface DataBindingComponent {
}
