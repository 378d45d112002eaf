/*
 * Holds a goods section parsed from JSON: the section's metadata plus a list of GoodsBean entries,
 * each of which may carry an ExternalBean with extra values. @SerializedName maps the snake_case
 * JSON keys onto the camelCase properties. Every property has an initializer, so the classes get
 * no-arg constructors and keys missing from the payload keep the values set here. Nullable
 * properties stay null, the Int counters stay 0 except able, which stays 1, and friendships stays
 * false.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

/**
 * 商品Bean
 */
class SectionGoodBean {
    @SerializedName("per_page")
    var perPage: Int = 0

    @SerializedName("instruction")
    var instruction: String? = null
    @SerializedName("section_key")
    var sectionKey: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("position")
    var position: Int = 0
    @SerializedName("recommend_desc")
    var recommendDesc: String? = null
    @SerializedName("total")
    var total: Int = 0
    @SerializedName("type")
    var type: String? = null
    /**
     * Null when the payload has no goods key, so callers that iterate it need a null check.
     */
    @SerializedName("goods")
    var goods: List<GoodsBean>? = null

    class GoodsBean {
        @SerializedName("type")
        var type: Int = 0
        @SerializedName("code")
        var code: String? = null
        @SerializedName("title")
        var title: String? = null
        @SerializedName("label")
        var label: String? = null
        @SerializedName("image")
        var image: String? = null
        @SerializedName("introduction")
        var introduction: String? = null
        @SerializedName("description")
        var description: String? = null
        /**
         * All price fields are strings, so any arithmetic or comparison must parse them first.
         */
        @SerializedName("member_price")
        var memberPrice: String? = null
        @SerializedName("yoodo_price")
        var yoodoPrice: String? = null
        @SerializedName("retail_price")
        var retailPrice: String? = null
        @SerializedName("crossed_price")
        var crossedPrice: String? = null
        @SerializedName("month_price")
        var monthPrice: String? = null
        @SerializedName("valid_period")
        var validPeriod: String? = null
        @SerializedName("friendships")
        var friendships: Boolean = false
        @SerializedName("max_buy_num")
        var maxBuyNum: Int = 0
        @SerializedName("buy_times")
        var buyTimes: Int = 0
        @SerializedName("remain_buy_times")
        var remainBuyTimes: Int = 0
        @SerializedName("give_goods_name")
        var giveGoodsName: String? = null
        /**
         * able starts at 1 rather than 0, so an item whose payload omits able reads as 1.
         */
        @SerializedName("able")
        var able: Int = 1
        @SerializedName("external")
        var external: ExternalBean? = null
        @SerializedName("point")
        var point: String? = null
        /**
         * Unlike its siblings, this property keeps the snake_case JSON spelling as its Kotlin
         * name, and callers must use that spelling.
         */
        @SerializedName("point_price")
        var point_price: String? = null
        @SerializedName("face_value")
        var faceValue: Int = 0
        @SerializedName("point_value")
        var pointValue: Int = 0
    }

    /**
     * Every field is nullable and has no default, so an absent key reads as null here rather than
     * 0 as in GoodsBean.
     */
    class ExternalBean {
        @SerializedName("friendship_value")
        var friendshipValue: Int? = null
        @SerializedName("guards")
        var guards: Int? = null
        @SerializedName("join_fans_group")
        var joinFansGroup: Int? = null
        @SerializedName("charms")
        var charms: Int? = null
        @SerializedName("cycleable")
        var cycleable: String? = null
        @SerializedName("virtual_type")
        var virtualType: Int? = null
        @SerializedName("first_price")
        var firstPrice: String? = null
    }
}
