/*
 * Models a user profile as mutable, default-initialized properties, with nested classes for
 * membership, privileges and a TianYi section that stay null when not supplied. Most properties
 * are plain storage, but four getters derive their value. balance turns null into an empty string.
 * simpleNameplate, simpleGrowthLevel and simpleGrowthValue return a private snake_case backup
 * field when their own value is empty or still at its initial default. The companion holds
 * member-type string constants.
 */
package com.valnoria.gransaga.sttx.bean

import com.blankj.utilcode.util.StringUtils

/**
 * 用户信息返回数据结构
 */
class User {
    /**
     * Both ids are Long and start at 0 until assigned.
     */
    var uc_uid: Long = 0
    var uid: Long = 0
    /**
     * 注册时间
     */
    var registered_at: String? = null

    /**
     * 用户昵称
     */
    var nickname: String? = null

    /**
     * 显示名称
     */
    var display_name: String? = null
    var avatar: String? = null

    /**
     * 性别
     */
    var gender = 0

    /**
     * 生日
     */
    var birthday: String? = null

    /**
     * 积分
     */
    var point: Long = 0

    /**
     * 优多可用额度
     */
    var yoodo: String? = null
    var yoodo_expired_at: String? = null

    /**
     * 电影币，读取时 null 记为空串
     */
    var balance: String? = null
        get() = StringUtils.null2Length0(field)

    /**
     * 电影币可用账期
     */
    var balance_expired_at: String? = null

    /**
     * 金币
     */
    var gold_coin: Long = 0

    /**
     * 金币可用账期
     */
    var gold_coin_expired_at: String? = null

    /**
     * 徽章
     */
    var badge: String? = null

    /**
     * 简介
     */
    var intro: String? = null

    /**
     * 签到状态
     */
    var sign: Boolean = false

    /**
     * 推荐开关
     */
    var recommend_switch: Boolean = false

    /**
     * 成长等级
     */
    var growth_level: Int = -1

    /**
     * 会员成长值
     */
    var growth_value: Long = 0

    var follows: Int = 0
    var fancs: Int = 0
    var friends: Int = 0
    var collects: Int = 0


    /**
     * 会员信息
     */
    var member_info: MemberInfoBean? =
        null

    /**
     * 特权
     */
    var privilege: PrivilegeBean? = null

    var tianyi: TianYiInfo? = null

    var status = 0

    /**
     * 是否认证实名
     */
    var id_authed = false

    var level: Long = 0
    var nameplate: String? = null
    /**
     * Nothing in this class writes it after initialization; only the simpleNameplate getter reads
     * it.
     */
    private var simple_nameplate: String? = null

    /**
     * 为空时退回 simple_nameplate
     */
    var simpleNameplate: String? = null
        get() = if (StringUtils.isEmpty(field)) simple_nameplate else field


    var cellphone: String? = null
    var invitation_code: String? = null
    /**
     * Backup for simpleGrowthLevel, returned whenever that property holds 1: simpleGrowthLevel 1
     * with this field at 3 yields 3, so an explicit 1 cannot be told apart from unset.
     */
    private var simple_growth_level = 1
    /**
     * Backup for simpleGrowthValue, returned whenever that property is 0: 0 with this at 250
     * yields 250, while a nonzero value such as 40 is returned as is.
     */
    private var simple_growth_value = 0

    /**
     * 仍为默认值 1 时退回 simple_growth_level
     */
    var simpleGrowthLevel: Int = 1
        get() = if (field == 1) simple_growth_level else field

    /**
     * 仍为默认值 0 时退回 simple_growth_value
     */
    var simpleGrowthValue: Int = 0
        get() = if (field == 0) simple_growth_value else field

    var avatar_frame: String? = null

    var biz_card: String? = null
    var play_time_total: Long = 0
    var play_time_free: Long = 0
    var play_time_paid: Long = 0
    /**
     * Unlike the other flags in this class, this one starts true.
     */
    var playtime_receive = true
    var fast_enter_remain_times = 0
    var fast_enter_expires_in: Long = 0

    /**
     * All three labels are nullable strings that default to null.
     */
    class TianYiInfo {
        /**
         * 栏目名称
         */
        var column_name: String? = null

        /**
         * 栏目标签
         */
        var column_label: String? = null

        /**
         * 用户标签
         */
        var user_label: String? = null
    }

    /**
     * Flags default to false, standby_time to 0 and both nested beans to null.
     */
    class PrivilegeBean {
        /**
         * 可播放时长
         */
        var playtime: PlayTimeBean? = null

        /**
         * 金币、优多特惠
         */
        var discount_goods = false

        /**
         * 蓝光画质
         */
        var blu_ray = false

        /**
         * 跨屏互动
         */
        var cross_screen = false

        /**
         * 待机时间
         */
        var standby_time = 0

        /**
         * 一键快看
         */
        var fast_enter: FastEnterBean? = null

        class PlayTimeBean {
            /**
             * 每日可播放时长
             */
            var daily_playtime = 0

            /**
             * 每月可播放时长
             */
            var monthly_playtime = 0
        }

        class FastEnterBean {
            /**
             * 每月快速进入次数
             */
            var monthly_receive_times = 0

            /**
             * 每次快速进入时长
             */
            var monthly_receive_time_each = 0
        }
    }

    /**
     * items may be null as well as empty, so callers need to handle both cases before iterating.
     */
    class MemberInfoBean {
        var using: String? = null
        var items: List<MemberItemBean>? = null

        class MemberItemBean {
            /**
             * 会员类型
             */
            var type: String? = null

            /**
             * 过期时间
             */
            var expired_at: String? = null
        }
    }

    /**
     * These are compile-time constants, so they can be used in when branches and annotations.
     */
    companion object {
        const val MEMBER_VIP = "vip"
        const val MEMBER_VVIP = "vvip"
        const val MEMBER_HVIP = "hvip"
        const val MEMBER_CHTYVIP = "tyschvip"
        const val MEMBER_TYVIP = "tyvip"
    }
}
