package android.databinding;

/**
 * What the data-binding compiler generates for the app: the component interface. The app's layouts
 * use no binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
