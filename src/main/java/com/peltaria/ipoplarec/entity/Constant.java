/*
 * Holds the server endpoint strings used by the app. Most of them join an act value, and often an
 * op value, onto URL_ROOT. The static fields are built once when the class is initialised, while
 * the static methods join their strings on each call. Because the fields are not final, changing
 * URL_ROOT later leaves the derived fields as they were, while the methods pick up the new root.
 * Some URLs end in "=" so the caller can append an id, and others leave their parameters to be
 * posted, as AddressActivity does with key and address_id.
 */
package com.peltaria.ipoplarec.entity;

/**
 * 自己的项目常量类
 */
public class Constant {
    //更新图标
    public static String DATA_CATE_NAME = "zgxjxcwCateImage";// SharedPreferences的文件名
    //分享
    public static String shareGoodsUrl = "http://shop.example/shop/index.php?act=search&op=index&cate_id="; //分享的路径，拼接cate_id

    //字符串拼接
    public static String URL_ROOT = "https://shop.example/app/?act=";
    public static String SHARE_NAME = "zgxjxcw_sharepreference";
    /**
     * Built from URL_ROOT's value at class initialisation, like every derived field below.
     */
    public static String UPDATE = URL_ROOT + "index&op=getVersion";// 更新接口

    public static String DETAIL = URL_ROOT + "goods&op=goods_body_detail";// 详情获取
    public static String CATEGORY = URL_ROOT + "goods_class";// 获得分类

    public static String GOODSLIST = URL_ROOT + "goods&op=goods_list";// 获得分类列表
    public static String HOTWORDS = URL_ROOT + "index&op=hot_search";// 热门关键词

    /**
     * The article endpoints use a different host and choose the action with a type or ac_id
     * parameter instead of act/op.
     */
    public static String ARTICLE_DETAIL = "http://articles.example/socket/index.php?type=detail";
    public static String ARTICLE_CATE = "http://articles.example/socket/index.php?type=class_list";
    /**
     * Ends with ac_id= so the caller appends the article category id.
     */
    public static String ARTICLE_LIST = "http://articles.example/socket/index.php?ac_id=";

    /**
     * Gives no op, so only the act value is sent.
     */
    public static String INDEX = URL_ROOT + "index";// 首页
    public static String CONFIRM_ORDER = URL_ROOT
            + "member_order&op=order_receive";// 确认订单
    public static String ORDER_CANCEL = URL_ROOT
            + "member_order&op=order_cancel";//取消订单
    /**
     * Ends with store_id= so the caller appends the store id.
     */
    public static String SHOPDETAIL = URL_ROOT + "store&op=store_detail&store_id=";// 商铺详情
    public static String ORDERLIST = URL_ROOT + "member_order&op=order_list";// 订单列表

    public static String alter_head = URL_ROOT
            + "member_index&op=personal";
    public static String ADVISE = URL_ROOT
            + "member_index&op=feedback";
    public static String groupbuyList = URL_ROOT
            + "groupbuy&op=goods_list";
    public static String evaluate_add = URL_ROOT
            + "member_evaluate&op=evaluate_add";
    public static String register = URL_ROOT
            + "login&op=register";
    public static String passwd = URL_ROOT
            + "member_index&op=passwd";

    /**
     * The three registration steps are separate endpoints that differ only in the op value.
     */
    public static String register1 = URL_ROOT
            + "login&op=register1";
    public static String register2 = URL_ROOT
            + "login&op=register2";
    public static String register3 = URL_ROOT
            + "login&op=register3";

    //找回密码
    public static String findpassword1 = URL_ROOT
            + "login&op=findpassword1";
    //找回密码
    public static String findpassword2 = URL_ROOT
            + "login&op=findpassword2";
    //找回密码
    public static String findpassword3 = URL_ROOT
            + "login&op=findpassword3";

    //添加发票
    public static String INVOICE_ADD = URL_ROOT
            + "member_invoice&op=invoice_add";

    /**
     * The carrier code com and tracking number nu are inserted into the query exactly as passed.
     */
    public static String logistics(String com, String nu) {// 物流查询
        return "http://www.kuaidi100.com/query?type=" + com + "&postid=" + nu;
    }

    /**
     * The goods id is put into the URL itself, unlike the address endpoints, which take their ids
     * as posted parameters.
     */
    public static String goods_detail(String goods_id) {// 商品详情
        return URL_ROOT + "goods&op=goods_detail&goods_id=" + goods_id;
    }

    /**
     * Methods join URL_ROOT on each call, so they always use its current value.
     */
    public static String login() {// 登录
        return URL_ROOT + "login";
    }

    public static String myCenter() {// 获取会员基本信息/会员个人中心
        return URL_ROOT + "member_index";
    }

    public static String cart_list() {// 购物车列表
        return URL_ROOT + "member_cart&op=cart_list";
    }

    public static String cart_add() {// 购物车添加
        return URL_ROOT + "member_cart&op=cart_add";
    }

    public static String cart_edit_quantity() {// 购物车编辑
        return URL_ROOT + "member_cart&op=cart_edit_quantity";
    }

    public static String cart_del() {// 购物车删除
        return URL_ROOT + "member_cart&op=cart_del";
    }

    public static String favorites_add() {// 添加商品收藏
        return URL_ROOT + "member_favorites&op=favorites_add";
    }

    public static String favorites_store_add() { // 添加关注店铺
        return URL_ROOT + "member_favorites&op=favorites_store_add";
    }

    public static String favorites_list() { // 商品收藏列表
        return URL_ROOT + "member_favorites&op=favorites_list";
    }

    public static String favorites_store_list() { // 店铺关注列表
        return URL_ROOT + "member_favorites&op=favorites_store_list";
    }

    public static String favorites_del() { // 商品、店铺收藏删除
        return URL_ROOT + "member_favorites&op=favorites_del";
    }

    //地址管理
    public static String address_list() {// 地址列表
        return URL_ROOT + "member_address&op=address_list";
    }

    public static String address_info() {// 地址详细信息
        return URL_ROOT + "member_address&op=address_info";

    }

    /**
     * The address to delete is not in the URL; the caller posts address_id together with key.
     */
    public static String address_del() {// 地址删除
        //address_id 地址ID
        return URL_ROOT + "member_address&op=address_del";

    }

    //地址管理编辑
    public static String address_add() {// 添加地址
        return URL_ROOT + "member_address&op=address_add";
    }

    public static String address_edit() {// 编辑地址
        return URL_ROOT + "member_address&op=address_edit";
    }

    public static String area_list() {// 获取地区列表
        return URL_ROOT + "index&op=area_list";
    }

    //默认地址
    public static String address_editdefault() {// 地址设为默认地址
        return URL_ROOT + "member_address&op=address_editdefault";
    }

    public static String address_defaultinfo() {// 默认地址信息
        return URL_ROOT + "member_address&op=address_defaultinfo";
    }

    /**
     * buy_step1 and buy_step2 share member_buy and differ only in the op step.
     */
    public static String buy_step1() {// 确定订单1
        return URL_ROOT + "member_buy&op=buy_step1";
    }

    public static String getOneOrder() {// 获取单个订单信息
        return URL_ROOT + "member_order&op=getOneOrder";
    }

    /**
     * Maps to the change_address operation under member_buy.
     */
    public static String yunFei() {// 运费
        return URL_ROOT + "member_buy&op=change_address";
    }

    public static String buy_step2() {// 确定订单2
        return URL_ROOT + "member_buy&op=buy_step2";
    }

}
