/*
 * Holds app-wide shared values in a companion object, plus string constants in nested objects. The
 * companion's JSON strings describe guide menus: a two-entry top list, ten life-guide sections,
 * four style-guide sections, and one list of style items per style section. Entries are keyed by
 * "base" and carry display "text". Because these fields are vars on the companion, any code can
 * reassign them at runtime, and every reader sees the same single copy. The nested objects hold
 * compile-time constants for link kinds and for analytics screen, parameter and event names.
 */
package com.torrolix.guides.util

import com.torrolix.guides.pojo.TopAds

class RSConstants{
    companion object{
        /**
         * Shared mutable Long that starts at 1500 and can be read or reassigned from anywhere
         * through the companion.
         */
        var WELCOME_TIME = 1500L
        /**
         * JSON array of two entries with distinct ids 0 and 1. In the section lists below every id
         * is 0, so there only base tells entries apart.
         */
        var RS_Guides      = "[{\"id\":0,\"base\":\"lifeguide\",\"text\":\"英国生活手册\"},{\"id\":1,\"base\":\"lifestyle\",\"text\":\"英国消费手册\"}]"
        /**
         * Ten section entries, where back_color and link_color are six hex digits with no leading
         * '#'.
         */
        var RS_Life_Guides = "[{\"id\":0,\"base\":\"LPreparation\",\"text\":\"准备篇\",\"back_color\":\"A5FEC8\",\"link_color\":\"00A541\"},{\"id\":0,\"base\":\"LAccommodation\",\"text\":\"住宿篇\",\"back_color\":\"F3C9EE\",\"link_color\":\"B752AB\"},{\"id\":0,\"base\":\"LRegistration\",\"text\":\"注册篇\",\"back_color\":\"FFF369\",\"link_color\":\"C39040\"},{\"id\":0,\"base\":\"LFinance\",\"text\":\"财务篇\",\"back_color\":\"BAFAFF\",\"link_color\":\"08A5B2\"},{\"id\":0,\"base\":\"LStudy\",\"text\":\"学习篇\",\"back_color\":\"FEA5AE\",\"link_color\":\"ED5D5D\"},{\"id\":0,\"base\":\"LJob\",\"text\":\"工作篇\",\"back_color\":\"DFD1FE\",\"link_color\":\"7C62B5\"},{\"id\":0,\"base\":\"LTransport\",\"text\":\"交通篇\",\"back_color\":\"BBFE96\",\"link_color\":\"6BB145\"},{\"id\":0,\"base\":\"LSecurity\",\"text\":\"安全篇\",\"back_color\":\"5DD3FD\",\"link_color\":\"1687AF\"},{\"id\":0,\"base\":\"LHealth\",\"text\":\"健康篇\",\"back_color\":\"FEB2E7\",\"link_color\":\"EF6AC6\"},{\"id\":0,\"base\":\"LVisa\",\"text\":\"签证篇\",\"back_color\":\"FFC66A\",\"link_color\":\"DE7D0B\"}]"
        /**
         * Four sections in the same order as the four inner arrays of RS_Style_Items, and each
         * section's base equals the base of that array's first entry.
         */
        var RS_Style_Guides = "[{\"id\":0,\"base\":\"SShopping\",\"text\":\"购物篇\",\"back_color\":\"C3B2FD\",\"link_color\":\"6549C4\"},{\"id\":0,\"base\":\"SFood\",\"text\":\"饮食篇\",\"back_color\":\"FE9BA9\",\"link_color\":\"F56B7E\"},{\"id\":0,\"base\":\"STravel\",\"text\":\"旅游篇\",\"back_color\":\"93E5E5\",\"link_color\":\"40B5B5\"},{\"id\":0,\"base\":\"SEntertainment\",\"text\":\"娱乐篇\",\"back_color\":\"FAF295\",\"link_color\":\"D38D08\"}]"
        /**
         * JSON array of arrays, matched to RS_Style_Guides by position: index 2 starts with base
         * STravel, like the third section. In each inner array only the first entry lacks
         * adPositions; every other entry carries either [5] or [5,15].
         */
        var RS_Style_Items = "[[{\"id\":0,\"base\":\"SShopping\",\"text\":\"英国购物攻略\"},{\"id\":0,\"base\":\"SSLuxury\",\"text\":\"英国热门奢侈品\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SSMakeup\",\"text\":\"英国热门美妆护肤\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"SSMakeupBrand\",\"text\":\"英国热门开架美妆\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SSFashion\",\"text\":\"英国热门高街时尚\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"SSGeneral\",\"text\":\"英国热门百货综合\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SSHealth\",\"text\":\"英国热门食品保健品\",\"adPositions\":[5]}],[{\"id\":0,\"base\":\"SFood\",\"text\":\"英国美食攻略\"},{\"id\":0,\"base\":\"SFAisa\",\"text\":\"英国最受欢迎亚洲餐厅\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFOthers\",\"text\":\"英国最受欢迎非亚洲餐厅\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFHotpot\",\"text\":\"英国最受欢迎火锅店\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFTea\",\"text\":\"英国最受欢迎奶茶店\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFFastfood\",\"text\":\"英国热门咖啡及快餐连锁\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFSupermarket\",\"text\":\"英国热门超市\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SFTakeaway\",\"text\":\"英国热门外卖订餐APP\",\"adPositions\":[5]}],[{\"id\":0,\"base\":\"STravel\",\"text\":\"英国旅游攻略\"},{\"id\":0,\"base\":\"STLondon\",\"text\":\"伦敦及周边热门景点推荐\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"STUK\",\"text\":\"英国自由行攻略\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"STEurope\",\"text\":\"欧洲自由行攻略\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"STWebsite\",\"text\":\"旅行预订网站推荐\",\"adPositions\":[5]},{\"id\":0,\"base\":\"STHotel\",\"text\":\"伦敦高级酒店推荐\",\"adPositions\":[5]}],[{\"id\":0,\"base\":\"SEntertainment\",\"text\":\"英国娱乐攻略\"},{\"id\":0,\"base\":\"SEShow\",\"text\":\"英国最受欢迎的舞台剧\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SETicket\",\"text\":\"英国常用票务网站\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SEEvent\",\"text\":\"英国最受欢迎的活动\",\"adPositions\":[5,15]},{\"id\":0,\"base\":\"SENightclub\",\"text\":\"英国最受欢迎的夜店\",\"adPositions\":[5]},{\"id\":0,\"base\":\"SEFootball\",\"text\":\"英国著名足球俱乐部\",\"adPositions\":[5]}]]"
        /**
         * Starts empty and is one shared mutable list, so anything added in one place is visible
         * to all readers.
         */
        var RS_Ads = ArrayList<TopAds>()
    }

