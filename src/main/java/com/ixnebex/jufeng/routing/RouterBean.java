/*
 * String keys shared by modules. A feature registers its RouterOpen with RouterList.registAct
 * under one of these keys, and callers fetch it with RouterList.value under the same key. Only the
 * string value matters, so two constants with equal values would reach the same handler. A key
 * registered twice keeps its first handler. In Router, keys ending in OPEN are used through open,
 * and the local pull key is used through callBack.
 */
package com.ixnebex.jufeng.routing;

/**
 * 消息实体字典
 * Routing Router管理的Key
 */

public class RouterBean {

    /**
     * H5Game
     */
    public static final String PLAY_GAME_OPEN = "playh5";

    /**
     * Share
     */
    public static final String OPEN_SHARE_OPEN = "share";
    /**
     * activity task
     */
    public static final String ACTIVITY_TASK_MODULE_OPEN = "activity_task_module_open";
    /**
     * api
     */
    public static final String API_CALLBACK = "API_CALLBACK";
    /**
     * The HashMap matches keys case-sensitively, so API_CALLBACK's upper-case value and these
     * lower-case values are distinct keys.
     */
    public static final String API_REQ_CALLBACK = "api_req_callback";
    public static final String API_REQ_USER_CALLBACK = "api_req_user_callback";
    public static final String API_HOME_CALLBACK = "api_home_callback";
    /**
     * webview
     */
    public static final String WEBVIEW_NEW_CALLBACK = "webview_new_callback";
    /**
     * A key with no registered handler gives an empty RouterOpen rather than null, so a caller
     * using a missing webview key gets no effect instead of an exception.
     */
    public static final String WEBVIEW_START_OPEN = "webview_start_open";
    public static final String WEBVIEW_CLEAR_OPEN = "webview_clear_open";

    /**
     * data
     */
    public static final String DATA_HTTP_GET_CALLBACK = "data_http_get_callback";
    public static final String DATA_HTTP_POST_CALLBACK = "data_http_post_callback";
    public static final String DATA_HTTP_GET_CALLBACK_BYTES = "data_http_get_callback_bytes";
    public static final String DATA_HTTP_GET_RUNBACK = "data_http_get";
    public static final String DATA_IMAGE_CACHE_OPEN = "data_image_cache_open";
    public static final String DATA_HTTP_POST_FILE_CALLBACK = "data_http_post_file_callback";
    /**
     * Router.getLocalString and setLocalString use this pair. The pull handler's callBack receives
     * String.class, an empty string and the code, and the push handler's open receives the code
     * and the JSON string.
     */
    public static final String DATA_LOCAL_PULL_CALLBACK = "data_local_pull";
    public static final String DATA_LOCAL_PUSH_OPEN = "data_local_push";
    public static final String DATA_VIEW_BG_CACHE_OPEN = "data_view_bg_cache_open";
    public static final String DATA_CACHE_CLEAR_OPEN = "data_cache_clear_open";
    public static final String DATA_CACHE_CALLBACK = "data_cache_callback";

    public static final String OSS_PULL_CALLBACK = "oss_pull_callback";
    public static final String OSS_PULL_RUNBACK = "oss_pull_runback";

    public static final String FILE_HTTP_GET_CALLRUN = "file_http_get_callback_runback";
    /**
     * file
     */
    public static final String FILE_DOWNLOAD_ADD_CALLBACK = "file_download_add_callback";
    public static final String FILE_DOWNLOAD_STATUS_CALLBACK = "file_download_status_callback";
    public static final String FILE_DOWNLOAD_REMOVE_CALLBACK = "file_download_remove_callback";
    public static final String FILE_DOWNLOAD_LIST_CALLBACK = "file_download_list_callback";
    public static final String FILE_DOWNLOAD_CHANGE_CALLBACK = "file_download_change_callback";

    /**
     * userinfor
     */
    public static final String USERFIFOR_LOGIN_OPEN = "userinfor_login";
    public static final String USERFIFOR_PICTURE_LOGIN_OPEN = "userfifor_picture_login_open";
    public static final String USERFIFOR_USERINFOR_OPEN = "userfifor_userinfor_open";
    public static final String USERFIFOR_CHANGEPWD_OPEN = "userfifor_changepwd_open";
    public static final String USERFIFOR_UPHEADICON_OPEN = "userfifor_upheadicon_open";
    public static final String USERFIFOR_BIND_OPEN = "userfifor_bind_open";
    public static final String USERFIFOR_LOGINOUT_OPEN = "userfifor_loginout_open";
    public static final String USERFIFOR_VERIFIED_OPEN = "userfifor_verified_open";

    /*
     *open
     */
    public static final String OPEN_MALL_OPEN = "open_mall_open";
    public static final String OPEN_SIGN_OPEN = "open_sign_open";
    public static final String OPEN_AUTHORZED_OPEN = "open_authorzed_callback";
    /**
     * This value begins with a capital T, and lookups are case-sensitive, so registrants and
     * callers must both use this constant rather than retyping the string.
     */
    public static final String TURNTABLE_OPEN = "Turntable_open";

    /*
     *smallfeatures
     */
    public static final String SMALLFEATURES_FOOTPRINT_OPEN = "smallfeatures_footprint_open";
    public static final String SMALLFEATURES_INVITE_OPEN = "smallfeatures_invite_open";

    public static final String SEND_DYNAMIC_IMAGE_OPEN = "send_dynamic_image_open";
    /**
     * Router.pay opens this handler with the activity, goods code, app name, cash, game user code
     * and amount, in that order.
     */
    public static final String PAY_OPEN = "pay_open";

}
