/*
 * Mirrors the JSON that a web page sends. The action string names what to do, and object carries
 * its arguments in a single ConfigObject, whose share fields or pay fields are filled depending on
 * the action. Callback and OrderInfo hang off ConfigObject. Nothing in these types acts on the
 * data; it is read only through getters.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A request that a web page of the app passes to the app as JSON: an action ("share",
 * "showShareButton", "hideShareButton", "pay", "appPaySupported") and its object.
 */
public class WebConfig implements Serializable {
    /**
     * Nothing here checks action against the listed names, so an unknown value reaches callers
     * unchanged.
     */
    private String action;
    private ConfigObject object;

    public String getAction() {
        return action;
    }

    public ConfigObject getObject() {
        // Returns null if object was never set, so check it before reading its fields.
        return object;
    }

    /**
     * What to share, or what to pay for: channel 1 is Alipay, 2 WeChat Pay and 3 QQ Wallet.
     */
    public static class ConfigObject implements Serializable {
        /**
         * message, url, title and imageUrl are the general share fields. The weibo-, wechat- and
         * qq-prefixed fields hold wording for the platform each prefix names.
         */
        private String message;
        private String url;
        private String title;
        private String imageUrl;
        private String weiboMessage;
        private String wechatTitle;
        private String wechatMessage;
        private String wechatUrl;
        private String qqTitle;
        private String qqMessage;
        private String qqUrl;
        /**
         * Stays 0 when not set, which matches none of channels 1, 2 or 3.
         */
        private int channel;
        /**
         * Within this file, this type is the nested WebConfig.OrderInfo, which by Java scoping
         * shadows the package's top-level OrderInfo (the order count).
         */
        private OrderInfo orderInfo;
        /**
         * Stays null when not set, and then no page is named to open afterwards.
         */
        private Callback callback;

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getWeiboMessage() {
            return weiboMessage;
        }

        public String getWechatTitle() {
            return wechatTitle;
        }

        public String getWechatMessage() {
            return wechatMessage;
        }

        public String getWechatUrl() {
            return wechatUrl;
        }

        public String getQqTitle() {
            return qqTitle;
        }

        public String getQqMessage() {
            return qqMessage;
        }

        public String getQqUrl() {
            return qqUrl;
        }

        public int getChannel() {
            return channel;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public Callback getCallback() {
            return callback;
        }
    }

    /**
     * Pages to open after a share (onSuccess, onCancel, onFailure) or a payment (successUrl, failUrl).
     */
    public static class Callback implements Serializable {
        private String onSuccess;
        private String onCancel;
        private String onFailure;
        private String successUrl;
        private String failUrl;

        public String getOnSuccess() {
            return onSuccess;
        }

        public String getOnCancel() {
            return onCancel;
        }

        public String getOnFailure() {
            return onFailure;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public String getFailUrl() {
            return failUrl;
        }
    }

    /**
     * The signed order, with the fields of the chosen pay channel filled in.
     */
    public static class OrderInfo implements Serializable {
        /**
         * The fields fall into sets named after each channel's own order parameters: partner to
         * sign_type in Alipay's underscore names, appId to timeStamp in WeChat Pay's, and tokenId
         * to sig in QQ Wallet's. Only the chosen channel's set is expected to be filled.
         */
        private String partner;
        private String seller_id;
        private String out_trade_no;
        private String subject;
        private String body;
        /**
         * total_fee, like timeStamp, is kept as a string, so no number parsing or rounding happens
         * in this class.
         */
        private String total_fee;
        private String notify_url;
        private String service;
        private String payment_type;
        private String _input_charset;
        private String it_b_pay;
        private String sign;
        private String sign_type;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String tokenId;
        private String nonce;
        private String bargainorId;
        private String sig;

        public String getPartner() {
            return partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getService() {
            return service;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String get_input_charset() {
            return _input_charset;
        }

        public String getIt_b_pay() {
            return it_b_pay;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getNonce() {
            return nonce;
        }

        public String getBargainorId() {
            return bargainorId;
        }

        public String getSig() {
            return sig;
        }
    }
}
