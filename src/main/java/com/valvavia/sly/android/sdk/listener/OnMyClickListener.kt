/*
 * A single click callback that takes a nullable View, which OnClickFastListener implements
 * together with View.OnClickListener.
 */
package com.valvavia.sly.android.sdk.listener

import android.view.View

interface OnMyClickListener {
    fun onClick(v: View?)
}
