/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.model.IPickerViewData): not served by the
 * registry in a version that fits; only the members this app calls.
 */
package com.bigkoo.pickerview.model;

/** An option that supplies its own label for the picker. */
public interface IPickerViewData {
    String getPickerViewText();
}
