package com.cyvalor.moncabuslanding;

/**
 * Callbacks of the menu and line lists; each screen overrides the ones its list sends
 */
public interface LineClickListener {

    /**
     * The empty defaults let a screen ignore every callback it does not override.
     */
    default void onMenuItemSelected(int position) {
    }

    default void onMenuSelectionChanged(int position) {
    }

    default void onLineClicked(int index) {
    }

    default void showLineAlert(int index) {
    }
}
