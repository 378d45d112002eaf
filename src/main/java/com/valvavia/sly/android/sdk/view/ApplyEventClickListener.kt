/*
 * Maps each of the sixteen gamepad panel items to one call on SlyVideoView that adds the matching
 * virtual control. Items 01, 02, 12 and 13 call clickNoRuleView. Items 05, 06, 11 and 16 call
 * clickWheel with a code in the 300s. The other eight call addKeyboard with a code in the 500s and
 * a second argument of 0. Item order does not follow code order; for example, item 07 passes 509
 * while item 08 passes 508.
 */
package com.valvavia.sly.android.sdk.view

import android.view.View
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.listener.OnMyClickListener

/**
 * 手柄面板条目点击，添加对应的虚拟按键
 */
internal class ApplyEventClickListener(private val slyVideoView: SlyVideoView) : OnMyClickListener {

    override fun onClick(v: View?) {
        // A null view, or an id outside these sixteen, matches no branch, so the click does
        // nothing.
        when (v?.id) {
            R.id.gp_item_01 -> {
                slyVideoView.clickNoRuleView(500)
            }

            R.id.gp_item_02 -> {
                slyVideoView.clickNoRuleView(501)
            }

            R.id.gp_item_03 -> {
                slyVideoView.addKeyboard(504, 0)
            }

            R.id.gp_item_04 -> {
                slyVideoView.addKeyboard(505, 0)
            }

            R.id.gp_item_05 -> {
                slyVideoView.clickWheel(302)
            }

            R.id.gp_item_06 -> {
                slyVideoView.clickWheel(304)
            }

            R.id.gp_item_07 -> {
                slyVideoView.addKeyboard(509, 0)
            }

            R.id.gp_item_08 -> {
                slyVideoView.addKeyboard(508, 0)
            }

            R.id.gp_item_09 -> {
                slyVideoView.addKeyboard(511, 0)
            }

            R.id.gp_item_10 -> {
                slyVideoView.addKeyboard(510, 0)
            }

            R.id.gp_item_11 -> {
                slyVideoView.clickWheel(303)
            }

            R.id.gp_item_12 -> {
                slyVideoView.clickNoRuleView(502)
            }

            R.id.gp_item_13 -> {
                slyVideoView.clickNoRuleView(503)
            }

            R.id.gp_item_14 -> {
                slyVideoView.addKeyboard(506, 0)
            }

            R.id.gp_item_15 -> {
                slyVideoView.addKeyboard(507, 0)
            }

            R.id.gp_item_16 -> {
                slyVideoView.clickWheel(305)
            }
        }
    }
}
