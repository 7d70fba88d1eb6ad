/*
 * Callback that receives the item the user picks from a single-choice dialog.
 */
package com.fenleren.compass.subFeatures.dialogSingle

interface OnSingleDialogSelected<in T> {
    fun onSelected(value: T)
}
