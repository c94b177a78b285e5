// Replacement for haibison's underdogs annotations.
package haibison.android.underdogs;

public @interface CallSuper {
}
