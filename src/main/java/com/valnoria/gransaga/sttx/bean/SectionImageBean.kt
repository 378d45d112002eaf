/*
 * Holds a section of image entries: its key, notes and a total, plus a nested SectionBean list. No
 * @SerializedName is used, so a field-name-based parser such as Gson needs JSON keys spelled
 * exactly like these snake_case property names. The companion constants are fixed section key
 * strings. TargetValueBean is a separate small holder for a value, a name and a goods name.
 */
package com.valnoria.gransaga.sttx.bean

/**
 * 图片Image专用
 */
class SectionImageBean {
    var section_key /*首页活动唯一标识*/: String? = null
    var instruction /*说明*/: String? = null
    var recommend_desc /*重要标识*/: String? = null
    /**
     * total is an Int inferred from its 0 initializer.
     */
    var total /*内部元素总数*/ = 0
    var images: List<SectionBean>? = null


    class SectionBean {
        var image /*图片*/: String? = null
        var id: Long? = null
        var title /*标题*/: String? = null
        var subtitle /*次标题*/: String? = null
        var image_background /*背景图*/: String? = null
        var start_at /*开始日期*/: String? = null
        var end_at /*结束日期*/: String? = null
        var target_type /*跳转类型*/: String? = null
        var target_value: String? = null
        /**
         * Being a nullable Boolean, null is a third state distinct from false.
         */
        var need_login /*需要登录 true false 直接读取本属性*/: Boolean? = null
        /**
         * group is an Int defaulting to 1, so an entry without it counts as group 1.
         */
        var group /*分组号*/ = 1
    }


    companion object {
        /**
         * 推荐乐乐的图片活动键
         */
        const val COMMUNITY_RECOMMEND_LELE = "community_recommend_lele"

        /**
         * 转盘游戏
         */
        const val PARTY_HOME_GAMES = "party_home_games"
        /**
         * 转盘赠送次数用完后充值活动
         */
        const val GIFT_PLAYTIME_USEUP = "gift_playtime_useup"
        /**
         * 转盘游戏规则
         */
        const val GIFT_GAME_DIALOG = "gift_game_dialog"
        /**
         * 转盘游戏规则自动关闭倒计时
         */
        const val GIFT_GAME_COUNTDOWN = "gift_game_countdown"

    }

    class TargetValueBean {
        var value: String? = null
        var name: String? = null
        var goodsArchiveName /*商品特权*/: String? = null
    }
}
