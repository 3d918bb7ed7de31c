/*
 * Stand-in for androidx.fragment's Fragment (an AAR, not served here). The SDK only passes a
 * Fragment through, as the optional host of a login (BindRequest); nothing here creates one.
 */
package androidx.fragment.app;

public class Fragment {
}
