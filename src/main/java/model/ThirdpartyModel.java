package model;

/**
 * 第三方登录的数据来源：qq、wechat_open、alipay
 */
public class ThirdpartyModel {
}