    /**
     * Link kind names, where each value equals its own constant name.
     */
    object Link_Type{
        const val RSLink  = "RSLink"
        const val Link    = "Link"
        const val Booking = "Booking"
        const val Awin    = "Awin"
        const val Linkshare    = "Linkshare"
        const val Opentable    = "Opentable"
        const val LondonTheatre    = "LondonTheatre"
        const val TicketMaster    = "TicketMaster"
    }

    /**
     * Screen identifiers for analytics, written in lowercase snake case.
     */
    object Analytics_Screen{
        const val LAUNCH      ="launch_view"
        const val INDEX       ="index_view"
        const val LIFE_MENU    ="lifeguide_menu"
        const val STYLE_MENU    ="lifestyle_menu"
        const val STYLE_LIST   ="lifestyle_list"
        const val POST_DETAIL   ="post_detail"
    }

    /**
     * Keys for parameters attached to analytics events.
     */
    object Analytics_Param{
        const val ACTION      ="action"
        const val SCREEN      ="screen"
        const val CONTENT     ="content"
    }

    /**
     * Event names: seven carry a guides_ prefix, while POST_VIEW and SCREEN_VIEW do not.
     */
    object Analytics_Event{
        const val SELECT_MENU = "guides_select_menu"
        const val SELECT_GUIDE         = "guides_select_guide"
        const val SELECT_DIRECT_MENU    = "guides_post_menu_click"
        const val GUIDE_UPDATES          = "guides_updates"
        const val POST_VIEW = "post_view"
        const val SCREEN_VIEW = "screen_view"
        const val ADS_IMPRESSION = "guides_ads_impression"
        const val ADS_CLICK = "guides_ads_click"
        const val LINK_CLICK = "guides_link_click"
    }
}
